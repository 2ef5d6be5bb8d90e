/*
 * Shows a ViewerFrame holding an Icosaeder, checks that the shape is drawn bright on a dark
 * background, and switches the background with the W and B keys. It then disposes and shows the
 * same frame again.
 */
package viewer3d.render.j3d;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static viewer3d.Screen.*;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.util.Arrays;

import javax.media.j3d.Canvas3D;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import viewer3d.geom.examples.Icosaeder;

class ViewerFrameTest {

	ViewerFrame frame;

	@AfterEach
	void dispose() {
		frame.dispose();
	}

	@Test
	void showsShapesAndSwitchesBackgroundWithKeys() {
		frame = new ViewerFrame("test");
		frame.setGroup(new Object[] { new Icosaeder() });
		frame.setBounds(0, 0, 200, 200);
		frame.show();
		Component canvas = canvas(frame);
		assertTrue(waitFor(() -> !dark(centre(canvas)) && dark(pixel(canvas, 3, 3))),
			"the shape is drawn on black");
		assertTrue(typeUntil(canvas, KeyEvent.VK_W, false, () -> white(pixel(canvas, 3, 3))),
			"W makes it white");
		assertTrue(typeUntil(canvas, KeyEvent.VK_B, false, () -> dark(pixel(canvas, 3, 3))),
			"B makes it black");
		// After dispose and show, the frame must still hold exactly one Canvas3D and must draw in
		// it again.
		frame.dispose();
		frame.show();
		assertEquals(1, Arrays.stream(frame.getComponents()).filter(c -> c instanceof Canvas3D).count(),
			"shown again, the frame holds one canvas");
		Component again = canvas(frame);
		assertTrue(waitFor(() -> !dark(centre(again)) && dark(pixel(again, 3, 3))), "and draws in it");
	}
}
