package viewer3d.translate.j3d;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

import javax.media.j3d.Appearance;
import javax.media.j3d.BoundingSphere;
import javax.media.j3d.Group;
import javax.media.j3d.Node;
import javax.vecmath.Point3d;
import javax.vecmath.Vector4d;

import viewer3d.geom.Renderable;
import viewer3d.scene.ModelClip;
import viewer3d.scene.ModelClipEvent;
import viewer3d.scene.ModelClipListener;

/**
 * A translator for <code>viewer3d.scene.ModelClip</code>
 */
public class ModelClipTranslator
    extends J3DTranslator
    implements Serializable, ModelClipListener
{
    private static final long serialVersionUID = 7081964526183400820L;

    /**
     * The source for this
     */
    ModelClip source;

    /**
     * The target for this
     */
    transient javax.media.j3d.ModelClip target;

    /**
     * The root of the J3D subgraph that uses target
     */
    transient Group scope;

    /**
     * A buffer for PlaneEqu exchange - setPlane(Vector4d)
     * copies the plane equation
     */
    transient double[] equBuffer;

    /**
     * A buffer for PlaneEqu exchange - setPlane(Vector4d)
     * copies the plane equation
     */
    transient Vector4d equ;

    /**
     * Constructs a default ModelClipTranslator. The translator has no source.
     * It is probably useless until a source for the translator has been set.
     */
    public ModelClipTranslator()
    {
        // init also runs from readObject, because target and the buffers are transient.
        init();
    }

    /**
     * Does nothing: a model clip has no appearance.
     */
    public void setDefaultAppearance(Appearance defApp)
    {
        // appearance is ignored by Java3d
    }

    /**
     * Sets the source for this translator. The source is the model clip
     * whose planes are displayed
     */
    public void render(Renderable src)
    {
        // Rendering the same source again does nothing, so mcListener is never registered twice
        // with one source.
        if(source == src ) return;
        // Both this object and mcListener are removed from the old source. Only mcListener is ever
        // added below.
        if(source != null)
        {
            source.removeModelClipListener(this);
            source.removeModelClipListener(mcListener);
        }
        // src must be a non-null ModelClip. The cast and the calls below rely on it.
        source = (ModelClip) src;
        target.setUserData(source);
        source.addModelClipListener(mcListener);
        // The same buffers serve all six planes. The source fills equBuffer, equ takes its four
        // values, and setPlane receives equ before the next plane overwrites them.
        source.getPlane0(equBuffer);
        equ.set(equBuffer);
        target.setPlane(0,equ);
        source.getPlane1(equBuffer);
        equ.set(equBuffer);
        target.setPlane(1,equ);
        source.getPlane2(equBuffer);
        equ.set(equBuffer);
        target.setPlane(2,equ);
        source.getPlane3(equBuffer);
        equ.set(equBuffer);
        target.setPlane(3,equ);
        source.getPlane4(equBuffer);
        equ.set(equBuffer);
        target.setPlane(4,equ);
        source.getPlane5(equBuffer);
        equ.set(equBuffer);
        target.setPlane(5,equ);
        // The enable flags are copied separately from the equations. A plane keeps its equation
        // even while it is disabled.
        target.setEnable(0,source.isPlane0Enabled());
        target.setEnable(1,source.isPlane1Enabled());
        target.setEnable(2,source.isPlane2Enabled());
        target.setEnable(3,source.isPlane3Enabled());
        target.setEnable(4,source.isPlane4Enabled());
        target.setEnable(5,source.isPlane5Enabled());
    }

    /**
     * Uses the parent group as scope once the target has been attached,
     * then checks the tools of the source
     */
    public void update()
    {
        // The parent is taken as scope only once, and only while the target is not live. If the
        // target has no parent yet, the lookup is repeated on the next update.
        if(scope == null && !target.isLive())
        {
            scope = (Group) target.getParent();
            if(scope != null) target.addScope(scope);
        }
        checkTools(source);
    }

    /**
     * Detach the few object this translator has attached
     */
    public void dispose()
    {
        // Expects render to have set a source.
        source.removeModelClipListener(this);
        source.removeModelClipListener(mcListener);
     }

    /**
     * Initializes the internals of this object. Called by constructor and
     * readObject
     */
    private void init()
    {
        // node and target are one object, so getNode and the superclass see the same ModelClip.
        node = target = new javax.media.j3d.ModelClip();
        target.setCapability(target.ALLOW_PLANE_WRITE);
        target.setCapability(javax.media.j3d.ModelClip.ALLOW_ENABLE_WRITE);
        // influence the whole scene
        target.setInfluencingBounds(new BoundingSphere(new Point3d(),
                                                       Double.MAX_VALUE));
        // Four values per plane, the a, b, c, d of a plane equation.
        equBuffer = new double[4];
        equ = new Vector4d();
    }

    /**
     * Called by j3d kernel. Provides the root node of this translator's
     * subgraph that depends on the j3d scene graph.
     */
    public Node getNode()
    {
        return target;
    }

    /**
     * If this translator has been attached to the scene
     * and needs to get detached before the scene can be
     * disposed, this method should return true.
     */
    public boolean needsDetach()
    {
        // True only if the target went live before update could give it a scope.
        return scope == null && target.isLive();
    }

    /**
     * Reads this object from the specified stream.
     */
    private void readObject(ObjectInputStream in)
        throws IOException, ClassNotFoundException
    {
        in.defaultReadObject();
        // scope stays null after reading and is found again by update.
        init();
    }

    /**
     * With no source set, this object unregisters itself from the sender, but the flag is still
     * applied to target.
     */
    public synchronized void planeEnabled(ModelClipEvent e)
    {
        if(source == null)
            ((ModelClip) e.getSource()).removeModelClipListener(this);
        target.setEnable(e.getPlane(),true);
    }

    public synchronized void planeDisabled(ModelClipEvent e)
    {
        if(source == null)
            ((ModelClip) e.getSource()).removeModelClipListener(this);
        target.setEnable(e.getPlane(),false);
    }

    public synchronized void planeChanged(ModelClipEvent e)
    {
        if(source == null)
        {
            ((ModelClip) e.getSource()).removeModelClipListener(this);
            return;
        }
        // The new equation is read from the source, not from the event.
        int p = e.getPlane();
        source.getPlane(p,equBuffer);
        equ.set(equBuffer);
        target.setPlane(e.getPlane(),equ);
    }


    /**
     * A listener that forwards model clip events to this object
     */
    private ModelClipListener mcListener = new ModelClipListener() {
            // Takes the lock of this listener, then the translator's lock through the synchronized
            // outer method.
            public synchronized void planeEnabled(ModelClipEvent e)
            {
                ModelClipTranslator.this.planeEnabled(e);
            }

            public synchronized void planeDisabled(ModelClipEvent e)
            {
                ModelClipTranslator.this.planeDisabled(e);
            }

            public synchronized void planeChanged(ModelClipEvent e)
            {
                ModelClipTranslator.this.planeChanged(e);
            }
        };
}
