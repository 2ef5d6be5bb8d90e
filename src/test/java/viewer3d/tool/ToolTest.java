/*
 * Each test gets a fresh DefaultViewerConfiguration showing an Icosaeder and waits until the scene
 * is drawn. It then drives the scene's tools with synthetic drags and key presses on the canvas,
 * and reads back the transformation arrays of the rotate, zoom and translate groups. The arrays
 * are 4x4 row-major: indices 3, 7 and 11 hold the translation and 0, 5 and 10 the diagonal.
 */
package viewer3d.tool;

import static java.awt.event.InputEvent.BUTTON1_DOWN_MASK;
import static java.awt.event.InputEvent.BUTTON2_DOWN_MASK;
import static java.awt.event.InputEvent.BUTTON3_DOWN_MASK;
import static org.junit.jupiter.api.Assertions.*;
import static viewer3d.Screen.*;

import java.awt.Component;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.awt.event.KeyEvent;
import java.util.Arrays;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import viewer3d.geom.examples.Icosaeder;
import viewer3d.render.j3d.ViewerFrame;
import viewer3d.scene.DefaultScene;
import viewer3d.scene.DefaultViewerConfiguration;
import viewer3d.scene.MutableTransformation;
import viewer3d.scene.TransformList;

/** The default scene's tools, driven by events on the frame's canvas. */
class ToolTest {

	static final double[] IDENTITY = { 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1 };

	DefaultViewerConfiguration config;
	DefaultScene scene;
	ViewerFrame frame;
	Component canvas;

	@BeforeEach
	void show() {
		config = new DefaultViewerConfiguration();
		config.setContents(new Object[] { new Icosaeder() });
		scene = config.getDefaultScene();
		frame = config.getViewerFrame();
		frame.setBounds(0, 0, 200, 200);
		frame.show();
		canvas = canvas(frame);
		assertTrue(waitFor(() -> !dark(centre(canvas))), "the scene is drawn");
	}

	@AfterEach
	void dispose() {
		frame.dispose();
	}

	static boolean changed(MutableTransformation t, double[] from) {
		return !Arrays.equals(t.getTransformation(), from);
	}

	@Test
	void button1RotatesAndSpinsOnQuickRelease() {
		MutableTransformation rot = scene.getRotateGroup();
		// The last drag argument is 400 here and 0 in the second drag, and only the 0 drag must
		// leave the group spinning.
		drag(canvas, BUTTON1_DOWN_MASK, 100, 100, 140, 100, 400);
		double[] t = rot.getTransformation();
		assertTrue(changed(rot, IDENTITY), "rotated");
		// The first column of a rotation has length 1, so its squared entries sum to 1 up to
		// rounding.
		assertEquals(1, t[0] * t[0] + t[4] * t[4] + t[8] * t[8], 1e-9, "a rotation");
		assertTrue(t[0] < 0.95, "turned: " + t[0]);
		// A drag along x turns the scene about y, which leaves t[5], the y row's y entry, at 1.
		assertEquals(1, t[5], 1e-4, "about the y axis, for a drag along x");
		// Expected to be false: the 500 ms wait must time out with the matrix unchanged.
		assertFalse(waitFor(() -> changed(rot, t), 500), "no spin after a slow release");

		drag(canvas, BUTTON1_DOWN_MASK, 100, 100, 140, 100, 0);
		double[] spun = rot.getTransformation();
		assertTrue(waitFor(() -> changed(rot, spun)), "spins after a quick release");
		assertFalse(changed(scene.getZoomGroup(), IDENTITY), "button 1 does not scale");
	}

	@Test
	void button3ScalesByTheHorizontalMovement() {
		MutableTransformation zoom = scene.getZoomGroup();
		drag(canvas, BUTTON3_DOWN_MASK, 100, 100, 150, 100, 100);
		double[] t = zoom.getTransformation();
		assertTrue(t[0] > 1.2, "grows when moved right: " + t[0]);
		// Scaling is uniform, so the three diagonal entries stay equal.
		assertEquals(t[0], t[5], 1e-12);
		assertEquals(t[0], t[10], 1e-12);
		drag(canvas, BUTTON3_DOWN_MASK, 150, 100, 100, 100, 100);
		assertTrue(zoom.getTransformation()[0] < t[0], "shrinks when moved left");
		assertArrayEquals(IDENTITY, scene.getRotateGroup().getTransformation());
	}

	@Test
	void button2Translates() {
		MutableTransformation trans = scene.getTranslateGroup();
		drag(canvas, BUTTON2_DOWN_MASK, 100, 100, 150, 60, 100);
		double[] t = trans.getTransformation();
		assertTrue(t[3] > 0.1, "moved right: " + t[3]);
		assertTrue(t[7] > 0.1, "moved up: " + t[7]);
		// A button-2 drag changes only the x and y translation, and z keeps the -10 the default
		// scene starts with.
		assertEquals(-10, t[11], 1e-9, "not in depth");
	}

	@Test
	void f1FitsTheSceneAndPresetsStoreAndRestore() {
		MutableTransformation trans = scene.getTranslateGroup();
		// F1 centres the scene in x and y and brings it closer than -10, with z still negative.
		assertTrue(typeUntil(canvas, KeyEvent.VK_F1, false, () -> trans.getTransformation()[11] != -10),
			"F1 moves the scene");
		double[] fitted = trans.getTransformation();
		assertEquals(0, fitted[3], 0.01, "centred");
		assertEquals(0, fitted[7], 0.01, "centred");
		assertTrue(fitted[11] > -10 && fitted[11] < 0, "closer, still in front: " + fitted[11]);

		// The fourth tool of the translate group is cast to TransformPresets. Its presets map is
		// keyed by the key's name.
		TransformPresets presets = (TransformPresets) trans.getManipulationTools()[3];
		// Shift+F2 stores the current transformation under F2. Plain F2 restores it after a drag,
		// and F3, which was never stored, gives the identity.
		assertTrue(typeUntil(canvas, KeyEvent.VK_F2, true, () -> presets.presets.containsKey("F2")),
			"Shift+F2 stores");
		drag(canvas, BUTTON2_DOWN_MASK, 100, 100, 150, 100, 100);
		assertTrue(changed(trans, fitted));
		assertTrue(typeUntil(canvas, KeyEvent.VK_F2, false, () -> !changed(trans, fitted)),
			"F2 restores the stored preset");
		assertTrue(typeUntil(canvas, KeyEvent.VK_F3, false, () -> !changed(trans, IDENTITY)),
			"an unknown preset is the identity");
	}

	@Test
	void debugToolsPrintTheDragsOfTheirButton() {
		TransformList list = new TransformList();
		list.add(new Icosaeder());
		// Replaces the scene's contents with a list driven by the two debug tools, whose output is
		// captured from System.out.
		list.setManipulationTools(new Tool[] { new DebugMouseTool(list), new DebugTool(list) });
		config.setContents(new Object[] { list });
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			drag(canvas, BUTTON1_DOWN_MASK, 100, 100, 130, 100, 100);
			// The button-1 drag must print no drag lines from the mouse tool. The debug tool
			// prints each motion event with its condition; mask 32 is AWT's mouse-motion event
			// mask.
			assertFalse(printed.toString().contains("drag"), "button 1 is not the mouse tool's");
			assertTrue(printed.toString().contains(
				"viewer3d.tool.AWTEventCondition[mask=32, event=java.awt.event.MouseEvent[MOUSE_DRAGGED"),
				"the debug tool prints motion while selected: " + printed);
			drag(canvas, BUTTON2_DOWN_MASK, 100, 100, 130, 100, 100);
		} finally {
			System.setOut(out);
		}
		String s = printed.toString();
		// The button-2 drag from (100, 100) to (130, 100) must print start, move and end lines,
		// and "startet" is matched exactly as the tool prints it.
		assertTrue(s.contains(" drag startet at (100, 100)"), s);
		assertTrue(s.contains(" drag at ("), s);
		assertTrue(s.contains(" drag ended at (130, 100)"), s);
	}
}
