/*
 * Puts a Viewer panel in an AWT frame with an empty group and a blue background, and checks that
 * the AWT background becomes the 3D background. Edits to the shared group list must appear after
 * the U key or update(), and F9 must print the translator listing.
 */
package viewer3d.render.j3d;

import static org.junit.jupiter.api.Assertions.*;
import static viewer3d.Screen.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import viewer3d.geom.examples.Icosaeder;

class ViewerTest {

	@Test
	void panelDrawsItsGroupOnItsAwtBackground() {
		Frame frame = new Frame();
		Viewer viewer = new Viewer();
		List<Object> group = new ArrayList<>();
		viewer.setGroup(group);
		viewer.setBackground(Color.blue);
		frame.add(viewer);
		frame.setBounds(0, 0, 200, 200);
		frame.show();
		// System.out is captured for the F9 listing and restored in finally, so a failed wait
		// leaves output as it was.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		try {
			Component canvas = canvas(viewer);
			assertTrue(waitFor(() -> pixel(canvas, 3, 3).getBlue() > 200 && centre(canvas).getBlue() > 200),
				"the AWT background is the 3D background");
			group.add(new Icosaeder());
			assertTrue(typeUntil(canvas, KeyEvent.VK_U, false, () -> centre(canvas).getBlue() < 200),
				"U updates the drawing");
			group.clear();
			viewer.update();
			assertTrue(waitFor(() -> centre(canvas).getBlue() > 200), "a removed shape goes");
			group.add(new Icosaeder());
			viewer.update();
			System.setOut(new PrintStream(printed, true));
			assertTrue(typeUntil(canvas, KeyEvent.VK_F9, false,
				() -> printed.toString().contains("viewer3d.geom.examples.Icosaeder")), "F9 lists the translators");
		} finally {
			System.setOut(out);
			frame.dispose();
		}
		// Checked on the full captured text after the frame is gone: the shape must be listed as
		// translated to a Shape3D.
		assertTrue(printed.toString().contains("--> javax.media.j3d.Shape3D"), printed.toString());
	}
}
