package viewer3d.render.j3d;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static viewer3d.Screen.*;

import java.awt.Component;
import java.awt.event.KeyEvent;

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

	static Canvas3D canvas(java.awt.Container c) {
		for (Component k : c.getComponents())
			if (k instanceof Canvas3D)
				return (Canvas3D) k;
		return null;
	}

	static void release(Component source, int key) {
		source.dispatchEvent(new KeyEvent(source, KeyEvent.KEY_RELEASED,
			System.currentTimeMillis(), 0, key, KeyEvent.CHAR_UNDEFINED));
	}

	@Test
	void showsShapesAndSwitchesBackgroundWithKeys() {
		frame = new ViewerFrame("test");
		frame.setGroup(new Object[] { new Icosaeder() });
		frame.setBounds(0, 0, 200, 200);
		frame.show();
		Canvas3D canvas = canvas(frame);
		assertTrue(waitFor(() -> !dark(centre(canvas)) && dark(pixel(canvas, 3, 3))),
			"the shape is drawn on black");
		release(canvas, KeyEvent.VK_W);
		assertTrue(waitFor(() -> white(pixel(canvas, 3, 3))), "W makes it white");
		release(canvas, KeyEvent.VK_B);
		assertTrue(waitFor(() -> dark(pixel(canvas, 3, 3))), "B makes it black");
	}
}
