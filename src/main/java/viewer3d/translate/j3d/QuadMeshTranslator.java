package viewer3d.translate.j3d;

import com.sun.j3d.utils.geometry.GeometryInfo;

import viewer3d.geom.ClosedQuadMeshShape;
import viewer3d.geom.QuadMeshShape;
import viewer3d.geom.Renderable;
import viewer3d.util.IndexList;
import viewer3d.util.PointList;

/**
 * This class implements a Renderer for QuadMeshs.
 */
public class QuadMeshTranslator extends GeometryTranslator
{
    private static final long serialVersionUID = -6439567157881702889L;

    /**
     * The source for this shape
     */
    transient QuadMeshShape renderable;


    /**
     * X dimension of the grid. When it changes, the index list
     * obviously has to be recomputed
     */
    transient int xSize;

    /**
     * Y dimension of the grid. When it changes, the index list
     * obviously has to be recomputed
     */
    transient int ySize;

    /**
     * true if the mesh was counstructed closed in X-direction. false
     * indicates that it was either open or that it was instance of
     * QuadMeshShape. This is used to determine if the index list needs a new
     * layout.
     */
    boolean closeX;

    /**
     * true if the mesh was counstructed closed in Y-direction. false
     * indicates that it was either open or that it was instance of
     * QuadMeshShape. This is used to determine if the index list needs a new
     * layout.
     */
    boolean closeY;

    /**
     * The index list of the quads used for this mesh. Note that there are
     * no normal indices and no color indices defined by this class. The
     * coordinate indices are used instead.
     */
    IndexList indexList;

    /**
     * the point list
     */
    PointList points;

    /**
     * Initializes this object
     */
    public QuadMeshTranslator()
    {
        // indexList indexes into points and starts with room for 100 indices.
        gi = new GeometryInfo(GeometryInfo.QUAD_ARRAY);
        indexList = new IndexList(100,points = new PointList());
    }


    /**
     * Sets the source for this translator. The source is the quad mesh to
     * translate.
     */
    public void setSource(Renderable src)
    {
        this.renderable = (QuadMeshShape) src;
        super.setSource(renderable);
    }

    /**
     * Updates the points. Creates a new index list if necessary
     */
    void updatePoints()
    {
        // A plain QuadMeshShape counts as open in both directions.
        boolean wrapX = false;
        boolean wrapY = false;
        if(renderable instanceof ClosedQuadMeshShape)
        {
            ClosedQuadMeshShape cq = (ClosedQuadMeshShape) renderable;
            wrapX = cq.isClosedInXDirection();
            wrapY = cq.isClosedInYDirection();
        }
        int xSize = renderable.getXSize();
        int ySize = renderable.getYSize();
        double[] points = renderable.getPoints();
        // Three doubles per grid vertex. For example, a 4 x 3 grid needs 36 values.
        if(points.length != ySize * xSize * 3)
            throw new IllegalArgumentException("field length " + points.length
                                               + "!=" + (ySize * xSize * 3));
        this.points.set(points);
        // cx and cy are the numbers of quads per row and per column. An open mesh with a size of 1
        // therefore gets no quads.
        int cx = xSize - 1;
        int cy = ySize - 1;
        // The index list is rebuilt only when the size or a closure flag differs from the last
        // layout. Otherwise only the coordinates are replaced.
        if(this.xSize != xSize || this.ySize != ySize || closeX ^ wrapX
           || closeY ^ wrapY)
        {
           indexList.setSize(0);
           // For a 4 x 3 grid: open gives 3 * 2 quads, so 24 indices. Closed in X gives 4 * 2
           // quads, so 32 indices.
           indexList.ensureCapacity((wrapX ? cx + 1 : cx)
                                    * (wrapY ? cy + 1 : cy) * 4);
           // create the index list
           int count = 0;
           // count is the first vertex of row y, that is y * xSize. end is the first vertex of row
           // y + 1.
           for(int y = 0; y < cy; y += 1)
           {
              int end = count + xSize;
              for(int x = 0; x < cx; x += 1)
              {
                  // Corners (x,y), (x,y+1), (x+1,y+1), (x+1,y), kept in the same winding for every
                  // quad.
                  indexList.add(count + x);
                  indexList.add(end + x);
                  indexList.add(end + x + 1);
                  indexList.add(count + x + 1);
              }
              // Closes the row by joining the last column cx to column 0.
              if(wrapX)
              {
                  indexList.add(count + cx);
                  indexList.add(end + cx);
                  indexList.add(end);
                  indexList.add(count);
              }
              count = end;
          }
          // Here count is the first vertex of the last row. The extra quads join that row to row
          // 0.
          if(wrapY)
          {
              for(int x = 0; x < cx; x += 1)
              {
                  indexList.add(count + x);
                  indexList.add(x);
                  indexList.add(x + 1);
                  indexList.add(count + x + 1);
              }
              // The corner quad, needed only when the mesh is closed in both directions.
              if(wrapX)
              {
                  indexList.add(count + cx);
                  indexList.add(cx);
                  indexList.add(0);
                  indexList.add(count);
              }
          }
           // Stored only after a rebuild, so the next comparison refers to the layout that is
           // actually in indexList.
           this.xSize = xSize;
           this.ySize = ySize;
           closeX = wrapX;
           closeY = wrapY;
        }
        indexList.copyInto(gi);
        indicesComputed = true;
    }

    /**
     * Computes normals - the normal indices are the same as the
     * coordinate indices being used
     */
    void updateNormals()
    {
        super.updateNormals();
        // Set after super.updateNormals, so these are the normal indices left in gi.
        gi.setNormalIndices(gi.getCoordinateIndices());
    }

    /**
     * Updates the color list - the color index list ist set the same as
     * the coordinate index list
     */
    boolean updateColors()
    {
        if(super.updateColors())
        {
            // Only when the superclass reports that colors were set.
            gi.setColorIndices(gi.getCoordinateIndices());
            return true;
        }
        return false;
    }
}
