package viewer3d;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.Robot;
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
		long end = System.currentTimeMillis() + 20000;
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
}
