package viewer3d.translate.j3d;

import com.sun.j3d.utils.geometry.GeometryInfo;
import com.sun.j3d.utils.geometry.NormalGenerator;

import javax.media.j3d.Geometry;

import viewer3d.geom.HasColors;
import viewer3d.geom.HasCreaseAngle;
import viewer3d.geom.HasNormals;
import viewer3d.geom.IsDiscrete;
import viewer3d.geom.MutableShape;
import viewer3d.geom.Renderable;
import viewer3d.geom.ShapeEvent;
import viewer3d.geom.ShapeListener;

/**
 * GeometryTranslator extracts the pointset data from a Renderable and makes an
 * IndexedGeometryArray (which it forwards to its subclasses). IndexedGeometry
 * is the general class used by Java3D for rendering standard data types. All
 * geometry translators share this quality to either derive their data in Array
 * form or they are in Array form already.
 */
public abstract class GeometryTranslator extends LeafTranslator implements
    ShapeListener {
    /**
     * One NormalGenerator serves all instances, so setting the crease angle and generating normals
     * must happen together under its lock.
     */
    static final NormalGenerator ng = new NormalGenerator();

    GeometryInfo gi;
    Renderable renderable;
    boolean indicesComputed;
    Geometry geometry;

    protected Geometry getGeometry() {
        return geometry;
    } // getGeometry

    public void update() {
    } // update

    public void dispose() {
    } // dispose

    protected void setSource(Renderable renderable) {
        this.renderable = renderable;
        rethink();
    } // setSource

    void updatePoints() {
    } // update points

    void updatePointIndices() {
    } // update point indices

    /**
     * A renderable that supplies no normals is silently ignored.
     */
    void updateNormals() {
        try {
            gi.setNormals(((HasNormals)renderable).getNormals());
        }
        catch (ClassCastException ex) {
        }
    } // updateNormals

    /**
     * Returns false when the renderable has no colors or returns null.
     */
    boolean updateColors() {
        try {
            float[] colors = ((HasColors)renderable).getColors();
            if(colors == null)
                return false;
            gi.setColors3(colors);
            return true;
        }
        catch (ClassCastException ex) {
        }
        return false;
    }

    void updateNormalIndices() {
    } // update normal indices

    /**
     * Indices are recomputed at most once per rethink or shape change. A crease angle of 0 gives
     * faceted normals for discrete shapes; PI smooths across every edge.
     */
    void calcNormals() {
        synchronized (ng) {
            if(!indicesComputed) {
                gi.recomputeIndices();
                indicesComputed = true;
            } 
            if(renderable instanceof IsDiscrete) {
                ng.setCreaseAngle(0);
            } else if(renderable instanceof HasCreaseAngle) {
                ng.setCreaseAngle(((HasCreaseAngle)renderable).getCreaseAngle());
            } else
                ng.setCreaseAngle(Math.PI);
            ng.generateNormals(gi);
        } // sync
    } // calculateNormals

    /**
     * Order matters: points, then indices, then colors, then normals. Indices are recomputed last
     * if normal calculation did not already do it, and only then is the geometry published.
     */
    void rethink() {
        indicesComputed = false;
        updatePoints();
        updatePointIndices();
        if(renderable instanceof HasColors)
            updateColors();
        if(renderable instanceof HasNormals) {
            updateNormals();
        } else {
            calcNormals();
        } 
        if(!indicesComputed) {
            gi.recomputeIndices();
            indicesComputed = true;
        }
        setGeometry(gi.getIndexedGeometryArray());
    } // rethink

    public boolean needsDetach() {
        return false;
    }// needsDetach

    /**
     * @param event
     *            ShapeEvent
     */
    public void shapeChanged(ShapeEvent event) {
        indicesComputed = false;
        if(event.isPointChange()) {
            updatePoints();
            updatePointIndices();
        } else if(event.isPointIndexChange()) {
            updatePointIndices();
        } // else
        // points can change the colors
        if(renderable instanceof HasColors)// # of colors MUST = points
            updateColors();// or array out of bounds error
        // Normals are regenerated when either of the two lowest change bits is set and the
        // renderable supplies none. Otherwise supplied normals are reloaded on a normal change.
        if((event.getChanges() & 3) != 0
            && (!(renderable instanceof HasNormals))) {
            calcNormals();
        } else if(event.isNormalChange()) {
            updateNormals();
        } 
        if(!indicesComputed) {
            gi.recomputeIndices();
            indicesComputed = true;
        }
        setGeometry(gi.getIndexedGeometryArray());
    } // shapeChanged

    static void printType(GeometryInfo gi) {
        switch (gi.getPrimitive()) {
        case GeometryInfo.TRIANGLE_ARRAY:
            System.out.println("TRIANGLE_ARRAY");
            break;
        case GeometryInfo.QUAD_ARRAY:
            System.out.println("QUAD_ARRAY");
            break;
        case GeometryInfo.TRIANGLE_FAN_ARRAY:
            System.out.println("TRIANGLE_FAN_ARRAY");
            break;
        case GeometryInfo.POLYGON_ARRAY:
            System.out.println("POLYGON_ARRAY");
            break;
        case GeometryInfo.TRIANGLE_STRIP_ARRAY:
            System.out.println("TRIANGLE_STRIP_ARRAY");
            break;
        default:
            System.out.println("????");
            break;
        } 
    } // printType

    protected void initNotification() {
        if(renderable instanceof MutableShape)
            ((MutableShape)renderable).addShapeListener(this);
    } // initNotification

    protected void stopNotification() {
        if(renderable instanceof MutableShape)
            ((MutableShape)renderable).removeShapeListener(this);
    } // stopNotification

    /**
     * Intersection is enabled before users are notified, so picking works on the new geometry.
     * geometry must not be null.
     */
    void setGeometry(Geometry geometry) {
        this.geometry = geometry;
        geometry.setCapability(Geometry.ALLOW_INTERSECT);
        // allows intersection tests when picking
        notifyUsers();
    } // setGeometry

    public String toString() {
        return getClass().getName() + '@' + hashCode();
    } // toString
} // class GeometryTranslator
