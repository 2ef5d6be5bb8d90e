package viewer3d.geom.examples;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.SimpleBeanInfo;
import java.io.IOException;

public class TorusBeanInfo extends SimpleBeanInfo {

    /**
     * Adds the bean info of QuadMeshShape, SurfaceParametrizer and MutableShape; null if
     * introspection fails.
     */
    public BeanInfo[] getAdditionalBeanInfo() {
	try {
	    return new BeanInfo[] { Introspector.getBeanInfo(quadMeshShapeClass == null ? (quadMeshShapeClass = loadClass("viewer3d.geom.QuadMeshShape")) : quadMeshShapeClass),
						Introspector.getBeanInfo(surfaceParametrizerClass == null ? (surfaceParametrizerClass = loadClass("viewer3d.geom.SurfaceParametrizer")) : surfaceParametrizerClass),
						Introspector.getBeanInfo(mutableShapeClass == null ? (mutableShapeClass = loadClass("viewer3d.geom.MutableShape")) : mutableShapeClass) };
	} catch (IntrospectionException ex) {
	    System.err.println("looking up additional information about Torus: " + ex);
	    return null;
	}
    }

    public Image getIcon(int iconKind) {
	// Only a 16x16 color icon exists; other kinds get null.
	if (iconKind != BeanInfo.ICON_COLOR_16x16) return null;
	try {
	    // Torus.gif is looked up beside this class; a missing resource throws
	    // NullPointerException, caught below as RuntimeException.
	    return (Image) (torusBeanInfoClass == null ? (torusBeanInfoClass = loadClass("viewer3d.geom.examples.TorusBeanInfo")) : torusBeanInfoClass).getResource("Torus.gif").getContent(new Class[] { imageClass == null ? (imageClass = loadClass("java.awt.Image")) : imageClass });
	} catch (IOException ex) {
	    System.err.println("loading icon for Torus: " + ex);
	    return null;
	} catch (RuntimeException ex) {
	    System.err.println("loading icon for Torus: " + ex);
	    return null;
	}
    }

    // lazily looked-up class objects
    static Class quadMeshShapeClass;
    static Class surfaceParametrizerClass;
    static Class mutableShapeClass;
    static Class imageClass;
    static Class torusBeanInfoClass;

    static Class loadClass(String n) {
	try {
	    return Class.forName(n);
	} catch (ClassNotFoundException ex) {
	    // Turned into an Error, which the handlers above do not catch.
	    throw new NoClassDefFoundError(ex.getMessage());
	}
    }

}
