/*
 * Stands in for a Viewer during serialization: Viewer.writeReplace copies its colours, bounds,
 * flags, border components, gaps and contents into plain fields here, and readResolve hands them
 * back to Viewer's package constructor, which rebuilds the scene. Only flat values and references
 * are stored, not the Java 3D scene graph.
 */
package viewer3d.render.j3d;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.Collection;

import javax.vecmath.Color3f;

/**
 * Serialized representation of a Viewer.
 */

class SerializedViewer implements Serializable 
{
    private float bgR,bgG,bgB;
    private int fgR,fgG,fgB;
    private String name;
    private int bdX, bdY, bdW, bdH;
    private boolean visible;
    private boolean disabled;

    private Component n;
    private Component s;
    private Component e;
    private Component w;
    private int hgap;
    private int vgap;

    private Collection contents;

    /**
     * bg and rect are dereferenced without null checks, so both must be non-null here.
     */
    SerializedViewer(Color3f bg,Color fg, Rectangle rect, boolean visible,
                     boolean enable, String name,
                     Component n, Component s, Component e, Component w,
                     int hgap, int vgap, Collection contents){
        bgR=bg.x; bgG=bg.y; bgB=bg.z;
        // A viewer with no foreground of its own is marked by fgR = -1 and restored without one.
        if (fg != null) { fgR=fg.getRed(); fgG=fg.getGreen(); fgB=fg.getBlue(); } else fgR=-1;
        bdX=rect.x; bdY=rect.y; bdW=rect.width; bdH=rect.height;
        this.visible=visible;
	disabled=!enable;
        this.name=name;
        this.n=n; this.s=s; this.e=e; this.w=w;
        this.hgap=hgap; this.vgap=vgap;

        // A collection that is not Serializable leaves contents null, and the rebuilt Viewer then
        // starts with no objects.
        if (contents instanceof Serializable)
            this.contents=contents;
    }

    private Object readResolve() throws ObjectStreamException {
        return new Viewer(new Color3f(bgR,bgG,bgB),fgR<0 ? null : new Color(fgR,fgG,fgB), new Rectangle(bdX,bdY,bdW,bdH),
                       visible,!disabled,name,
			  n,s,e,w,hgap,vgap,contents);
    }
}
