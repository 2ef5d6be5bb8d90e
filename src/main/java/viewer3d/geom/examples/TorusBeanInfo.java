/*
 * JavaBeans metadata for Torus. It adds the introspected info of QuadMeshShape,
 * SurfaceParametrizer and MutableShape, and supplies only a 16×16 colour icon loaded from
 * Torus.gif next to this class. Failures are printed to stderr and yield null.
 */
package viewer3d.geom.examples;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.SimpleBeanInfo;
import java.io.IOException;

import viewer3d.geom.MutableShape;
import viewer3d.geom.QuadMeshShape;
import viewer3d.geom.SurfaceParametrizer;

public class TorusBeanInfo extends SimpleBeanInfo {

    public BeanInfo[] getAdditionalBeanInfo() {
	try {
	    return new BeanInfo[] { Introspector.getBeanInfo(QuadMeshShape.class),
						Introspector.getBeanInfo(SurfaceParametrizer.class),
						Introspector.getBeanInfo(MutableShape.class) };
	} catch (IntrospectionException ex) {
	    System.err.println("looking up additional information about Torus: " + ex);
	    // null here means no additional bean info is offered.
	    return null;
	}
    }

    public Image getIcon(int iconKind) {
	// All other icon kinds, such as 32×32 or monochrome, get null.
	if (iconKind != BeanInfo.ICON_COLOR_16x16) return null;
	try {
	    // A missing resource makes getResource return null, and the resulting
	    // NullPointerException, like a failed cast, lands in the RuntimeException branch.
	    return (Image) TorusBeanInfo.class.getResource("Torus.gif").getContent(new Class[] { Image.class });
	} catch (IOException ex) {
	    System.err.println("loading icon for Torus: " + ex);
	    return null;
	} catch (RuntimeException ex) {
	    System.err.println("loading icon for Torus: " + ex);
	    return null;
	}
    }

}
