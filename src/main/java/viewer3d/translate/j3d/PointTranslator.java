package viewer3d.translate.j3d;

import javax.media.j3d.Appearance;
import javax.media.j3d.PointArray;
import javax.media.j3d.PointAttributes;
import javax.media.j3d.PolygonAttributes;

import viewer3d.geom.PointRep;
import viewer3d.geom.Renderable;
import viewer3d.geom.ShapeEvent;

/**
 * This class implements a Translator for a representation
 * of a point.
 */
public class PointTranslator extends GeometryTranslator
{
    /**
     * The source for this shape
     */
    transient PointRep renderable;

    /**
     * Reused for every change, so rethink allocates nothing.
     */
    double[] p = new double[3];

    /**
     * The PointArray used to represent this object
     */
    PointArray pointArray;

    /**
     * The appearance used to represent this object
     */
    Appearance appearance;

    /**
     * The point attributes used with this object.
     * Only point size supported so far
     */
    PointAttributes pointAttr;

    /**
     * Initializes the internals of this object
     */
    public PointTranslator()
    {
        init();
    }

    /**
     * Sets the source for this translator. The source is the
     * point to display
     */
    public void setSource(Renderable src)
    {
        // Any Renderable that is not a PointRep fails here with ClassCastException.
        renderable = (PointRep) src;
        super.setSource(src);
    }

    /**
     * Updates the point
     */
    public void shapeChanged(ShapeEvent e)
    {
        rethink();
    }

    /**
     * Updates internal geometry containers
     */
    void rethink()
    {
        // Only vertex 0 exists, because the array was built for one vertex.
        p[0] = renderable.getX();
        p[1] = renderable.getY();
        p[2] = renderable.getZ();

        pointArray.setCoordinates(0,p);
        pointAttr.setPointSize(renderable.getPointSize());
    }

    /**
     * Sets the appearance for this translator. Copies the relevant parts of
     * appearance
     */
    public void setDefaultAppearance(Appearance appearance)
    {
        // Only the coloring attributes are taken over. The point size and polygon settings of
        // this.appearance stay as init set them.
        this.appearance.setColoringAttributes(
                appearance.getColoringAttributes());
    }

    /**
     * Initializes the object.
     */
    private void init()
    {
        // One vertex, with coordinates only (GeometryArray.COORDINATES is 1).
        pointArray = new PointArray(1, PointArray.COORDINATES);
        appearance = new Appearance();
        pointAttr = new PointAttributes();
        appearance.setPointAttributes(pointAttr);
        // Must be set before the appearance goes live, so that rethink can still change the size.
        pointAttr.setCapability(pointAttr.
                                ALLOW_SIZE_WRITE);
        pointArray.setCapability(PointArray.ALLOW_COORDINATE_WRITE);
        appearance.setCapability(appearance.ALLOW_COLORING_ATTRIBUTES_WRITE);
        PolygonAttributes pa = new PolygonAttributes();
        pa.setCullFace(PolygonAttributes.CULL_NONE);
        pa.setBackFaceNormalFlip(true);
        appearance.setPolygonAttributes(pa);
        setGeometry(pointArray);
    }
}
