/*
 * Builds a transformable group that holds an optional plane shape, a CC object with clip settings
 * and, optionally, one SphereRotateTool. CC stores three plane equations (x, y, z factors and d)
 * with an enable flag for each, and its static initializer registers ClipTrans as its translator.
 * ClipTrans owns a Java 3D ModelClip node: render records the CC, and update copies the CC's flags
 * and coefficients into clip planes 0 to 2, while planes 3 to 5 stay disabled. On deserialization,
 * CC restores defaults when v2 is false, and ClipTrans rebuilds its transient node.
 */
package viewer3d.scene;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

import javax.media.j3d.Appearance;
import javax.media.j3d.BoundingSphere;
import javax.media.j3d.Node;
import javax.vecmath.Point3d;
import javax.vecmath.Vector4d;

import viewer3d.geom.Plane;
import viewer3d.geom.Renderable;
import viewer3d.tool.SphereRotateTool;
import viewer3d.tool.Tool;
import viewer3d.translate.j3d.J3DTranslator;

/**
* Clipping Plane and plane control.
*
*/
public class ClippingPlane extends TransformList {
	
	private static final long serialVersionUID = 482828150886232455L;
	/**
	 * Cached reference to the CC child; getCC fills it by scanning the children whenever it is
	 * null.
	 */
	CC cc;
	
	/** Creates clipping plane and tool. */
	public ClippingPlane() {
		this(true, true);
	}
	
	/**
	 * The geometry flag adds a Plane child. The manipulator flag installs a one-element tool array
	 * holding a SphereRotateTool.
	 */
	public ClippingPlane(boolean geometry, boolean manipulator) {
		if (geometry) add(new Plane());
		add(cc = new CC());
		if (manipulator) {
			Tool[] tools = new Tool[1];
			tools[0] = new SphereRotateTool(this, 8);
			setManipulationTools(tools);
		}
	}
	
	/**
	 * Scans every child and keeps the last CC found, so if several exist the final one wins;
	 * returns null if there is none.
	 */
	public CC getCC() {
		if (cc == null) {
			for (Object o : this) {
				if (o instanceof CC) {
					cc = (CC) o;
				}
			}
		}
		return cc;
	}
	
	public static class CC implements Renderable {
		static final long serialVersionUID = 1513824761763638232L;
		boolean plane0, plane1, plane2;
		double p0x, p0y, p0z, p0d;
		double p1x, p1y, p1z, p1d;
		double p2x, p2y, p2z, p2d;
		/**
		 * Set to true by defaults, so any CC that went through its constructor is serialized with
		 * v2 true.
		 */
		boolean v2;
		static {
			// Runs when CC is loaded. It registers ClipTrans as the translator for CC.
			Renderable.translatorManager.registerTranslator(CC.class, ClipTrans.class);
		}
		public CC() {
			defaults();
		}
		
		/**
		 * Gives plane 0 the equation (0,0,1,0) and enables it, and gives planes 1 and 2 the
		 * equation (-1,0,0,-1). Only the fields listed here are written, so during readObject the
		 * other values read from the stream stay as they were.
		 */
		private void defaults() {
			plane0 = true;
			v2 = true;
			p0z = 1;
			p2d = -1;
			p1d = -1;
			p1x = -1;
			p2x = -1;
		}
		
		public boolean isPlane0Enabled() {
			return plane0;
		}

		public void setPlane0Enabled(boolean b) {
			plane0 = b;
		}

		public boolean isPlane1Enabled() {
			return plane1;
		}

		public void setPlane1Enabled(boolean b) {
			plane1 = b;
		}

		public boolean isPlane2Enabled() {
			return plane2;
		}

		public void setPlane2Enabled(boolean b) {
			plane2 = b;
		}

		public void setPlane0XFactor(double x) {
			p0x = x;
		}

		public void setPlane0YFactor(double y) {
			p0y = y;
		}

		public void setPlane0ZFactor(double z) {
			p0z = z;
		}

		public void setPlane0D(double d) {
			p0d = d;
		}

		public void setPlane1XFactor(double x) {
			p1x = x;
		}

		public void setPlane1YFactor(double y) {
			p1y = y;
		}

		public void setPlane1ZFactor(double z) {
			p1z = z;
		}

		public void setPlane1D(double d) {
			p1d = d;
		}

		public void setPlane2XFactor(double x) {
			p2x = x;
		}

		public void setPlane2YFactor(double y) {
			p2y = y;
		}

		public void setPlane2ZFactor(double z) {
			p2z = z;
		}

		public void setPlane2D(double d) {
			p2d = d;
		}

		public double getPlane0XFactor() {
			return p0x;
		}

		public double getPlane0YFactor() {
			return p0y;
		}

		public double getPlane0ZFactor() {
			return p0z;
		}

		public double getPlane0D() {
			return p0d;
		}

		public double getPlane1XFactor() {
			return p1x;
		}

		public double getPlane1YFactor() {
			return p1y;
		}

		public double getPlane1ZFactor() {
			return p1z;
		}

		public double getPlane1D() {
			return p1d;
		}

		public double getPlane2XFactor() {
			return p2x;
		}

		public double getPlane2YFactor() {
			return p2y;
		}

		public double getPlane2ZFactor() {
			return p2z;
		}

		public double getPlane2D() {
			return p2d;
		}

		private void readObject(ObjectInputStream stream)
		throws IOException, ClassNotFoundException {
			// This must run before the v2 test, so the flag reflects the stream rather than the
			// field default.
			stream.defaultReadObject();
			// streams written before v2 existed get the defaults
			if (!v2) {
				defaults();
			}
		}
	}
	
	/**
	 * Keeps a Java 3D ModelClip node in step with a CC. The node is transient and rebuilt on
	 * construction and on deserialization.
	 */
	public static class ClipTrans extends J3DTranslator implements Serializable {
		transient javax.media.j3d.ModelClip clip;
		CC source;
		static final long serialVersionUID = 7086352209874477373L;
		public ClipTrans() {
			initClip();
		}
		
		/**
		 * The write capabilities let update change planes and enables after the node is live. Only
		 * shapes inside the radius-200 sphere at the origin are clipped. Planes 3 to 5 are
		 * disabled because CC has no fields for them.
		 */
		private void initClip() {
			clip = new javax.media.j3d.ModelClip();
			clip.setCapability(javax.media.j3d.ModelClip.ALLOW_PLANE_WRITE);
			clip.setCapability(javax.media.j3d.ModelClip.ALLOW_ENABLE_WRITE);
			clip.setInfluencingBounds(new BoundingSphere(new Point3d(), 200));
			clip.setEnable(3, false);
			clip.setEnable(4, false);
			clip.setEnable(5, false);
		}
		
		public void update() {
			// With no source yet, only plane 0 is active, with equation (0,0,1,0).
			if (source == null) {
				clip.setEnable(0, true);
				clip.setEnable(1, false);
				clip.setEnable(2, false);
				clip.setPlane(0, new Vector4d(0.0, 0.0, 1.0, 0.0));
			} else {
				Vector4d dest = new Vector4d();
				clip.setEnable(0, source.plane0);
				clip.setEnable(1, source.plane1);
				clip.setEnable(2, source.plane2);
				dest.x = source.p0x;
				dest.y = source.p0y;
				dest.z = source.p0z;
				dest.w = source.p0d;
				clip.setPlane(0, dest);
				dest.x = source.p1x;
				dest.y = source.p1y;
				dest.z = source.p1z;
				dest.w = source.p1d;
				clip.setPlane(1, dest);
				dest.x = source.p2x;
				dest.y = source.p2y;
				dest.z = source.p2z;
				dest.w = source.p2d;
				clip.setPlane(2, dest);
			}
		}
		
		public void dispose() {}

		/**
		 * Only stores the source; the node changes on the next update call. A non-CC argument
		 * throws ClassCastException.
		 */
		public void render(Renderable source) {
			this.source = (CC) source;
		}

		public void setDefaultAppearance(Appearance a) {}

		public Node getNode() {
			return clip;
		}

		public boolean needsDetach() {
			return false;
		}
		
		private void readObject(ObjectInputStream stream)
		throws IOException, ClassNotFoundException {
			stream.defaultReadObject();
			// Recreates the transient node; its planes and enables hold the initClip state until
			// update runs again.
			initClip();
		}
	}
}
