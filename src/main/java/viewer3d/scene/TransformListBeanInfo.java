package viewer3d.scene;

import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.MethodDescriptor;
import java.beans.SimpleBeanInfo;

import viewer3d.beans.MutableTransformationBeanInfo;

/**
 * Bean info for <code>TransformList</code>s.
 *
 */
public class TransformListBeanInfo extends SimpleBeanInfo {

	BeanInfo[] abi;
	BeanDescriptor bd;

	private static Class transformListClass;
	private static Class mutableTransformCustomizerClass;

	public TransformListBeanInfo()
			throws IntrospectionException {

		abi = new BeanInfo[1];

		// The Class objects are looked up by name once and kept in the static fields.
		bd = new BeanDescriptor(
			(transformListClass == null) ? transformListClass
					= loadClass("viewer3d.scene.TransformList") : transformListClass,
			(mutableTransformCustomizerClass == null)
					? mutableTransformCustomizerClass
					= loadClass("viewer3d.beans.MutableTransformCustomizer")
					: mutableTransformCustomizerClass);

		// Adds the descriptors of MutableTransformationBeanInfo to this bean's.
		abi[0] = new MutableTransformationBeanInfo();
		bd.setDisplayName("Transform List");
		bd.setShortDescription("A List implementation with a mutable transformation matrix.");

	}

	public BeanInfo[] getAdditionalBeanInfo() {
		return abi;
	}

	public MethodDescriptor[] getMethodDescriptors() {
		// Null tells the introspector to find methods by reflection.
		return null;
	}

	public BeanDescriptor getBeanDescriptor() {
		return bd;
	}

	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		}
		catch (ClassNotFoundException ex) {
			// Turns the checked exception into an error, so a missing class fails construction of
			// the bean info.
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
}
