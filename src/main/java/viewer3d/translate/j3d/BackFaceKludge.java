package viewer3d.translate.j3d;

import java.io.IOException;
import java.io.NotSerializableException;
import java.io.ObjectOutputStream;
import java.util.BitSet;
import java.util.WeakHashMap;

import javax.media.j3d.Appearance;
import javax.media.j3d.Geometry;
import javax.media.j3d.GeometryArray;
import javax.media.j3d.IndexedGeometryArray;
import javax.media.j3d.Node;
import javax.media.j3d.PolygonAttributes;
import javax.media.j3d.Shape3D;
import javax.media.j3d.Switch;

import viewer3d.geom.Renderable;
import viewer3d.scene.AppearanceAttr;

/** {@link ShapeTranslator} subclass working around back-face culling
  * problems of the rendering system.
  *
  * This class duplicates a {@link Shape3D} node,
  * together with its geometry, under a {@link Switch} node
  * whose child mask follows the cull face mode of the appearance.
  */
public class BackFaceKludge extends viewer3d.translate.j3d.ShapeTranslator {
    /** {@link Appearance} copies shared between instances,
     * keyed by their AppearanceTranslator.
     */
    static final WeakHashMap convertedAppearances = new WeakHashMap();

    /** Mapping Geometry--&gt;Geometry[0] and Geometry[1].
     * The geometries are generated lazily.
     */
    static final WeakHashMap convertedGeoms = new WeakHashMap();

    /** The two shapes below the switch. */
    protected Shape3D shapeA, shapeB;

    /**
     * The attached appearance translator, used in order to
     * notify backFaceNormalFlip changes.
     */
    AppearanceTranslator defaultAppearanceTrans;

    /** Switch selecting which of the two shapes are rendered. */
    Switch faceSwitch = new Switch(Switch.CHILD_MASK);

	/** Last known value of flipBack flag (from the current appearance node component). */
    boolean flipBack;

    //- Contructors ---------------------------------------------

    public BackFaceKludge(GroupTranslator p) {
        super(p);
        init();
    }

    /**
     * No-argument form, used when TranslatorManager instantiates this class.
     */
    public BackFaceKludge() {
        init();
    }

    private void init() {
        // Must be set while the switch is not yet live.
        this.faceSwitch.setCapability(Switch.ALLOW_SWITCH_WRITE);
        shapeA = this.shape3D;
        shapeB = new Shape3D();
        prepare(this.shapeB);
        // Child order fixes the mask bits: bit 0 is shapeA and bit 1 is shapeB.
        faceSwitch.addChild(shapeA);
        faceSwitch.addChild(shapeB);
    }

	/** Shares a modified copy of the new appearance between both shapes. */
	protected void newAppearance(AppearanceTranslator component) {
        // Same translator: this avoids a second addUser and a needless rebuild.
        if (component == defaultAppearanceTrans)
            return;
        if (null != defaultAppearanceTrans) {
            defaultAppearanceTrans.remUser(this);
            defaultAppearanceTrans = null;
        }
        // Set before nodeComponentChanged below, whose appearance branch matches only
        // defaultAppearanceTrans.
        component.addUser(this);
        defaultAppearanceTrans = component;
        // One copy exists per AppearanceTranslator and is shared by every instance using it; weak
        // keys drop it along with the translator.
        Appearance app = (Appearance)convertedAppearances.get(component);
        if (app == null) {
            app = createCopy(component);
            convertedAppearances.put(component, app);
        }
        app = shapeAppearance(app);
        // Both shapes use the same copy, which culls back faces; the switch mask decides which
        // side appears.
        shapeA.setAppearance(app);
        shapeB.setAppearance(app);
        nodeComponentChanged(component); 
    }

    static Appearance createCopy(AppearanceTranslator src) {
        Appearance dest = new Appearance();
        // Material, line and coloring attributes stay shared with the source translator, so their
        // updates reach both shapes.
        src.shallowCopy(dest);
        dest.setCapability(Appearance.ALLOW_COLORING_ATTRIBUTES_WRITE);
        dest.setCapability(Appearance.ALLOW_LINE_ATTRIBUTES_WRITE);
        dest.setCapability(Appearance.ALLOW_MATERIAL_WRITE);
        dest.setCapability(Appearance.ALLOW_POINT_ATTRIBUTES_WRITE);
        dest.setCapability(Appearance.ALLOW_POLYGON_ATTRIBUTES_READ);
        dest.setCapability(Appearance.ALLOW_RENDERING_ATTRIBUTES_WRITE);
        dest.setCapability(Appearance.ALLOW_TEXGEN_WRITE);
        dest.setCapability(Appearance.ALLOW_TEXTURE_ATTRIBUTES_WRITE);
        dest.setCapability(Appearance.ALLOW_TEXTURE_WRITE);
        dest.setCapability(Appearance.ALLOW_TRANSPARENCY_ATTRIBUTES_WRITE);

        // Own polygon attributes, not shared with the source translator
        final PolygonAttributes pa = new PolygonAttributes();
        // Cull face stays CULL_BACK; the cull mode of the attributes is applied only through the
        // switch mask.
        pa.setCullFace(PolygonAttributes.CULL_BACK);
        pa.setCapability(PolygonAttributes.ALLOW_MODE_WRITE);
        pa.setCapability(PolygonAttributes.ALLOW_NORMAL_FLIP_WRITE);
        pa.setCapability(PolygonAttributes.ALLOW_OFFSET_WRITE);

        dest.setPolygonAttributes(pa);

        return dest;
    }

    //- Overriden methods ---------------------------------------

    /**
     * On geometry changes, generates (or fetches) the flipped copies of the
     * geometry and assigns one of them to shapeB. On appearance changes,
     * updates the switch mask and the polygon attributes of the shared copy.
     */
    protected void nodeComponentChanged(LeafTranslator object) {
        if (object == this.geometryTranslator) {
            // Use the cached copies of the geometry, computing them if needed
            Geometry geom = this.geometryTranslator.getGeometry();
            // Cached per source geometry and shared by all instances; weak keys drop the copies
            // along with the geometry.
            Geometry geomCopy[] = (Geometry[])convertedGeoms.get(geom);

            if (geomCopy == null) {
                if (geom.isLive()) {
                    System.err.println("<<3D Viewer>> BF-Kl: can't convert geom");
                } else {
                    // Copy 0 has reversed vertex order; copy 1 also has negated normals.
                    geomCopy = new Geometry[2];
                    geomCopy[0] = (Geometry)geom.cloneNodeComponent(true);
                    geomCopy[1] = (Geometry)geom.cloneNodeComponent(true);

                    if (geom instanceof IndexedGeometryArray) {
                        IndexedGeometryArray iga1 = (IndexedGeometryArray)geomCopy[0];
                        IndexedGeometryArray iga2 = (IndexedGeometryArray)geomCopy[1];

                        // coordIndices
                        int faces[] = new int [iga1.getIndexCount()];
                        iga1.getCoordinateIndices(0, faces);
                        reverse(faces);
                        iga1.setCoordinateIndices(0, faces);
                        iga2.setCoordinateIndices(0, faces);

                        // Three normal floats per vertex, and only copy 1 is negated. This array
                        // is not reordered; the normal indices are reversed below.
                        float[] normals = new float[3 * iga2.getVertexCount()];
                        iga2.getNormals(0, normals);
                        minus(normals);
                        iga2.setNormals(0, normals);

                        // Reverse the normal and color index orders
                        int colorIndex[] = new int[iga1.getIndexCount()];
                        iga1.getNormalIndices(0, colorIndex);
                        reverse(colorIndex);
                        iga1.setNormalIndices(0, colorIndex);
                        iga2.setNormalIndices(0, colorIndex);

                        // Color indices are changed only when the geometry holds colors.
                        if ((iga1.getVertexFormat() & GeometryArray.COLOR_3) != 0) {
                            iga1.getColorIndices(0, colorIndex);
                            reverse(colorIndex);
                            iga1.setColorIndices(0, colorIndex);
                            iga2.setColorIndices(0, colorIndex);
                        }

                    } else {
                        GeometryArray ga1 = (GeometryArray)geomCopy[0];
                        GeometryArray ga2 = (GeometryArray)geomCopy[1];
                        int vCount = ga1.getVertexCount();
                        // Three values per vertex; for example, 4 vertices give 12.
                        int newSize = 3 * vCount;

                        // Reverse coordinates
                        double coords[] = new double[newSize];
                        ga1.getCoordinates(0, coords);
                        reverse(coords);
                        // The reverse also turned each vertex's x, y, z around; put them back.
                        for (int i = 0; i < newSize; i += 3) {
                            double t = coords[i];
                            coords[i] = coords[i + 2];
                            coords[i + 2] = t;
                        }
                        ga1.setCoordinates(0, coords);
                        ga2.setCoordinates(0, coords);

                        // Reverse the normals, and negate them for the second copy
                        float[] normals = new float[newSize];
                        if ((ga1.getVertexFormat() & GeometryArray.NORMALS) != 0) {
                            ga1.getNormals(0, normals);
                            reverse(normals);
                            swapFirstAndThird(normals);
                            // Copy 0 is set before minus, which changes the array in place.
                            ga1.setNormals(0, normals);                            
                            minus(normals);
                            ga2.setNormals(0, normals);
                        }

                        if ((ga1.getVertexFormat() & GeometryArray.COLOR_3) != 0) {
                            // Reuses the normals buffer, so three color values are read per
                            // vertex.
                            ga1.getColors(0, normals);
                            reverse(normals);
                            swapFirstAndThird(normals);
                            ga1.setColors(0, normals);
                            ga2.setColors(0, normals);
                        }
                    }

                    convertedGeoms.put(geom, geomCopy);
                }
            }
            // shapeB takes the negated-normal copy while flipBack is set; shapeA keeps the source
            // geometry. A live geometry that could not be copied leaves shapeB as it was.
            int geomCopyIndex = flipBack ? 1 : 0;
            if (geomCopy != null)
                shapeB.setGeometry(geomCopy[geomCopyIndex]);

            super.nodeComponentChanged(object);
        } else if (object == this.defaultAppearanceTrans) {
            AppearanceAttr newCond = this.defaultAppearanceTrans.appearanceAttr;
            int cullFace = newCond.getPolygonCullFace();

            // CULL_NONE shows both shapes, CULL_BACK only shapeA, and CULL_FRONT only shapeB; any
            // other value leaves both hidden.
            BitSet childrenMask = new BitSet(2);
            switch (cullFace) {
            case PolygonAttributes.CULL_NONE:
                childrenMask.set(0);
                childrenMask.set(1);
                break;
            case PolygonAttributes.CULL_BACK:
                childrenMask.set(0);
                childrenMask.clear(1);
                break;
            case PolygonAttributes.CULL_FRONT:
                childrenMask.clear(0);
                childrenMask.set(1);
                break;
            }

            final boolean newFlip = newCond.isBackFaceNormalFlip();
            if (flipBack^newFlip) {
                // Updated before the recursive call so that call picks the matching copy.
                flipBack = newFlip;
                if (this.geometryTranslator != null)
                    nodeComponentChanged(this.geometryTranslator);
            }

            faceSwitch.setChildMask(childrenMask);

            //  Change the shared appearance entry
            Appearance app = (Appearance)convertedAppearances.get(defaultAppearanceTrans);
            // Only mode and offset are copied; cull face and normal flip are handled by the switch
            // mask and the geometry choice.
            if (app != null) {

                int mode = newCond.getPolygonMode();
                PolygonAttributes polygonAttributes = app.getPolygonAttributes();
                polygonAttributes.setPolygonMode(mode);
                polygonAttributes.setPolygonOffset(newCond.getPolygonOffset());
            }
        }
    }

    /**
     * This method is used to pass a new object to the Translator instance.
     */
    void setShape(Renderable source) {
        // Same renderable: nothing to reload.
        if (this.renderable == source)
            return;
        super.setShape(source);
    }

    /** Returns the switch node holding both shapes.
     */
    public Node getNode() {
        // The switch is returned so both shapes are attached together.
        return faceSwitch;
    }

    /**
     * Never requests a detach before updates.
     */
    public boolean needsDetach() {
        return false;
    }

    // -- Array verbs --------------------------------------------------------

    /**
     * Reverses order of ints in an array. There is no special handling for
     * arrays of length less than 2. Note that 1 and 0 length arrays are both
     * palindromes, so this is no cause for alarm.
     */
    static void reverse(int[] array) {
        // Swaps from the middle outwards. For length 5, half is 2, so indices 1 and 3 swap, then 0
        // and 4, and index 2 stays.
        int len = array.length;
        int half = len >> 1; // take half

        int k = half - 1;
        int j = len - half;
        while (k >= 0) { // k+j = 2*avg of all indices!
            int t = array[k];
            array[k] = array[j];
            array[j] = t;
            k--;
            j++;
        }
    }

    /**
     * Reverses order of floats in an array. There is no special handling for
     * arrays of length less than 2. Note that 1 and 0 length arrays are both
     * palindromes, so this is no cause for alarm.
     */
    static void reverse(float[] array) {
        int len = array.length;
        int half = len >> 1; // take half

        int k = half - 1;
        int j = len - half;
        while (k >= 0) { // k+j = 2*avg of all indices!
            float t = array[k];
            array[k] = array[j];
            array[j] = t;
            k--;
            j++;
        }
    }

    /**
     * Swaps the first and third value of each triple, so a reversed array of x, y, z (or r, g, b)
     * triples gets each triple's own order back.
     */
    static void swapFirstAndThird(float[] array) {
        for (int i = 0; i + 2 < array.length; i += 3) {
            float t = array[i];
            array[i] = array[i + 2];
            array[i + 2] = t;
        }
    }

    /**
     * Flips the signs of all elements of the array.
     */
    static void minus(float[] array) {
        int k = array.length;
        while (k > 0) {
            k--;
            array[k] = -array[k];
        }
    }

    static void reverseAndMinus(float[] array) {
        int len = array.length;
        int half = len >> 1; // take half
        // An odd middle element lies outside the loop, so it is negated here; {a,b,c} becomes
        // {-c,-b,-a}.
        if ((len & 1) != 0) {
            array[half] = -array[half];
        }

        int k = half - 1;
        int j = len - half;
        while (k >= 0) { // k+j = 2*avg of all indices!
            float t = -array[k];
            array[k] = -array[j];
            array[j] = t;
            k--;
            j++;
        }
    }

    /**
     * Reverses order of doubles in an array.
     */
    static void reverse(double[] array) {

        int len = array.length;
        int half = len >> 1; // take half

        int k = half - 1;
        int j = len - half;
        while (k >= 0) { // k+j = 2*avg of all indices!
            double t = array[k];
            array[k] = array[j];
            array[j] = t;
            k--;
            j++;
        }
    }

    //- Serialization management ---------------
    private void writeObject(ObjectOutputStream out) throws IOException {
        // Instances refuse Java serialization.
        throw new NotSerializableException(getClass().getName());
    }

	public String toString() {
		return getClass().getName() + '@' + hashCode();
	}
}
