package viewer3d.scene;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;

import javax.vecmath.Color3f;

import viewer3d.geom.Renderable;

/**
 * A bean that encapsulates a set of appearance attributes,
 * The available properties are:
 * <ul>
 * <li><b>shadeModel</b> : Gouraud or Flat shading </li>
 * <li><b>color</b> : plain rendering color </li>
 * <li><b>lineWidth</b> : line rendering width </li>
 * <li><b>patternType</b> : line pattern type (none, dash ...) </li>
 * <li><b>lineAntiAlias</b> : line antialias flag. </li>
 * <li><b>polygonMode</b> : polygon mode (point, line or fill) </li>
 * <li><b>backFaceNormalFlip</b> : flip back face normal </li>
 * <li><b>polygonCullFace</b> : Cull face (front, back or none) </li>
 * </ul>
 */
public class AppearanceAttr implements Renderable, Serializable {

  /**
   * Field names and types form the serialized layout under this fixed UID. Field initializers do
   * not run on deserialization, so a renamed or newly added field comes back as zero or false when
   * older streams are read.
   */
  private static final long serialVersionUID = -8792763878387392161L;

  // shade model
  int shadeModel = 3;

  // Current Color
  float colorR = 0.999f;
  float colorG = 0.999f;
  float colorB = 0.999f;

  float ambientR = 0.1f;
  float ambientG = 0.1f;
  float ambientB = 0.1f;

  float emissiveR = 0.0f;
  float emissiveG = 0.0f;
  float emissiveB = 0.0f;

  float diffuseR = 0.7f;
  float diffuseG = 0.7f;
  float diffuseB = 0.7f;

  float specularR = 0.999f;
  float specularG = 0.999f;
  float specularB = 0.999f;

   // Current Line Width & Pattern
  float lineWidth = 1.0f;
  float shininess = 1.0f;
  int linePattern = 0;
  boolean lineAntiAlias = false;

  // polygon mode
  int polygonMode = 2;

  // flip back-face normals
  boolean backfaceNormalFlip = false;

  /** Lighting Enable state */
  boolean lighting = false;

  // cull face
  int polygonCullFace = 1;

  float polygonOffset = 0;

  // property change support
  PropertyChangeSupport support;

  /** Create a new default appearance attributes */
  public AppearanceAttr() {
    // The support object is serialized with the bean. PropertyChangeSupport writes only listeners
    // that are themselves Serializable, so other listeners are gone after reading.
    support = new PropertyChangeSupport(this);
  }

  /** Get the Shade Model */
  public int getShadeModel() {
    return shadeModel;
  }
  /** Set the shade model vp mode */
  public void setShadeModel( int shade ) {
    int oldShadeModel = shadeModel;
    shadeModel = shade;
    // PropertyChangeSupport fires nothing when the old and new values are equal, so listeners hear
    // only real changes.
    support.firePropertyChange("shadeModel", oldShadeModel, shadeModel);
  }

  /** Get the plain color param  */
  public Color3f getColor() {
    // A fresh Color3f is built on each call, so changing the returned object does not change this
    // bean.
    return new Color3f( colorR, colorG, colorB );
  }
  /** Set the plain color param  */
  public void setColor( Color3f c ) {
    // Only the components of c are kept, never c itself. A null c throws before any field changes.
    // Color3f compares by value, so setting the same color fires no event.
    Color3f oldColor = new Color3f( colorR, colorG, colorB );
    colorR = c.x;
    colorG = c.y;
    colorB = c.z;
    // Listeners receive the caller's own object as the new value.
    support.firePropertyChange("color", oldColor, c);
  }

  /** Get the line width param  */
  public float getLineWidth() {
    return lineWidth;
  }
  /** Set the line width param  */
  public void setLineWidth( float width ) {
    float oldWidth = lineWidth;
    lineWidth = width;
    // 0.0f and -0.0f compare equal here, so switching between them stores the new value but fires
    // no event.
    if (oldWidth != width) {
      support.firePropertyChange("lineWidth", new Float(oldWidth), new Float(width));
    }
  }

  /** Get the line pattern param  */
  public int getPatternType() {
    return linePattern;
  }
  /** Set the line pattern param  */
  public void setPatternType( int type ) {
    int oldLinePattern = linePattern;
    linePattern = type;
    support.firePropertyChange("patternType", oldLinePattern, linePattern);
  }

  /** Get the line anti-alias enable state */
  public boolean isLineAntiAlias() {
    return lineAntiAlias;
  }
  /** Set the line anti-alias enable state */
  public void setLineAntiAlias( boolean state ) {
    boolean oldLineAntiAlias = lineAntiAlias;
    lineAntiAlias = state;
    support.firePropertyChange("lineAntiAlias", oldLineAntiAlias, lineAntiAlias);
  }

  /** Get the polygon mode vp param  */
  public int getPolygonMode() {
    return polygonMode;
  }
  /** Set the polygon mode vp param  */
  public void setPolygonMode( int mode ) {
    int oldPolygonMode = polygonMode;
    polygonMode = mode;
    support.firePropertyChange("polygonMode", oldPolygonMode, polygonMode);
  }

  /** Get the currently used flipped back-face normal state */
  public boolean isBackFaceNormalFlip() {
    return backfaceNormalFlip;
  }
  /** Set the flipped back-face normal state */
  public void setBackFaceNormalFlip( boolean state ) {
    boolean oldBackfaceNormalFlip = backfaceNormalFlip;
    backfaceNormalFlip = state;
    // The event name follows the bean property name, not the field spelling, so it matches the
    // descriptor in AppearanceAttrBeanInfo.
    support.firePropertyChange("backFaceNormalFlip", oldBackfaceNormalFlip, backfaceNormalFlip);
  }

  /** Get the polygon cull face vp mode */
  public int getPolygonCullFace() {
    return polygonCullFace;
  }
  /** Set the polygon cull face vp mode  */
  public void setPolygonCullFace( int face ) {
    int oldPolygonCullFace = polygonCullFace;
    polygonCullFace = face;
    support.firePropertyChange("polygonCullFace", oldPolygonCullFace, polygonCullFace);
  }

  /** Get the polygon offset param */
  public float getPolygonOffset() {
    return polygonOffset;
  }
  /** Set the polygon offset param */
  public void setPolygonOffset( float offset ) {
    float oldPolygonOffset = polygonOffset;
    polygonOffset = offset;
    if (oldPolygonOffset != offset) {
      support.firePropertyChange("polygonOffset", new Float(oldPolygonOffset), new Float(offset));
    }
  }

  public Color3f getAmbientColor() {
    return new Color3f(ambientR, ambientG, ambientB);
  }
  public void setAmbientColor(Color3f c) {
    Color3f oldColor = new Color3f( ambientR, ambientG, ambientB );
    ambientR = c.x;
    ambientG = c.y;
    ambientB = c.z;
    support.firePropertyChange("ambientColor", oldColor, c);
  }

  public Color3f getEmissiveColor() {
    return new Color3f(emissiveR, emissiveG, emissiveB);
  }
  public void setEmissiveColor(Color3f c) {
    Color3f oldColor = new Color3f( emissiveR, emissiveG, emissiveB );
    emissiveR = c.x;
    emissiveG = c.y;
    emissiveB = c.z;
    support.firePropertyChange("emissiveColor", oldColor, c);
  }

  public Color3f getDiffuseColor() {
    return new Color3f(diffuseR, diffuseG, diffuseB);
  }
  public void setDiffuseColor(Color3f c) {
    Color3f oldColor = new Color3f( diffuseR, diffuseG, diffuseB );
    diffuseR = c.x;
    diffuseG = c.y;
    diffuseB = c.z;
    support.firePropertyChange("diffuseColor", oldColor, c);
  }

  public Color3f getSpecularColor() {
    return new Color3f(specularR, specularG, specularB);
  }
  public void setSpecularColor(Color3f c) {
    Color3f oldColor = new Color3f( specularR, specularG, specularB );
    specularR = c.x;
    specularG = c.y;
    specularB = c.z;
    support.firePropertyChange("specularColor", oldColor, c);
  }

  /** Get the lighting enable state */
  public boolean getLightingEnable() {
    return lighting;
  }
  /** Set the lighting enable state */
  public void setLightingEnable(boolean state) {
    boolean oldLighting = lighting;
    lighting = state;
    // "lightingEnable" must stay in step with the getter and setter names and the BeanInfo entry.
    support.firePropertyChange("lightingEnable", oldLighting, lighting);
  }

    /** Get the shininess param */
  public float getShininess() {
    return shininess;
  }
  /** Set the shininess param */
  public void setShininess(float s) {
    float oldShininess = shininess;
    shininess = s;
    if (oldShininess != s) {
      support.firePropertyChange("shininess", new Float(oldShininess), new Float(s));
    }
  }

  /** Add a property change listener */
public void addPropertyChangeListener(PropertyChangeListener listener) {
  // Every setter notifies listeners added here, synchronously on the calling thread.
  support.addPropertyChangeListener(listener);
}
  /** Remove a property change listener */
public void removePropertyChangeListener(PropertyChangeListener listener) {
  support.removePropertyChangeListener(listener);
}

}
