package viewer3d.translate.j3d;

import com.sun.j3d.utils.geometry.GeometryInfo;

import viewer3d.geom.Renderable;
import viewer3d.geom.TriangShape;

/**
 * This class implements a translator for TriangShape.
 */
public class TriangTranslator extends GeometryTranslator
{

    static final long serialVersionUID =  5853686226075771778L;

    /**
     * the triangular shape handled by this translator
     */
    protected TriangShape triang;

    /**
     * Initializes the internals of this object
     */
    public TriangTranslator()
    {
        // A triangle list: every three indices form one triangle.
        gi = new GeometryInfo(GeometryInfo.TRIANGLE_ARRAY);
    }

    /**
     * Sets the source for this translator. The source is the set of
     * triangles to display
     */
    public void setSource(Renderable src)
    {
        // Any Renderable that is not a TriangShape fails here with ClassCastException.
        triang = (TriangShape) src;
        super.setSource(src);
    }


    /**
     * Copy the points from the triangular shape to GeometryInfo.
     */
    public void updatePoints()
    {
        gi.setCoordinates(triang.getPoints());
    }

    /**
     * Sets the indices of the triangles as coordinate indices. The same
     * indices are also used for the normals and colors.
     */
    public void updatePointIndices()
    {
        // The same index array is used for normals and colors below, so all three stay aligned per
        // vertex.
        gi.setCoordinateIndices(triang.getIndices());
    }

    /**
     * Computes normals - the normal indices are the same as the
     * coordinate indices being used
     */
    void updateNormals()
    {
        super.updateNormals();
        // Taken from triang, not from gi, so the normals follow the shape's current indices.
        gi.setNormalIndices(triang.getIndices());
    }

    /**
     * Updates the color list - the color index list ist set the same as
     * the coordinate index list
     */
    boolean updateColors()
    {
        if(super.updateColors())
        {
            // Set only when the superclass reports that colors were updated.
            gi.setColorIndices(triang.getIndices());
            return true;
        }
        return false;
    }
}
