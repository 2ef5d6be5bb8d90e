package viewer3d.translate.j3d;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Collection;

import javax.media.j3d.Group;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;

import viewer3d.scene.MutableTransformation;
import viewer3d.scene.TransformCollection;
import viewer3d.scene.TransformEvent;
import viewer3d.scene.TransformListener;
import viewer3d.translate.Translator;

/**
 * A Java3d translator for <code>viewer3d.scene.TransformCollection</code>.
 */
public class TransformGroupTranslator
    extends GroupTranslator
    implements Translator, Serializable, TransformListener
{
    private static final long serialVersionUID = 1459581158656968258L;

    /**
     * The transform group
     */
    transient TransformGroup tg;

    /**
     * The transform collection we get values from
     */
    TransformCollection tColl;

    /**
     * A transform object to pass the transformation
     * matrix to the transform group
     */
    transient Transform3D transform3D;

    /**
     * An array to pass transformation matrices to the
     * transform3D object.
     */
    double[] matrix;

    /**
     * A listener that forwards listened events to this object
     */
    private TransformListener tListener = new TransformListener()
        {
            public void transformationChanged(TransformEvent e)
            {
                TransformGroupTranslator.this.transformationChanged(e);
            }
        };

    /**
     * Construct a standard TransformGroupTranslator. Sets the group
     * to an empty TransformGroup
     */
    public TransformGroupTranslator()
    {
        super(new TransformGroup());
        tg = (TransformGroup)  group;
        // Needed so update and transformationChanged can set the transform while the group is
        // live.
        tg.setCapability(tg.ALLOW_TRANSFORM_WRITE);
        // A 4 x 4 matrix in row-major order, as Transform3D.set(double[]) reads it.
        matrix = new double[16];
        transform3D = new Transform3D();
    }

    /**
     * Constructs the standard TransformGroupTranslator and sets the
     * specified transform collection as its source.
     */
    public TransformGroupTranslator(TransformCollection source)
    {
        this();
        setGroup(source);
    }

    /**
     * Sets the translator's transform Collection
     */
    public void setGroup(Collection source)
    {
        setGroup((TransformCollection) source);
    }

    /**
     * Sets the translator's transform Collection
     */
    public void setGroup(TransformCollection source)
    {
        if(source == null) throw new NullPointerException();

        // change listening
        if(source != tColl)
        {
            // Both this object and tListener are removed from the old collection. Only tListener
            // is ever added.
            if(tColl instanceof MutableTransformation)
            {
                ((MutableTransformation) tColl).removeTransformListener(this);
                ((MutableTransformation) tColl)
                    .removeTransformListener(tListener);
            }
            tColl = source;
            // Only a MutableTransformation sends events. Other collections are read only in
            // update.
            if(source instanceof MutableTransformation)
            {
                ((MutableTransformation) source).addTransformListener(tListener);
            }
        }
        // Runs even when the source is unchanged.
        super.setGroup(source);
    }

    /**
     * Updates the transform of the transform group, to correspond with
     * that of the source.
     */
    public void update()
    {
        super.update();
        // The full matrix is read again on every update, whether or not an event arrived.
        tColl.getTransformation(matrix);
        transform3D.set(matrix);
        tg.setTransform(transform3D);
    }

    /**
     * Stops listening to the collection and drops the reference to it
     */
    public void dispose()
    {
        super.dispose();
        // disconnect listeners
        if(tColl instanceof MutableTransformation)
        {
            ((MutableTransformation) tColl).removeTransformListener(this);
            ((MutableTransformation) tColl).removeTransformListener(tListener);
        }
        // After dispose, tColl is null, and transformationChanged ignores late events.
        tColl = null;
    }

    /**
     * Sets the transformation
     */
    public void transformationChanged(TransformEvent e)
    {
        // An event after dispose only unregisters this object from the sender.
        if(tColl == null)
        {
            ((MutableTransformation) e.getSource()).removeTransformListener(this);
            return;
        }
        // The event carries the new matrix, so tColl is not read here.
        e.getNewTransformation(matrix);
        transform3D.set(matrix);
        tg.setTransform(transform3D);
    }

    /**
     * Creates a TransformGroup Node
     */
    Group createGroup()
    {
        return new TransformGroup();
    }

    /**
     * Reads the translator and restores the transform group and the
     * transform object
     */
    private void readObject(ObjectInputStream in)
            throws IOException, ClassNotFoundException
    {
        in.defaultReadObject();
        // matrix is serialized, but tg and transform3D are transient and are rebuilt here.
        tg = (TransformGroup)  group;
        tg.setCapability(tg.ALLOW_TRANSFORM_WRITE);
        transform3D = new Transform3D();
    }

    /**
     * Prints the transformation, then the content of the group
     */
    protected void listContent(StringBuffer out)
    {
        int init = out.length();
        // Newlines become tabs, so the matrix prints on one line.
        out.append(" transform=").append(transform3D.toString()
                                         .replace('\n','\t'));
        System.out.println(out);
        out.setLength(init);
        super.listContent(out);
    }
}
