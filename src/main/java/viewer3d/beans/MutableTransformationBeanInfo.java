package viewer3d.beans;

import java.beans.BeanDescriptor;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 @see viewer3d.scene.MutableTransformation
 */
public class MutableTransformationBeanInfo extends SimpleBeanInfo {
  /**
   * Each Class is looked up at most once and cached in a static field. The same lazy expression is
   * used at every place, so the order of construction does not matter.
   */
  BeanDescriptor bd = new BeanDescriptor(
    mutableTransformationClass != null?                   
    mutableTransformationClass :                            
    (mutableTransformationClass =                           
      classForName("viewer3d.scene.MutableTransformation")),
    customizerClass != null?                                
    customizerClass :                                       
    (customizerClass = 
      classForName("viewer3d.beans.MutableTransformCustomizer"))
  );
  PropertyDescriptor[] pd;
  EventSetDescriptor[] ed;

  public MutableTransformationBeanInfo() throws IntrospectionException { // ......
    bd.setDisplayName("Mutable Transformation");
    bd.setShortDescription(
      "Implementation with a mutable transformation matrix " + 
      "which affects all contained geometry objects"
    );

    // The "transformation" property requires matching getTransformation/setTransformation
    // accessors on the bean class, or an IntrospectionException is thrown.
    pd = new PropertyDescriptor[]{
      new PropertyDescriptor(
        "transformation",                      
        mutableTransformationClass != null?                   
        mutableTransformationClass :                            
        (mutableTransformationClass =                           
          classForName("viewer3d.scene.MutableTransformation"))
      )};
    pd[0].setDisplayName("transformation matrix");
    pd[0].setShortDescription("The transformation matrix which affects the contents");

    // The "transform" event set requires addTransformListener and removeTransformListener on the
    // bean, and a transformationChanged method on TransformListener.
    ed = new EventSetDescriptor[]{
      new EventSetDescriptor(
        mutableTransformationClass != null?                   
        mutableTransformationClass :                            
        (mutableTransformationClass =                           
          classForName("viewer3d.scene.MutableTransformation")),
        "transform",
        (transformListenerClass != null?
          transformListenerClass :   
          (transformListenerClass = 
            classForName("viewer3d.scene.TransformListener"))
          ),
        "transformationChanged"
        )
    };
    ed[0].setDisplayName("transformation change");
    ed[0].setShortDescription("Fired on every modification of the transformation matrix");
  }// ctor

  public BeanDescriptor getBeanDescriptor() { return bd; }

  public PropertyDescriptor[] getPropertyDescriptors() { return pd; }

  public EventSetDescriptor[] getEventSetDescriptors() {return ed; }

  // ......................................................      
  static Class mutableTransformationClass, customizerClass,transformListenerClass;

  /**
   * An unchecked error lets this lookup appear in field initializers, which cannot throw checked
   * exceptions.
   */
  static Class classForName(String name) { // maps CNFE to NCDFE
    try { return Class.forName(name);
    } catch(ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
  }
}
