/*
 * Mirrors an AppearanceAttr into a Java3D Appearance that owns its own Material,
 * ColoringAttributes, LineAttributes and PolygonAttributes. The constructor builds and attaches
 * these components through init and prepare, granting the write capabilities that later updates
 * rely on. setSource and setAppearanceAttributes copy every attribute in one pass; propertyChange
 * then updates only the component matching the changed property, and both end with notifyUsers.
 * initNotification and stopNotification add or remove this translator as a listener on the current
 * AppearanceAttr and do nothing while none is set. shallowCopy lets another Appearance share the
 * live components, while deepCopy gives it independent clones.
 */
package viewer3d.translate.j3d;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.media.j3d.Appearance;
import javax.media.j3d.ColoringAttributes;
import javax.media.j3d.LineAttributes;
import javax.media.j3d.Material;
import javax.media.j3d.PolygonAttributes;
import javax.vecmath.Color3f;

import viewer3d.geom.Renderable;
import viewer3d.scene.AppearanceAttr;

/** Translates an {@link AppearanceAttr} instance into a Java3D {@link Appearance}.
 * 
 */

public class AppearanceTranslator extends LeafTranslator implements
        PropertyChangeListener {
    /** Appearance data wrapped by the node.
     */
    AppearanceAttr appearanceAttr;

    /** Java3D Appearance wrapper. */
    Appearance appearance;

    /** Java3D Material wrapper. */
    Material material;

    /** Java3D ColoringAttributes wrapper.  
     */
    ColoringAttributes coloringAttributes;

    /** Java3D LineAttributes wrapper.  
     */
    LineAttributes lineAttributes;

    /** Java3D PolygonAttributes wrapper.  
     */
    PolygonAttributes polygonAttributes;

    //- Constructors ----------------------

    /** Builds a default instance. */
    public AppearanceTranslator() {
        // The components must exist before setAppearanceAttributes or propertyChange run, since
        // both dereference them without null checks.
        init();
    }

    /** Removes the change listener. 
     */
    protected void stopNotification() {
        // appearanceAttr stays null until the first setSource, so both notification methods guard
        // against it.
        if (null != appearanceAttr) {
            appearanceAttr.removePropertyChangeListener(this);
        }
    }

    /** Adds a change listener. 
     */
    protected void initNotification() {
    	if (null != appearanceAttr) {
            appearanceAttr.addPropertyChangeListener(this);
    	}
    }

    /**
     * The cast assumes the Renderable is an AppearanceAttr; any other type fails here with
     * ClassCastException.
     */
    protected void setSource(Renderable source) {
        setAppearanceAttributes((AppearanceAttr)source);
    }

    protected Appearance getAppearance() {
        return appearance;
    }

    /** Copies all attributes of the specified source into the Java3D
     * components and notifies the users.
     */
    protected void setAppearanceAttributes(AppearanceAttr source) {
        if (source == null)
            throw new NullPointerException("AppearanceAttr");

        // Stored first because propertyChange reads current values back from this field; listener
        // registration is not changed here.
        appearanceAttr = source;

        // Each setter below depends on the matching write capability granted in prepare once the
        // components are live or compiled.
        coloringAttributes.setShadeModel(source.getShadeModel());
        coloringAttributes.setColor(source.getColor());

        material.setAmbientColor(source.getAmbientColor());
        material.setDiffuseColor(source.getDiffuseColor());
        material.setEmissiveColor(source.getEmissiveColor());
        material.setSpecularColor(source.getSpecularColor());
        material.setShininess(source.getShininess());
        material.setLightingEnable(source.getLightingEnable());

        lineAttributes.setLinePattern(source.getPatternType());
        lineAttributes.setLineAntialiasingEnable(source.isLineAntiAlias());
        lineAttributes.setLineWidth(source.getLineWidth());

        polygonAttributes.setPolygonMode(source.getPolygonMode());
        polygonAttributes.setCullFace(source.getPolygonCullFace());
        polygonAttributes.setBackFaceNormalFlip(source.isBackFaceNormalFlip());
        polygonAttributes.setPolygonOffset(source.getPolygonOffset());

        // Users are notified only after every component holds the new values, so they never see a
        // half-copied state.
        notifyUsers();
    }

    //- Overriden methods ---------------------------------------

    /** Updates the Java3D components following the property change.  
     */
    public void propertyChange(PropertyChangeEvent e) {
        String name = e.getPropertyName();
        // A null property name is the java.beans signal that several properties may have changed,
        // so everything is re-copied from the current source.
        if (name == null) {
            setAppearanceAttributes(appearanceAttr);
            return;
        }

        // Dispatch on the fifth character of the property name
        char key;
        try {
            // The fifth character narrows the candidates: "lineWidth" gives 'W', "shadeModel" and
            // "patternType" give 'e', "color" gives 'r'; names shorter than five characters, such
            // as "mode", are ignored.
            key = name.charAt(4);
        } catch (IndexOutOfBoundsException ex) {
            // Name too short for any known attribute
            return;
        }

            // Several names share a key letter, so each case still checks the full name; a name
            // with no match changes no component.
            switch (key) {
            case 'A':
                if ("lineAntiAlias".equals(name)) {
                    lineAttributes.setLineAntialiasingEnable(appearanceAttr
                            .isLineAntiAlias());
                }
                break;

            case 'F':
                if ("backFaceNormalFlip".equals(name)) {
                    polygonAttributes.setBackFaceNormalFlip(appearanceAttr
                            .isBackFaceNormalFlip());
                }
                break;

            case 'W':
                if ("lineWidth".equals(name)) {
                    lineAttributes.setLineWidth(appearanceAttr.getLineWidth());
                }
                break;

            case 'e':
                if ("shadeModel".equals(name)) {
                    coloringAttributes.setShadeModel(appearanceAttr
                            .getShadeModel());
                } else if ("patternType".equals(name)) {
                    lineAttributes.setLinePattern(appearanceAttr
                            .getPatternType());
                } else if ("ambientColor".equals(name)) {
                    // Color properties take the event's new value instead of re-reading the
                    // source; a new value that is not a Color3f throws ClassCastException.
                    material.setAmbientColor((Color3f)e.getNewValue());
                }
                break;

            case 'g':
                if ("polygonMode".equals(name)) {
                    polygonAttributes.setPolygonMode(appearanceAttr
                            .getPolygonMode());
                } else if ("polygonCullFace".equals(name)) {
                    polygonAttributes.setCullFace(appearanceAttr
                            .getPolygonCullFace());
                } else if ("polygonOffset".equals(name)) {
                    polygonAttributes.setPolygonOffset(appearanceAttr
                            .getPolygonOffset());
                }
                break;

            case 'i':
                if ("shininess".equals(name)) {
                    material.setShininess(appearanceAttr.getShininess());
                }
                break;

            case 'r':
                if ("color".equals(name)) {
                    coloringAttributes.setColor((Color3f)e.getNewValue());
                }
                break;

            case 's':
                if ("emissiveColor".equals(name)) {
                    material.setEmissiveColor((Color3f)e.getNewValue());
                }
                break;

            case 't':
                if ("lightingEnable".equals(name)) {
                    material.setLightingEnable(appearanceAttr
                            .getLightingEnable());
                }
                break;

            case 'u':
                if ("diffuseColor".equals(name)) {
                    material.setDiffuseColor((Color3f)e.getNewValue());
                } else if ("specularColor".equals(name)) {
                    material.setSpecularColor((Color3f)e.getNewValue());
                }
                break;
            }

         // Reached for every event with a name of five or more characters, including names that
         // matched no case.
         notifyUsers();
    }

    //- Private methods ------------------------------------
    /** Initializes the translator. */
    void init() {
        appearance = new Appearance();
        // The Appearance must exist before prepare attaches the new components to it.
        prepare(appearance);
    }

    /** Creates new attribute components, sets their capabilities
     * and attaches them to the specified appearance.
     */
    void prepare(Appearance target) {
        material = new Material();
        coloringAttributes = new ColoringAttributes();
        lineAttributes = new LineAttributes();
        polygonAttributes = new PolygonAttributes();

        // The Appearance itself only allows its coloring attributes to be read; attribute changes
        // go through the components' own capabilities set below.
        target.setCapability(Appearance.ALLOW_COLORING_ATTRIBUTES_READ);

        target.setMaterial(material);
        target.setLineAttributes(lineAttributes);
   		target.setPolygonAttributes(polygonAttributes);
        target.setColoringAttributes(coloringAttributes);

        // This single capability is what the material colors, shininess and lighting flag written
        // later rely on.
        material.setCapability(Material.ALLOW_COMPONENT_WRITE);

        lineAttributes.setCapability(LineAttributes.ALLOW_ANTIALIASING_WRITE);
        lineAttributes.setCapability(LineAttributes.ALLOW_PATTERN_WRITE);
        lineAttributes.setCapability(LineAttributes.ALLOW_WIDTH_WRITE);

        polygonAttributes.setCapability(PolygonAttributes.ALLOW_CULL_FACE_WRITE);
        polygonAttributes.setCapability(PolygonAttributes.ALLOW_MODE_WRITE);
        polygonAttributes.setCapability(PolygonAttributes.ALLOW_NORMAL_FLIP_WRITE);
        polygonAttributes.setCapability(PolygonAttributes.ALLOW_OFFSET_WRITE);
        
        coloringAttributes.setCapability(ColoringAttributes.ALLOW_COLOR_WRITE);
        coloringAttributes.setCapability(ColoringAttributes.ALLOW_SHADE_MODEL_WRITE);
    }

    /** Attaches this translator's attribute components to the specified
     * {@link Appearance}, sharing them.
     */
    void shallowCopy(Appearance target) {
        // The target shares the very same component objects, so later changes made through this
        // translator show on it as well.
        target.setMaterial(material);
        target.setLineAttributes(lineAttributes);
        target.setPolygonAttributes(polygonAttributes);
        target.setColoringAttributes(coloringAttributes);
    }

    /**
     * Target gets its own copies of the components, holding their current values; this
     * translator keeps its own.
     */
    void deepCopy(Appearance target) {
        // cloneNodeComponent(true) forces a duplicate, so later propertyChange updates do not
        // reach the target.
        target.setMaterial((Material) material.cloneNodeComponent(true));
        target.setLineAttributes((LineAttributes) lineAttributes.cloneNodeComponent(true));
        target.setPolygonAttributes((PolygonAttributes) polygonAttributes.cloneNodeComponent(true));
        target.setColoringAttributes((ColoringAttributes) coloringAttributes.cloneNodeComponent(true));
    }
}
