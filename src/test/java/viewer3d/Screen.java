package viewer3d;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.util.function.BooleanSupplier;

/**
 * Test helper: reads pixels of a shown component from the (Xvfb) screen and waits for
 * conditions with a bounded time.
 */
public class Screen {

	static Robot robot;

	public static Robot robot() {
		try {
			return robot != null ? robot : (robot = new Robot());
		} catch (AWTException e) {
			throw new IllegalStateException(e);
		}
	}

	/** the colour at (x, y) of the component, as shown on the screen */
	public static Color pixel(Component c, int x, int y) {
		Point p = c.getLocationOnScreen();
		return robot().getPixelColor(p.x + x, p.y + y);
	}

	/** the colour at the centre of the component */
	public static Color centre(Component c) {
		return pixel(c, c.getWidth() / 2, c.getHeight() / 2);
	}

	/** waits up to 20 seconds for the condition; returns whether it became true */
	public static boolean waitFor(BooleanSupplier condition) {
		return waitFor(condition, 20000);
	}

	/** waits up to the given milliseconds for the condition; returns whether it became true */
	public static boolean waitFor(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				return false;
			robot().delay(100);
		}
		return true;
	}

	/** whether the colour is near black */
	public static boolean dark(Color c) {
		return c.getRed() + c.getGreen() + c.getBlue() < 30;
	}

	/** whether the colour is near white */
	public static boolean white(Color c) {
		return c.getRed() + c.getGreen() + c.getBlue() > 735;
	}

	/**
	 * presses the mouse buttons at (x0, y0) of the component, drags in five steps to (x1, y1),
	 * waits, and releases there
	 */
	public static void drag(Component c, int buttons, int x0, int y0, int x1, int y1,
			int releaseDelay) {
		Point p = c.getLocationOnScreen();
		Robot r = robot();
		r.mouseMove(p.x + x0, p.y + y0);
		r.delay(100);
		r.mousePress(buttons);
		for (int i = 1; i <= 5; i++) {
			r.delay(60);
			r.mouseMove(p.x + x0 + (x1 - x0) * i / 5, p.y + y0 + (y1 - y0) * i / 5);
		}
		r.delay(releaseDelay);
		r.mouseRelease(buttons);
		r.delay(300);
	}

	/** types the key on the component, which is given the focus first, with Shift if asked */
	public static void type(Component c, int key, boolean shift) {
		c.requestFocus();
		Robot r = robot();
		r.delay(200);
		// one event at a time, as a person types: the key tools look at the first event of a batch
		if (shift) {
			r.keyPress(KeyEvent.VK_SHIFT);
			r.delay(150);
		}
		r.keyPress(key);
		r.delay(150);
		r.keyRelease(key);
		r.delay(150);
		if (shift)
			r.keyRelease(KeyEvent.VK_SHIFT);
		r.delay(150);
	}

	/**
	 * types the key until the condition holds, three times at most: the 3D tools take only the
	 * first event of the batch they wake up to, and a busy machine may batch a press with its
	 * release
	 */
	public static boolean typeUntil(Component c, int key, boolean shift, BooleanSupplier done) {
		for (int i = 0; i < 3; i++) {
			type(c, key, shift);
			if (waitFor(done, 5000))
				return true;
		}
		return false;
	}

	/** the first Canvas3D among the container's components */
	public static Component canvas(java.awt.Container c) {
		for (Component k : c.getComponents())
			if (k instanceof javax.media.j3d.Canvas3D)
				return k;
		return null;
	}
}
