/*
 * Supplies bean metadata for ByuFile: a descriptor pairing it with ByuFileCustomizer, given a
 * display name and short description in the constructor.
 */
package viewer3d.geom;

import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.SimpleBeanInfo;

import viewer3d.beans.ByuFileCustomizer;

public class ByuFileBeanInfo extends SimpleBeanInfo implements BeanInfo {
    BeanDescriptor bd = new BeanDescriptor( ByuFile.class, ByuFileCustomizer.class);

    public ByuFileBeanInfo() {
	bd.setDisplayName( "BYU-File");
	bd.setShortDescription( "Simple structured file containing a set of polygons");
    }

    public BeanDescriptor getBeanDescriptor() {
	return bd;
    }
}
