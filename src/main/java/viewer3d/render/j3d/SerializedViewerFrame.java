/*
 * Stands in for a ViewerFrame during serialization, storing its colours, title, scale, mode,
 * bounds, window flags, icon, menu bar, border components, gaps, close behaviour and contents as
 * plain fields. The constructor accepts null colours and bounds by writing sentinel values, and
 * readResolve turns those sentinels back into null when it calls the ViewerFrame constructor.
 * Flags are stored inverted and inverted again on the way back.
 */
package viewer3d.render.j3d;

import java.awt.Color;
import java.awt.Component;
import java.awt.Image;
import java.awt.MenuBar;
import java.awt.Rectangle;
import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.Collection;

import javax.vecmath.Color3f;

/**
 * Serialized representation of a ViewerFrame.
 * @see ViewerFrame
 */

class SerializedViewerFrame implements Serializable 
{
    private static final long serialVersionUID = 6962031426819792113L;

    /**
     * bgR of -1.0f means no background was given; the other two channels are then left at 0.
     */
    private float bgR,bgG,bgB;
    private int fgR,fgG,fgB;
    private double scale;
    private int mode;
    private String title;
    private String name;
    private int bdX, bdY, bdW, bdH;
    private boolean visible;
    private boolean disabled;

    private boolean nonresize;
    private int state;
    private Image iconImage;
    // menubar stores together with frame
    private MenuBar menuBar;

    private Component n;
    private Component s;
    private Component e;
    private Component w;
    private int hgap;
    private int vgap;

    private boolean exitOnClose;
    // objects to be displayed
    private Collection contents;

    /**
     * For example, bg null and rect null give bgR = -1.0f and bdX = Integer.MIN_VALUE, and
     * readResolve passes null for both.
     */
    SerializedViewerFrame(Color3f bg, Color fg, String title,
                          double scale, int mode, Rectangle rect, boolean visible,
                          boolean enable, String name,
                          Image iconImage, boolean resize,int state, MenuBar bar,
                          Component n, Component s, Component e, Component w,
                          int hgap, int vgap, boolean exit, Collection contents){
        if(bg!=null){
            bgR=bg.x; bgG=bg.y; bgB=bg.z;
        }else{
            bgR=-1.0f; // uninitialized
        }
        if(fg!=null){
            fgR=fg.getRed(); fgG=fg.getGreen(); fgB=fg.getBlue();
        }else{
            fgR=-1; // uninitialized
        }
        this.title=title;
        this.scale=scale;
        this.mode=mode;
        if(rect!=null){
            bdX=rect.x; bdY=rect.y; bdW=rect.width; bdH=rect.height;
        }else{
            // Only bdX carries the sentinel; bdY, bdW and bdH stay 0 and are ignored on restore.
            bdX=Integer.MIN_VALUE; // bounds uninitialized
        }
        this.visible=visible;
	this.disabled=!enable;
        this.name=name; 

        // An icon image that is not Serializable is dropped and comes back as null.
        if (iconImage instanceof Serializable)
            this.iconImage=iconImage;
        // resize and enable are kept negated; readResolve negates them again, so true in gives
        // true out.
        this.nonresize=!resize;
        this.state=state;
        this.menuBar = bar;
        this.n=n; this.s=s; this.e=e; this.w=w;
        this.hgap=hgap; this.vgap=vgap;
        this.exitOnClose=exit;
        // A collection that is not Serializable is dropped, leaving contents null in the rebuilt
        // frame.
        if (contents instanceof Serializable)
            this.contents=contents;
    }

    /**
     * Each sentinel check must match the value the constructor writes, or a missing colour or
     * bounds would be rebuilt from leftover zeros.
     */
    private Object readResolve() throws ObjectStreamException {
        return new ViewerFrame(bgR!=-1.0f?new Color3f(bgR,bgG,bgB):null,
                               fgR!=-1?new Color(fgR,fgG,fgB):null,
                               title,
                               scale, mode, 
                               bdX!=Integer.MIN_VALUE?new Rectangle(bdX,bdY,bdW,bdH):null, 
                               visible, !disabled, name, iconImage, !nonresize,
                               state, menuBar,
                               n,s,e,w,hgap,vgap,exitOnClose, contents);
    }
}
