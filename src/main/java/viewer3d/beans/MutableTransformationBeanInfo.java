/*
 * Describes MutableTransformation to bean tools: it names MutableTransformCustomizer as the
 * customizer, exposes one property, "transformation", and one event set, "transform", delivered
 * through TransformListener.transformationChanged. The getters return the descriptors built in the
 * constructor.
 */
package viewer3d.beans;

import java.beans.BeanDescriptor;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

import viewer3d.scene.MutableTransformation;
import viewer3d.scene.TransformListener;

/**
 @see viewer3d.scene.MutableTransformation
 */
public class MutableTransformationBeanInfo extends SimpleBeanInfo {
  BeanDescriptor bd = new BeanDescriptor(
    MutableTransformation.class,
    MutableTransformCustomizer.class
  );
  PropertyDescriptor[] pd;
  EventSetDescriptor[] ed;

  public MutableTransformationBeanInfo() throws IntrospectionException { // ......
    bd.setDisplayName("Mutable Transformation");
    bd.setShortDescription(
      "Implementation with a mutable transformation matrix " + 
      "which affects all contained geometry objects"
    );

    // PropertyDescriptor finds getTransformation and setTransformation by bean naming and throws
    // IntrospectionException if they are absent, which the constructor passes on.
    pd = new PropertyDescriptor[]{
      new PropertyDescriptor(
        "transformation",                      
        MutableTransformation.class
      )};
    pd[0].setDisplayName("transformation matrix");
    pd[0].setShortDescription("The transformation matrix which affects the contents");

    // The event set name "transform" makes the introspector look for addTransformListener and
    // removeTransformListener on MutableTransformation.
    ed = new EventSetDescriptor[]{
      new EventSetDescriptor(
        MutableTransformation.class,
        "transform",
        TransformListener.class,
        "transformationChanged"
        )
    };
    ed[0].setDisplayName("transformation change");
    ed[0].setShortDescription("Fired on every modification of the transformation matrix");
  }// ctor

  public BeanDescriptor getBeanDescriptor() { return bd; }

  public PropertyDescriptor[] getPropertyDescriptors() { return pd; }

  public EventSetDescriptor[] getEventSetDescriptors() {return ed; }
}
