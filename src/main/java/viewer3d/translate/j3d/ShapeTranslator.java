package viewer3d.translate.j3d;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

import javax.media.j3d.Appearance;
import javax.media.j3d.Geometry;
import javax.media.j3d.Node;
import javax.media.j3d.Shape3D;

import viewer3d.geom.Renderable;

/**
 * Defines a <code>Translator</code> for a simple viewer3d scene
 * node consisting in a shape of a certain appearance.
 */
public class ShapeTranslator
    extends J3DTranslator
    implements Serializable
{
    private static final long serialVersionUID = -3231704277664074971L;

    /**
     * The source of the renderable component of this object
     */
    transient Renderable renderable;

    /**
     * The Shape3D this object uses for its rendering
     */
    protected transient Shape3D shape3D;

    /**
     * The translator for the shape (if needed, see getAppearance)
     */
    transient AppearanceTranslator appearanceTranslator;

    /**
     * The Appearance this object uses for its rendering
     * (maybe null)
     */
    transient Appearance appearance;

    /**
     * The translator for the geometry of Shape3D
     */
    transient GeometryTranslator geometryTranslator;

    /**
     * This stores the last geometry to know if it has changed
     * or not
     */
     transient Geometry geometry;

    /**
     * Creates a Translator for a simple j3d node consisting
     * in a shape Node.
     * The shape and geometry are unknown until a scene is
     * provided by render (see Renderer)
     *
     * @see viewer3d.translate.Renderer
     */
    public ShapeTranslator(GroupTranslator supervisor)
    {
        // prepare sets the capabilities before the shape can go live.
        super(supervisor);
        node = shape3D = new Shape3D();
        prepare(shape3D);
    }

    /**
     * Creates a Translator for a simple j3d node consisting
     * in a shape Node.
     * The shape and geometry are unknown and the supervisor
     * is supposed to provide them by some other method.
     * ie setShape
     */
    public ShapeTranslator()
    {
        node = shape3D = new Shape3D();
        prepare(shape3D);
    }

    /**
     * Sets the appearance translator the Shape3D should use and
     * registers this object as its user.
     */
    protected void newAppearance(AppearanceTranslator appearanceTranslator)
    {
        // Passing the current translator again does nothing, so this object is never registered
        // twice.
        if(appearanceTranslator != this.appearanceTranslator)
        {
            if(this.appearanceTranslator != null)
            {
                // Deregistering from the old translator lets its stopNotification run when this
                // was its last user.
                this.appearanceTranslator.remUser(this);
                this.appearanceTranslator = null;
            }
            // appearanceTranslator must not be null.
            appearanceTranslator.addUser(this);
            this.appearanceTranslator = appearanceTranslator;
            appearance = shapeAppearance(appearanceTranslator.getAppearance());
            shape3D.setAppearance(appearance);
        }
    }

    /**
     * returns the appearance for the shape: a point keeps its own
     * appearance, which holds its size, and takes the colouring
     */
    Appearance shapeAppearance(Appearance appearance)
    {
        if(geometryTranslator instanceof PointTranslator)
        {
            ((PointTranslator)geometryTranslator).setDefaultAppearance(appearance);
            return ((PointTranslator)geometryTranslator).appearance;
        }
        return appearance;
    }

    /**
     * receives a notification indicating that the state of leaf
     * has changed.
     */
    protected void nodeComponentChanged(LeafTranslator leaf)
    {
        // Only notifications from the geometry translator change the shape.
        if(leaf == geometryTranslator)
        {
            Geometry g = geometryTranslator.getGeometry();
            // setGeometry is called only when the translator hands out a different Geometry
            // object.
            if(g != geometry)
            {
                geometry = g;
                shape3D.setGeometry(geometry);
            }
        }
    }


    /**
     * Checks the tools and updates the region of the bounding leaf
     */
    public void update()
    {
       checkTools(renderable);
       // node.getBounds on a live shape needs the ALLOW_BOUNDS_READ capability set in prepare.
       if(boundingLeaf != null) boundingLeaf.setRegion(node.getBounds());
    }

    /**
     * Detaches this object from its appearance and geometry translators
     */
    public void dispose()
    {
         // disconnect appearanceTranslator
        if(appearanceTranslator != null) appearanceTranslator.remUser(this);
        // The return value of remUser is not needed here.
        if(geometryTranslator != null) geometryTranslator.remUser(this);
    }

    /**
     * Render the scene node as a j3d Shape3D
     * @see viewer3d.translate.Renderer
     */
    public void render(Renderable scene)
    {
        setShape(scene);
    }

    /**
     * sets the source to that specified
     */
    void setShape(Renderable scene)
    {
        // Identity check: setting the same scene again does nothing.
        if(renderable == scene) return;
        shape3D.setUserData(scene);
        renderable = scene;
        geometryTranslator = (GeometryTranslator)
            getManager().getLeafTranslator(this,scene);
            // The geometry translator is looked up before the appearance is set up.
            newAppearance(getAppearance());
        // Installs the current geometry now. Later changes arrive through notifyUsers.
        nodeComponentChanged(geometryTranslator);
        checkTools(renderable);
    }

    /**
     * returns the translator's Shape3D
     */
    public Node getNode()
    {
        return shape3D;
    }

    public boolean needsDetach()
    {
        // The shape never has to be detached before the scene is disposed.
        return false;
    }

    /**
     * Sets the capabilities of the Shape3D so that this Translator
     * can support the rendering
     */
    void prepare(Shape3D shape)
    {
        // Capabilities must be set before the shape is live or compiled.
        shape.setCapability(Shape3D.ALLOW_APPEARANCE_WRITE);
        shape.setCapability(Shape3D.ALLOW_GEOMETRY_WRITE);
        shape.setCapability(Shape3D.ALLOW_BOUNDS_READ);
        shape.setCapability(Shape3D.ALLOW_LOCAL_TO_VWORLD_READ);
    }

    /**
     * Reads this object from the specified stream.
     */
    private void readObject(ObjectInputStream in)
            throws IOException, ClassNotFoundException
    {
        in.defaultReadObject();
    }

    public String toString()
    {
        // Prints the hash code in decimal, not in the hex form of Object.toString.
        return getClass().getName() + '@' + hashCode();
    }
}
