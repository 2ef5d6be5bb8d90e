/*
 * Each test builds a scene for the ViewerFrame made before it, shows the scene with show, and
 * polls canvas pixels until the drawing reflects an attribute or group change. Attribute,
 * transformation and clip-plane changes are polled without any further call. Switch settings and
 * clipping-plane controls are followed by frame.update() before polling.
 */
package viewer3d.scene;

import static org.junit.jupiter.api.Assertions.*;
import static viewer3d.Screen.*;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

import javax.vecmath.Color3f;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import viewer3d.geom.GenericQuadMeshShape;
import viewer3d.render.j3d.ViewerFrame;

/** Scene attributes and groups, checked in the drawing. */
class SceneTest {

	ViewerFrame frame;
	Component canvas;

	/** a square from -0.5 to 0.5 in the xy plane, both faces drawn */
	static AppearanceList square() {
		GenericQuadMeshShape s = new GenericQuadMeshShape();
		s.createNewPlane(2, 2, -0.5, 1, -0.5, 1);
		AppearanceList list = new AppearanceList();
		list.add(s);
		list.getAppearanceAttributes().setPolygonCullFace(0);
		return list;
	}

	@BeforeEach
	void frame() {
		frame = new ViewerFrame();
		frame.setBounds(0, 0, 200, 200);
	}

	@AfterEach
	void dispose() {
		frame.dispose();
	}

	void show(Object... contents) {
		frame.setGroup(contents);
		frame.show();
		canvas = canvas(frame);
	}

	/**
	 * True when the canvas centre lies within a summed RGB distance of 30 from c, which leaves
	 * room for shading. For pure green (0, 255, 0), a centre of (10, 240, 5) gives 10 + 15 + 5 =
	 * 30 and already fails.
	 */
	boolean centre(Color c) {
		Color p = viewer3d.Screen.centre(canvas);
		return Math.abs(p.getRed() - c.getRed()) + Math.abs(p.getGreen() - c.getGreen())
			+ Math.abs(p.getBlue() - c.getBlue()) < 30;
	}

	@Test
	void appearanceColourAndPolygonModeShow() {
		AppearanceList list = square();
		AppearanceAttr attr = list.getAppearanceAttributes();
		attr.setColor(new Color3f(0, 1, 0));
		show(list);
		assertTrue(waitFor(() -> centre(Color.green)), "the plain colour");
		// Mode 1 draws only outlines, so the inside of the square goes dark. Mode 2 fills it again
		// for the lighting check.
		attr.setPolygonMode(1);
		assertTrue(waitFor(() -> dark(viewer3d.Screen.centre(canvas))), "lines leave the inside empty");
		attr.setPolygonMode(2);
		// With lighting on, the blue diffuse material decides the colour, and zero specular keeps
		// highlights from adding red and green. The check only needs blue to lead each other
		// channel by 50.
		attr.setLightingEnable(true);
		attr.setBackFaceNormalFlip(true);
		attr.setDiffuseColor(new Color3f(0, 0, 1));
		attr.setSpecularColor(new Color3f(0, 0, 0));
		assertTrue(waitFor(() -> {
			Color c = viewer3d.Screen.centre(canvas);
			return c.getBlue() > c.getRed() + 50 && c.getBlue() > c.getGreen() + 50;
		}), "lit by the blue material: " + viewer3d.Screen.centre(canvas));
	}

	@Test
	void transformAndSwitchMoveAndChooseChildren() {
		TransformList moved = new TransformList();
		moved.add(square());
		ArraySwitchSet set = new ArraySwitchSet();
		set.add(moved);
		show(set);
		// A new ArraySwitchSet has no child switched on, so the centre stays dark.
		assertTrue(waitFor(() -> !frameShowsCentre()) && dark(viewer3d.Screen.centre(canvas)),
			"no child is switched on");
		BitSet on = new BitSet();
		on.set(0);
		set.setSwitch(on);
		// frame.update() follows the switch change, while the transformation change below is
		// polled without one.
		frame.update();
		assertTrue(waitFor(this::frameShowsCentre), "the switched child");
		// A row-major matrix with an x translation of 5, which moves the square out of the view's
		// centre.
		moved.setTransformation(new double[] { 1, 0, 0, 5, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1 });
		assertTrue(waitFor(() -> !frameShowsCentre()), "moved away");
	}

	boolean frameShowsCentre() {
		return canvas.isShowing() && !dark(viewer3d.Screen.centre(canvas));
	}

	@Test
	void modelClipCutsItsGroup() {
		ModelClip clip = new ModelClip();
		List<String> events = new ArrayList<>();
		clip.addModelClipListener(new ModelClipListener() {
			public void planeEnabled(ModelClipEvent e) { events.add("on " + e.getPlane()); }
			public void planeDisabled(ModelClipEvent e) { events.add("off " + e.getPlane()); }
			public void planeChanged(ModelClipEvent e) { events.add("changed " + e.getPlane()); }
		});
		show(clip, square());
		assertTrue(waitFor(() -> !dark(pixel(canvas, 70, 100)) && !dark(pixel(canvas, 130, 100))));
		// The same plane is set twice, yet only one changed event is expected, so repeating an
		// unchanged plane fires nothing.
		clip.setPlane0(-1, 0, 0, 0);
		clip.setPlane0(-1, 0, 0, 0);
		clip.setPlane0Enabled(true);
		assertTrue(waitFor(() -> dark(pixel(canvas, 70, 100)) != dark(pixel(canvas, 130, 100))),
			"one half is cut away");
		assertEquals(List.of("changed 0", "on 0"), events);
	}

	@Test
	void clippingPlaneCutsWithItsControls() {
		ClippingPlane plane = new ClippingPlane(false, false);
		ClippingPlane.CC cc = plane.getCC();
		// With the z factor 0 and the x factor 1 the plane cuts across x and hides one side of the
		// square. Flipping the x factor to -1 below hides the other side.
		cc.setPlane0ZFactor(0);
		cc.setPlane0XFactor(1);
		List<Object> group = new ArrayList<>(List.of(plane, square()));
		show(group);
		assertTrue(waitFor(() -> dark(pixel(canvas, 70, 100)) != dark(pixel(canvas, 130, 100))),
			"one half is cut away");
		boolean left = dark(pixel(canvas, 70, 100));
		cc.setPlane0XFactor(-1);
		frame.update();
		assertTrue(waitFor(() -> dark(pixel(canvas, 70, 100)) == !left), "the other half");
	}
}
