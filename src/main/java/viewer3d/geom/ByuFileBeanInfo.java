package viewer3d.geom;

import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.SimpleBeanInfo;

public class ByuFileBeanInfo extends SimpleBeanInfo implements BeanInfo {
    /**
     * Both classes are resolved by name when the BeanInfo is built; a missing class throws
     * NoClassDefFoundError.
     */
    BeanDescriptor bd = new BeanDescriptor( byuFileClass==null?byuFileClass = classForName( "viewer3d.geom.ByuFile"):byuFileClass,
					    customizerClass==null? customizerClass = classForName( "viewer3d.beans.ByuFileCustomizer"):customizerClass);

    public ByuFileBeanInfo() {
	bd.setDisplayName( "BYU-File");
	bd.setShortDescription( "Simple structured file containing a set of polygons");
    }

    public BeanDescriptor getBeanDescriptor() {
	return bd;
    }

	private static Class classForName(String cn) {
		try {
			return Class.forName( cn);
		}
		catch( ClassNotFoundException e) {
			throw new NoClassDefFoundError( e.getMessage());
		}
	}
	static Class byuFileClass;
	static Class customizerClass;

}
