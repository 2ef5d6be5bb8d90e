/*
 * Describes the appearance attribute bean to java.beans introspection. A static initialiser builds
 * one shared bean descriptor and fifteen property descriptors, each with a property name, a
 * display label and, for some, an editor class; the accessor methods then hand out these shared
 * objects. A failure during that setup is stored and rethrown by every constructor call, so a
 * broken descriptor shows up as soon as the BeanInfo is instantiated.
 */
package viewer3d.scene;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;

import viewer3d.beans.Color3fEditor;
import viewer3d.beans.PolygonCullFaceEditor;
import viewer3d.beans.PolygonModeEditor;
import viewer3d.beans.ShadeModelEditor;

/**
 * A BeanInfo describing the {@link viewer3d.scene.AppearanceAttr} bean
 * properties. */
public class AppearanceAttrBeanInfo implements BeanInfo {
  private static final BeanDescriptor BD = new BeanDescriptor(AppearanceAttr.class);
  /**
   * Sized to match the fifteen descriptors added below; adding a property means raising this size,
   * or the extra store throws ArrayIndexOutOfBoundsException.
   */
  private static final PropertyDescriptor[] PDS = new PropertyDescriptor[15];
  /**
   * Set only by the static initialiser; stays null when every descriptor was built.
   */
  private static IntrospectionException initialError = null;

  static {
  	// PropertyDescriptor(name, class) looks up the accessors from the name, so "patternType" binds
  	// to getPatternType/setPatternType; renaming an accessor makes this block throw.
  	try {
      Class appearanceAttrClass = AppearanceAttr.class;

      // bean descriptor setup
      BD.setDisplayName("Appearance Attributes");

      // plain color
      int pdi = 0;
      PropertyDescriptor pd = new PropertyDescriptor("color", appearanceAttrClass);
      pd.setDisplayName("plain color");
      pd.setPropertyEditorClass(Color3fEditor.class);
      PDS[pdi++] = pd;

      // shade model
      pd = new PropertyDescriptor("shadeModel", appearanceAttrClass);
      pd.setDisplayName("shade model");
      pd.setPropertyEditorClass(ShadeModelEditor.class);
      PDS[pdi++] = pd;

      // polygonMode
      pd = new PropertyDescriptor("polygonMode", appearanceAttrClass);
      pd.setDisplayName("polygon mode");
      pd.setPropertyEditorClass(PolygonModeEditor.class);
      PDS[pdi++] = pd;

      // polygon cullface
      pd = new PropertyDescriptor("polygonCullFace", appearanceAttrClass);
      pd.setDisplayName("cull face");
      pd.setPropertyEditorClass(PolygonCullFaceEditor.class);
      PDS[pdi++] = pd;

      //back-face normal flip
      pd = new PropertyDescriptor("backFaceNormalFlip", appearanceAttrClass);
      pd.setDisplayName("flip back-face normals");
      PDS[pdi++] = pd;

      // polygon offset
      pd = new PropertyDescriptor("polygonOffset", appearanceAttrClass);
      pd.setDisplayName("polygon offset");
      // Marked expert so that property sheets can hide polygon offset from ordinary users.
      pd.setExpert(true);
      PDS[pdi++] = pd;

      // Line width
      pd = new PropertyDescriptor("lineWidth", appearanceAttrClass);
      pd.setDisplayName("line width");
      PDS[pdi++] = pd;

      // Line anti-alias mode
      pd = new PropertyDescriptor("lineAntiAlias", appearanceAttrClass);
      pd.setDisplayName("anti-alias lines");
      PDS[pdi++] = pd;

      // Line pattern type
      pd = new PropertyDescriptor("patternType", appearanceAttrClass);
      pd.setDisplayName("line pattern type");
      PDS[pdi++] = pd;

      // Material properties
      pd = new PropertyDescriptor("ambientColor", appearanceAttrClass);
      pd.setDisplayName("ambient color");
      pd.setPropertyEditorClass(Color3fEditor.class);
      PDS[pdi++] = pd;

      pd = new PropertyDescriptor("diffuseColor", appearanceAttrClass);
      pd.setDisplayName("diffuse color");
      pd.setPropertyEditorClass(Color3fEditor.class);
      PDS[pdi++] = pd;

      pd = new PropertyDescriptor("emissiveColor", appearanceAttrClass);
      pd.setDisplayName("emissive color");
      pd.setPropertyEditorClass(Color3fEditor.class);
      PDS[pdi++] = pd;

      pd = new PropertyDescriptor("specularColor", appearanceAttrClass);
      pd.setDisplayName("specular color");
      pd.setPropertyEditorClass(Color3fEditor.class);
      PDS[pdi++] = pd;

      // No display name is set, so tools show the programmatic name "shininess".
      pd = new PropertyDescriptor("shininess", appearanceAttrClass);
      PDS[pdi++] = pd;

      // lighting enable
      pd = new PropertyDescriptor("lightingEnable", appearanceAttrClass); // NOI18N
      pd.setDisplayName("enable lighting");
      PDS[pdi++] = pd;
	  }
  	catch (IntrospectionException e) {
      // Slots after the failing descriptor stay null, and the constructor below then refuses to
      // create any instance.
      initialError = e;
      e.printStackTrace();
    }
  }

  /** Standard Constructor */
  public AppearanceAttrBeanInfo() throws IntrospectionException {
    // Rethrows the same exception object on every construction attempt.
    if (initialError != null) {
      throw initialError;
    }
  }

  /** Get the bean descriptor */
  public BeanDescriptor getBeanDescriptor(){
    return BD;
  }

  /** Get the bean event set descriptors */
  public EventSetDescriptor[] getEventSetDescriptors(){
    // Null tells the Introspector to find event sets by reflection, which picks up the add/remove
    // listener pair.
    return null;
  }

  /** Get the default event index */
  public int getDefaultEventIndex(){
    // -1 means there is no default event.
    return -1;
  }

  /** Get the bean property descriptors */
  public PropertyDescriptor[] getPropertyDescriptors() {
    // The static array itself is returned, so any change a caller makes to it is seen by every
    // later caller.
    return PDS;
  }

  /** Get the default property index */
  public int getDefaultPropertyIndex(){
    // -1 means no property is preselected.
    return -1;
  }

  /** Get the bean method descriptors */
  public MethodDescriptor[] getMethodDescriptors(){
    // Null lets the Introspector discover methods by reflection.
    return null;
  }

  /** Get the additional bean descriptors */
  public BeanInfo[] getAdditionalBeanInfo() {
    return null;
  }

  /** Get the bean icon (none is provided) */
  public Image getIcon(int iconKind){
    // Null for every icon kind, meaning the bean has no icon.
    return null;
  }

}
