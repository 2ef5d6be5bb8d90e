/*
 * Sets bean properties from a Properties table by reflection. The public configure introspects the
 * bean's class and hands each property descriptor to the private configure. That method keeps only
 * write methods taking a primitive, String, Rectangle or Color3f, and looks up the key "<runtime
 * class name>.<property>". It then converts the text with stringToValue and invokes the setter.
 */
package viewer3d.beans;

import java.awt.Rectangle;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.vecmath.Color3f;

import viewer3d.render.j3d.ViewerFrame;

public class PD {

  public static void configure(
    Object destBean, 
    Properties props
  ) { // sets writable properties from entries keyed "<class name>.<property name>"
    if (destBean == null) return;
    try {
      final PropertyDescriptor[] pd = 
        Introspector.getBeanInfo(destBean.getClass()).getPropertyDescriptors();
      int i= pd.length;
      while(i > 0) configure(destBean, pd[--i], props);
      // bounds is also configured for ViewerFrame, e.g. key
      // "viewer3d.render.j3d.ViewerFrame.bounds" with "0,0,640,480"; the key uses the runtime
      // class name.
      if (destBean instanceof ViewerFrame) {
        configure(
          destBean, 
          new PropertyDescriptor("bounds", ViewerFrame.class), 
          props 
        );
      }
    } catch (Exception e) {}
  }

  private final static void configure(
    Object destBean, 
    PropertyDescriptor pd, 
    Properties props
  ) {
    final Method m = pd.getWriteMethod();
    if (m == null) return;
    final Class[] pts = m.getParameterTypes();
    // A write method takes one argument, so pts[0] is the value type.
    final Class type = pts[0];
    if ( !type.isPrimitive() && 
         type != Rectangle.class &&
         type != Color3f.class &&
         type != String.class
    ) return;
    
    final String name = destBean.getClass().getName() + '.' + pd.getName();
    System.out.print("looking for " + name);
    final String value = props.getProperty(name);
    System.out.println(value==null?" not specified":value);
    if (value == null) return;
    
    // Conversion or invocation errors are printed, and the property is left unchanged.
    try { m.invoke(destBean, stringToValue(type, value)); }
    catch (Exception e) { System.out.println("not set. (" + e + ')'); }
 }// configure

 private final static Object stringToValue(Class type, String value) {
   if (type == String.class) return value;
   // Only Strings keep surrounding whitespace.
   value = value.trim();
   // Any text other than "true", in any case, gives false.
   if (type == boolean.class) return   "true".equalsIgnoreCase(value)?
                                         Boolean.TRUE:Boolean.FALSE;
   if (type == int.class)     return   new Integer(value);
   if (type == byte.class)    return   new Byte(value);
   if (type == short.class)   return   new Short(value);
   if (type == long.class)    return   new Long(value);
   if (type == float.class)   return   new Float(value);
   if (type == double.class)  return   new Double(value);
   // An empty value throws StringIndexOutOfBoundsException here, which the caller reports.
   if (type == char.class)    return   new Character(value.charAt(0));
   
   if (type == Rectangle.class) try {
     int[] ai = new int[4];
     int i = 0;
     final StringTokenizer tk = new StringTokenizer(value,",");
     while (tk.hasMoreTokens()) ai[i++] = Integer.parseInt(tk.nextToken().trim());
     // "10, 20, 300, 200" yields x=10, y=20, width=300, height=200; fewer numbers fail here, and a
     // fifth overflows ai and is caught below.
     if (i != 4) throw new IllegalArgumentException("invalid rectangle: " + value);
     return new Rectangle(ai[0],ai[1],ai[2],ai[3]);
   } catch (IndexOutOfBoundsException e) {
     throw new IllegalArgumentException("invalid rectangle: " + value);
   }
   
   if (type == Color3f.class) try {
     float[] ai = new float[3];
     int i = 0;
     final StringTokenizer tk = new StringTokenizer(value,",");
     while (tk.hasMoreTokens()) ai[i++] = Float.parseFloat(tk.nextToken().trim());
     if (i != 3) throw new IllegalArgumentException("invalid color: " + value);
     // Exactly three floats, e.g. "1,0.5,0", become red, green and blue.
     return new Color3f(ai[0],ai[1],ai[2]);
   } catch (IndexOutOfBoundsException e) {
     throw new IllegalArgumentException("invalid color: " + value);
   }
   throw new IllegalArgumentException("invalid type: " + type.getName());
 }// stringToValue
}
