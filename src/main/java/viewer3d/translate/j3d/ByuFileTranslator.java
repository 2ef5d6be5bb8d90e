package viewer3d.translate.j3d;

import com.sun.j3d.utils.geometry.GeometryInfo;
import com.sun.j3d.utils.geometry.Triangulator;

import viewer3d.geom.ByuFile;
import viewer3d.geom.Renderable;

/**
 * (Do not need a normal file for this. This takes a collection of polygon data
 * points and returns the triangulated data.)
 */
public class ByuFileTranslator extends GeometryTranslator
{
    private static final long serialVersionUID = 1371832089482683798L;
    transient Triangulator triangulator = new Triangulator();
    transient int[] indBuffer;
    transient double[] vertBuffer;
    ByuFile byuFile;

    /**
     * Indices are read as polygons and triangulated in updatePoints().
     */
    public ByuFileTranslator() {
        gi = new GeometryInfo(GeometryInfo.POLYGON_ARRAY);
    } // constructor

    public void setSource(Renderable renderable) {
        byuFile = (ByuFile)renderable;
        super.setSource(renderable);
    } // setSource

    /**
     * Buffers are reused when the point and index counts are unchanged.
     */
    void updatePoints() {
        int len, numIndices;

        gi.reset(GeometryInfo.POLYGON_ARRAY);
        // get vertex data, num points, num indices, etc.
        len = byuFile.getNumPoints();
        numIndices = byuFile.getNumIndices();
        // With no points, gi is left reset and nothing else is set.
        if(len == 0)
            return;
        // initialize buffer if need be
        double[] vertBuff = vertBuffer != null && vertBuffer.length == len * 3 ? vertBuffer
            : (vertBuffer = new double[len * 3]);
        byuFile.getPoints(vertBuff);
        gi.setCoordinates(vertBuff);
        int stripCount[] = new int[byuFile.getNumPatches()];
        int[] indices = indBuffer != null
            && indBuffer.length == numIndices ? indBuffer
            : (indBuffer = new int[numIndices]);
        byuFile.getIndices(indices);
        // create stripCount -- will later send to Triangulator to get indices
        int index = 0;
        // Each patch is a run of 1-based indices whose last entry is negative. They are rewritten
        // as 0-based, e.g. 1 2 -3 becomes 0 1 2 with a strip count of 3.
        for(int i = 0; i < stripCount.length; i++) {
            int count = 0;
            for(len = indices[index]; len >= 0; len = indices[index], count++)
                indices[index++] = len - 1;
            indices[index++] = -1 - len;
            stripCount[i] = count + 1;
        } // for
        gi.setCoordinateIndices(indices);
        gi.setStripCounts(stripCount);
        triangulator.triangulate(gi);
    } // updatePoints
} // class ByuFileTranslator
