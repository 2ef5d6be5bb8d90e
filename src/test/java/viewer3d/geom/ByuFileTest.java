/*
 * Checks ByuFile reading. The no-argument shape is a cube of 8 points and 6 quads. A reader or a
 * URL can replace the data, malformed input raises an IOException that names the bad line, and the
 * shape is drawn in a frame. TRIANGLE is a minimal file: a header line, the part's polygon range,
 * three points written two per line, and one polygon.
 */
package viewer3d.geom;

import static org.junit.jupiter.api.Assertions.*;
import static viewer3d.Screen.*;

import java.awt.Component;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import viewer3d.render.j3d.ViewerFrame;
import viewer3d.scene.TransformList;

class ByuFileTest {

	static final String TRIANGLE = "1 3 1 3 0\n1 1\n"
		+ "         0.0         0.0         0.0         1.0         0.0         0.0\n"
		+ "         0.0         2.0         0.0\n"
		+ "     1     2    -3\n";

	@Test
	void readsPointsAndPolygons() throws IOException {
		ByuFile cube = new ByuFile();
		assertEquals(8, cube.getNumPoints());
		assertEquals(6, cube.getNumPatches());
		assertArrayEquals(new double[] { -1, -1, -1, 1, -1, -1 }, java.util.Arrays.copyOf(cube.getPoints(), 6));
		// Index 3 is the last index of the first quad, so it is stored negated.
		assertEquals(-2, cube.getIndices()[3], "a polygon ends with a negative index");

		ByuFile triangle = new ByuFile(new StringReader(TRIANGLE));
		assertArrayEquals(new double[] { 0, 0, 0, 1, 0, 0, 0, 2, 0 }, triangle.getPoints());
		assertArrayEquals(new int[] { 1, 2, -3 }, triangle.getIndices());
		assertArrayEquals(new int[] { 1, 2, -3 }, new ByuFile(new StringReader(TRIANGLE.trim())).getIndices(),
			"the last line may end without a line break");

		List<Integer> changes = new ArrayList<>();
		cube.addShapeListener(e -> changes.add(e.getChanges()));
		// readFrom replaces the cube's data and fires exactly one ShapeEvent, with changes 3, for
		// the new points and indices.
		cube.readFrom(new StringReader(TRIANGLE));
		assertEquals(3, cube.getNumPoints());
		assertEquals(List.of(3), changes, "reading fires a change of points and indices");
		cube.readFrom(ByuFile.class.getResource("default.byu"));
		assertEquals(8, cube.getNumPoints(), "read from a URL");
	}

	@Test
	void malformedFilesNameTheirLine() {
		IOException header = assertThrows(IOException.class,
			() -> new ByuFile(new StringReader("1 3 1 3 1\n")));
		assertEquals("malformed byu file1", header.getMessage());
		IOException points = assertThrows(IOException.class,
			() -> new ByuFile(new StringReader(TRIANGLE.replace("0.0\n         0.0         2.0", "0.0 x\n         0.0         2.0"))));
		assertEquals("malformed byu file, line 3", points.getMessage());
		IOException indices = assertThrows(IOException.class,
			() -> new ByuFile(new StringReader(TRIANGLE.replace("-3\n", "-3 7\n"))));
		assertEquals("malformed byu file, line 5", indices.getMessage());
		ByuFile kept = assertDoesNotThrow(() -> new ByuFile());
		// A read that fails part-way leaves the shape's previous 8 points in place.
		assertThrows(IOException.class, () -> kept.readFrom(new StringReader("1 2 3 4 0 5\n")));
		assertEquals(8, kept.getNumPoints(), "a failed read keeps the shape");
	}

	@Test
	void isDrawn() throws IOException {
		TransformList small = new TransformList();
		small.setTransformation(new double[] { 0.3, 0, 0, 0, 0, 0.3, 0, 0, 0, 0, 0.3, 0, 0, 0, 0, 1 });
		small.add(new ByuFile());
		ViewerFrame frame = new ViewerFrame();
		frame.setGroup(new Object[] { small });
		frame.setBounds(0, 0, 200, 200);
		frame.show();
		try {
			Component canvas = canvas(frame);
			// Scaled to 0.3, the cube has to light the canvas centre while pixel (2, 2) keeps the
			// dark background.
			assertTrue(waitFor(() -> !dark(centre(canvas)) && dark(pixel(canvas, 2, 2))));
		} finally {
			frame.dispose();
		}
	}
}
