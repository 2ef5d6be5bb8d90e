/*
 * Describes TransformList to bean introspection: a descriptor that pairs the list with a
 * customizer class, plus one additional bean info from MutableTransformationBeanInfo. The
 * constructor builds both once, and the getters return those same objects each time.
 */
package viewer3d.scene;

import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.MethodDescriptor;
import java.beans.SimpleBeanInfo;

import viewer3d.beans.MutableTransformCustomizer;
import viewer3d.beans.MutableTransformationBeanInfo;

/**
 * Bean info for <code>TransformList</code>s.
 *
 */
public class TransformListBeanInfo extends SimpleBeanInfo {

	BeanInfo[] abi;
	BeanDescriptor bd;

	public TransformListBeanInfo()
			throws IntrospectionException {

		abi = new BeanInfo[1];

		bd = new BeanDescriptor(TransformList.class, MutableTransformCustomizer.class);

		abi[0] = new MutableTransformationBeanInfo();
		bd.setDisplayName("Transform List");
		bd.setShortDescription("A List implementation with a mutable transformation matrix.");

	}

	public BeanInfo[] getAdditionalBeanInfo() {
		return abi;
	}

	public MethodDescriptor[] getMethodDescriptors() {
		// Returning null lets the Introspector find the methods by reflection instead.
		return null;
	}

	public BeanDescriptor getBeanDescriptor() {
		return bd;
	}
}
