/*
 * Builds the bean metadata for ViewerFrame once, when the class loads, and then serves it
 * unchanged. The static block puts backgroundColor (edited with Color3fEditor), foreground, an
 * indexed "component" property and cursor first. It then appends Frame's own properties, skipping
 * the names in the hide set, so Frame's versions of those four are replaced rather than listed
 * twice. Event sets and the default event come straight from Frame's BeanInfo.
 */
package viewer3d.render.j3d;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.EventSetDescriptor;
import java.beans.IndexedPropertyDescriptor;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.HashSet;

import viewer3d.beans.Color3fEditor;

/**
 * BeanInfo para a classe ViewerFrame.
 */
public class ViewerFrameBeanInfo implements BeanInfo {
  // java.beans.BeanDescriptor
  static BeanDescriptor BD;
  // BeanInfo de Frame
  static BeanInfo FBI;
  // array de PropertyDescriptors de ViewerFrame
  static PropertyDescriptor[] PD;
  /**
   * Set only when introspection in the static block fails; PD may then be left null.
   */
  static IntrospectionException IEX;

  static {
    try {

      Class beanClass = ViewerFrame.class;

      Class[] intArgv = {Integer.TYPE};
      Class[] void_argv = new Class[0];

      BD = new BeanDescriptor(beanClass);

      FBI = Introspector.getBeanInfo(Frame.class);

      HashSet hide = new HashSet();
      hide.add("background");
      hide.add("foreground");
      hide.add("component");
      hide.add("components");
      hide.add("graphicsConfiguration");
      hide.add("inputContext");
      hide.add("cursor");
      hide.add("cursorType");
      hide.add("focusOwner");

      PropertyDescriptor[] p = FBI.getPropertyDescriptors();
      // The list's capacity is Frame's property count plus room for the properties added here.
      int idx = p.length;

      ArrayList tmp = new ArrayList(idx + 10);

      // background
      PropertyDescriptor pd = new PropertyDescriptor("backgroundColor", beanClass);
      
      pd.setPropertyEditorClass(Color3fEditor.class);
       
        pd.setDisplayName("background color");
      tmp.add(pd);
      
      pd = new PropertyDescriptor("foreground",beanClass);
      pd.setDisplayName("awt foreground color");
      tmp.add(pd);


      // componentes 'bodys'
      IndexedPropertyDescriptor ipd = new IndexedPropertyDescriptor("component",
          beanClass.getMethod("getComponents", void_argv), null,
          beanClass.getMethod("getComponent", intArgv), null);
      ipd.setDisplayName("contained components");

      tmp.add(ipd);      
     
      // cursor
      tmp.add(
        new PropertyDescriptor("cursor", beanClass.getMethod("getCursor", void_argv),
         beanClass.getMethod("setCursor", new Class[] {Cursor.class})
        ));

      // remaining Frame properties, except the hidden ones
      for (int i = 0; i < idx; i++) {
        PropertyDescriptor bd = p[i];
        // Dropping hidden names keeps one descriptor per name; for example, Frame's own "cursor"
        // is skipped, so only the one built above appears.
        if (!hide.contains(bd.getName())) {
         tmp.add(bd);
        }
      }

      PD = new PropertyDescriptor[tmp.size()];
      tmp.toArray(PD);

    } catch (IntrospectionException e) {
      IEX = e;
      e.printStackTrace();
    } catch (NoSuchMethodException e) {
      // A missing accessor is treated as a class-shape error, so it propagates out of class
      // initialization instead of being stored in IEX.
      throw new IncompatibleClassChangeError(e.getMessage());
    }
  }

  // apenas para geracao de exceções
  public ViewerFrameBeanInfo() throws IntrospectionException {
    // The same stored exception is rethrown each time, so every construction fails once the static
    // block has failed.
    if (IEX != null) throw IEX;
  }

  public BeanDescriptor getBeanDescriptor() { 
  	return BD;
  }

  public EventSetDescriptor[] getEventSetDescriptors() { 
  	return FBI.getEventSetDescriptors();
  }

  public int getDefaultEventIndex() { 
  	return FBI.getDefaultEventIndex();
  }

  public PropertyDescriptor[] getPropertyDescriptors() { 
  	return PD;
  }

  /**
   * -1 means no default property.
   */
  public int getDefaultPropertyIndex() { 
  	return -1;
  }

  /**
   * Returning null tells the Introspector to find methods by reflection.
   */
  public MethodDescriptor[] getMethodDescriptors() { 
  	return null;
  }

  public BeanInfo[] getAdditionalBeanInfo() { 
  	return null;
  }

  public java.awt.Image getIcon(int iconType) { 
  	return null;
  }

}
