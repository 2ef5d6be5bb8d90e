/*
 * Prints the Icosaeder scene through the Printer's inner Printable into a 300 by 300 image and
 * checks the result. Page 0 exists on both calls and page 1 does not. A corner stays white, and
 * the point (100, 100) is coloured, neither white nor near black.
 */
package viewer3d.render.j3d;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import org.junit.jupiter.api.Test;

import viewer3d.geom.examples.Icosaeder;

class PrinterTest {

	@Test
	void pageShowsTheSceneRenderedOffScreen() throws Exception {
		Printer printer = new Printer();
		printer.setGroup(new Object[] { new Icosaeder() });
		Printable painter = printer.new PJobSource();
		BufferedImage page = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
		PageFormat format = new PageFormat();
		// a print job asks for each page twice; the first call only reports it
		assertEquals(Printable.PAGE_EXISTS, painter.print(page.getGraphics(), format, 0));
		assertEquals(Printable.PAGE_EXISTS, painter.print(page.getGraphics(), format, 0));
		assertEquals(Printable.NO_SUCH_PAGE, painter.print(page.getGraphics(), format, 1));
		assertEquals(Color.white.getRGB(), page.getRGB(5, 5), "white background");
		Color centre = new Color(page.getRGB(100, 100));
		assertNotEquals(Color.white, centre, "the shape");
		// The channel sum must exceed 60, so a shape drawn black or unlit fails even though it is
		// not white.
		assertTrue(centre.getRed() + centre.getGreen() + centre.getBlue() > 60, "not black");
	}
}
