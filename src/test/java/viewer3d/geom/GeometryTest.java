/*
 * Checks the built-in geometry. Torus, Boy, Icosaeder, Axis and Plane have to compute the expected
 * points and indices. The generic triangle and quad-mesh shapes have to check array sizes and fire
 * ShapeEvents. Shapes shown in a ViewerFrame have to be drawn and redrawn after changes. The
 * screen tests poll pixel colours through Screen, lit geometry against a dark background. Two
 * subclasses registered with BackFaceKludge send a triangle and points through that translator.
 */
package viewer3d.geom;

import static org.junit.jupiter.api.Assertions.*;
import static viewer3d.Screen.*;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import viewer3d.geom.examples.Boy;
import viewer3d.geom.examples.Icosaeder;
import viewer3d.geom.examples.Torus;
import viewer3d.render.j3d.ViewerFrame;
import viewer3d.scene.AppearanceList;
import viewer3d.scene.DefaultScene;
import viewer3d.scene.TransformList;
import viewer3d.translate.j3d.BackFaceKludge;

class GeometryTest {

	/**
	 * Returns the i-th xyz triple of a flat coordinate array, so point(p, 4) is p[12] to p[14].
	 */
	static double[] point(double[] p, int i) {
		return Arrays.copyOfRange(p, 3 * i, 3 * i + 3);
	}

	@Test
	void torusGridLeavesOutTheSeamOnlyWhenClosed() {
		// Four columns times three rows make 12 points, or 36 doubles. Closed, the 4 columns split
		// the full turn, so column 1 is at a = π/2. Row 1 is at b = 2π/3.
		Torus torus = new Torus(2, 0.5, 4, 3);
		double[] p = torus.getPoints();
		assertEquals(36, p.length);
		// a = 0, b = 0 and a = pi/2 (a quarter of the closed range), b = 0
		assertArrayEquals(new double[] { 2, 0.5, 0 }, point(p, 0), 1e-12);
		assertArrayEquals(new double[] { 0, 0.5, 2 }, point(p, 1), 1e-12);
		// row 1: b = 2 pi / 3
		assertArrayEquals(new double[] { 2 + 0.5 * Math.sin(2 * Math.PI / 3), 0.5 * Math.cos(2 * Math.PI / 3), 0 },
			point(p, 4), 1e-12);

		List<Integer> changes = new ArrayList<>();
		torus.addShapeListener(e -> changes.add(e.getChanges()));
		torus.setIdentifyLeftAndRightMargin(false);
		p = torus.getPoints();
		// Opening the margin makes the last column repeat the first, which fires the one
		// POINTS_CHANGED event.
		assertArrayEquals(point(p, 0), point(p, 3), 1e-12, "open: the last column repeats the first");
		// Setting the big radius to its current value of 2 fires nothing.
		torus.setBigRadius(2);
		assertEquals(Arrays.asList(ShapeEvent.POINTS_CHANGED), changes, "only real changes fire");
	}

	@Test
	void boyUsesComplexArithmetic() {
		Boy boy = new Boy();
		// Small sizes keep the grid easy to check: every coordinate must be finite, and one point
		// is worked out by hand. A default Boy has 100 by 100 points.
		boy.setXSize(2);
		boy.setYSize(9);
		double[] p = boy.getPoints();
		for (double v : p)
			assertTrue(Double.isFinite(v));
		// the point at x = 0, y = pi/4, that is z = exp(i pi/4)
		double ax = -2 * Math.sqrt(5) / 7, cx = 0.5 - 4.0 / 21, norm = ax * ax + cx * cx;
		assertArrayEquals(new double[] { ax / norm, 0, cx / norm }, point(p, 3), 1e-12);
		assertEquals(100 * 100 * 3, new Boy().getPoints().length);
	}

	@Test
	void icosaederAndAxisBuildTheirTriangles() {
		Icosaeder ico = new Icosaeder();
		double[] p = ico.getPoints();
		// All 12 vertices lie on the unit sphere, and the 20 triangles give 60 indices, each from
		// 0 to 11.
		for (int i = 0; i < 12; i++) {
			double[] q = point(p, i);
			assertEquals(1, q[0] * q[0] + q[1] * q[1] + q[2] * q[2], 1e-6);
		}
		assertEquals(60, ico.getIndices().length);
		assertTrue(Arrays.stream(ico.getIndices()).allMatch(i -> i >= 0 && i < 12));

		Axis axis = new Axis(0.05, -1, 1, 0.75f, 1.75f, 3);
		// Asked for 3 segments, the axis uses 5: 5 rings of 3 points plus 2 more make 17 points,
		// and 5 × 18 = 90 indices. Point 16 is the tip at y = 1. A ratio of 1 is refused for x and
		// for y.
		assertEquals(3 * (3 * 5 + 2), axis.getPoints().length, "at least five segments");
		assertEquals(5 * 18, axis.getIndices().length);
		assertArrayEquals(new double[] { 0, 1, 0 }, point(axis.getPoints(), 16), "the tip");
		assertThrows(IllegalArgumentException.class, () -> axis.setXRatio(1));
		assertThrows(IllegalArgumentException.class, () -> axis.setYRatio(1));
		Plane plane = new Plane();
		// The Plane's first child is a grid of 100 points, or 300 doubles, drawn with polygon mode
		// 1, which the assertion message calls lines.
		QuadMeshShape grid = (QuadMeshShape) plane.get(0);
		assertEquals(300, grid.getPoints().length);
		assertEquals(1, plane.getAppearanceAttributes().getPolygonMode(), "drawn as lines");
		List<?> system = (List<?>) Axis.create3System(true);
		assertTrue(system instanceof AppearanceList);
		assertEquals(3, system.size());
		// create3System gives an AppearanceList of three entries. The third is turned about z, so
		// element 1 of its matrix is 1.
		assertEquals(1, ((TransformList) system.get(2)).getTransformation()[1], "turned about z");
	}

	@Test
	void triangShapeChecksSizesAndFiresItsChanges() {
		GenericTriangShape t = new GenericTriangShape();
		List<Integer> changes = new ArrayList<>();
		t.addShapeListener(e -> changes.add(e.getChanges()));
		// A default triangle faces +z. setNormals(1, …) replaces only floats 3 to 5. Six floats
		// starting at vertex 2 would run past the last vertex, so they are refused. Texture
		// coordinates take 2 floats per vertex, so 4 are refused and 6 accepted.
		assertArrayEquals(new float[] { 0, 0, 1, 0, 0, 1, 0, 0, 1 }, t.getNormals(), 1e-6f);
		t.setNormals(1, new float[] { 1, 0, 0 });
		assertArrayEquals(new float[] { 1, 0, 0 }, Arrays.copyOfRange(t.getNormals(), 3, 6));
		assertThrows(IllegalArgumentException.class, () -> t.setNormals(2, new float[6]));
		assertThrows(IllegalArgumentException.class, () -> t.setTextureCoords(new float[4]));
		t.setTextureCoords(new float[6]);
		t.setColors(new float[9]);
		// New points drop the colours and recompute the normals: with this winding the normals are
		// -z.
		t.setPoints(new double[] { 0, 0, 0, 0, 1, 0, 1, 0, 0 });
		assertNull(t.getColors(), "new points drop the colours");
		assertArrayEquals(new float[] { 0, 0, -1, 0, 0, -1, 0, 0, -1 }, t.getNormals(), 1e-6f,
			"and set normals: they are made anew");
		t.setIndices(new int[] { 0, 2, 1 });
		// The events arrive in call order: normals, colours, one event with changes 69 for
		// setPoints, then point indices.
		assertEquals(Arrays.asList(ShapeEvent.NORMALS_CHANGED, ShapeEvent.COLORS_CHANGED, 69,
			ShapeEvent.POINT_INDICES_CHANGED), changes);
		// Four indices do not make whole triangles. Twelve doubles are 4 points that two triangles
		// may share.
		assertThrows(IllegalArgumentException.class,
			() -> new GenericTriangShape(new double[9], new int[4]), "no whole triangles");
		assertEquals(6, new GenericTriangShape(new double[12], new int[] { 0, 1, 2, 0, 2, 3 }).getIndices().length,
			"triangles may share vertices");
	}

	@Test
	void quadMeshNormalsFollowClosure() {
		// a strip around the z axis: 4 columns on a square, 2 rows
		double[] p = { 1, 0, 0, 0, 1, 0, -1, 0, 0, 0, -1, 0, 1, 0, 1, 0, 1, 1, -1, 0, 1, 0, -1, 1 };
		// The strip has 4 columns on a unit square around z and two rows, at z = 0 and z = 1.
		// Closed in x, each normal points radially, so |n · q| in the xy plane is 1. Opened, point
		// 0 borders a quad on one side only and its normal tilts away from (±1, 0, 0).
		GenericQuadMeshShape mesh = new GenericQuadMeshShape(p, 4, 2, true, false);
		float[] n = mesh.getNormals();
		for (int i = 0; i < 8; i++) {
			double[] q = point(p, i);
			assertEquals(1, Math.abs(n[3 * i] * q[0] + n[3 * i + 1] * q[1]), 1e-6,
				"closed: each normal points radially");
		}
		mesh.setClosedInXDirection(false);
		assertNotEquals(1, Math.abs(mesh.getNormals()[0]), 1e-3, "open: the seam is not joined");
		// Nine doubles are 3 points where the 4 by 2 mesh needs 8. Nine texture floats are not 2
		// per point. setQuadMesh with 3 points cannot fill a 2 by 2 grid.
		assertThrows(IllegalArgumentException.class, () -> mesh.setPoints(new double[9]));
		assertThrows(IllegalArgumentException.class, () -> mesh.setTextureCoords(new float[9]));
		assertThrows(IllegalArgumentException.class, () -> mesh.setQuadMesh(new double[9], 2, 2));
	}

	@Test
	void changesAreDrawnAndPointsShown() {
		GenericTriangShape t = new GenericTriangShape(new double[] { -1, -1, 0, 1, -1, 0, 0, 1, 0 });
		ViewerFrame frame = new ViewerFrame();
		frame.setGroup(new Object[] { t, new PointRep(0.5, 0.5, 0, 1), new Clock() });
		frame.setBounds(0, 0, 200, 200);
		frame.show();
		try {
			Component canvas = canvas(frame);
			// The triangle must first cover the centre. Moving it away must darken the centre, the
			// point at (0.5, 0.5) must light a pixel near (150, 50), and a point of size 9 must
			// light pixels 3 away from the centre.
			assertTrue(waitFor(() -> !dark(centre(canvas))), "the triangle covers the centre");
			t.setPoints(new double[] { 5, 5, 0, 6, 5, 0, 5, 6, 0 });
			assertTrue(waitFor(() -> dark(centre(canvas))), "the view follows the change");
			assertTrue(waitFor(() -> litNear(canvas, 150, 50)), "the point is drawn");
			frame.setGroup(new DefaultScene(List.of(new PointRep(0, 0, 0, 9))));
			int x = canvas.getWidth() / 2, y = canvas.getHeight() / 2;
			assertTrue(waitFor(() -> !dark(pixel(canvas, x + 3, y + 3)) && !dark(pixel(canvas, x - 3, y - 3))),
				"the point is drawn with its size");
		} finally {
			frame.dispose();
		}
	}

	/** drawn through the back-face workaround, registered below */
	static class KludgedTriangle extends GenericTriangShape {
		KludgedTriangle(double[] points) {
			super(points);
		}
	}

	/**
	 * Like KludgedTriangle, this subclass exists so that the registration below sends it through
	 * BackFaceKludge while plain PointRep instances are unaffected.
	 */
	static class KludgedPoint extends PointRep {
		KludgedPoint(double x, double y, double z, float pointSize) {
			super(x, y, z, pointSize);
		}
	}

	@Test
	void backFaceWorkaroundDrawsUncolouredMeshesAndPoints() {
		// Translators are registered by class, so only these two test subclasses are routed
		// through BackFaceKludge.
		Renderable.translatorManager.registerTranslator(KludgedTriangle.class, BackFaceKludge.class);
		Renderable.translatorManager.registerTranslator(KludgedPoint.class, BackFaceKludge.class);
		ViewerFrame frame = new ViewerFrame();
		frame.setGroup(new DefaultScene(List.of(new KludgedTriangle(new double[] { -1, -1, 0, 1, -1, 0, 0, 1, 0 }))));
		frame.setBounds(0, 0, 200, 200);
		frame.show();
		try {
			Component canvas = canvas(frame);
			assertTrue(waitFor(() -> dark(pixel(canvas, 5, 5)) && !dark(centre(canvas))),
				"the uncoloured triangle is drawn");
			frame.setGroup(new DefaultScene(List.of(new KludgedPoint(-1, 0, 0, 9), new KludgedPoint(1, 0, 0, 9))));
			int x = canvas.getWidth() / 2, y = canvas.getHeight() / 2;
			// The two size-9 points at x = ±1 land about 20 pixels either side of the centre, and
			// each is probed 2 pixels off that spot. If x and z were swapped, both points would
			// project onto the centre and light it.
			assertTrue(waitFor(() -> !dark(pixel(canvas, x - 22, y - 2)) && !dark(pixel(canvas, x - 18, y + 2))
				&& !dark(pixel(canvas, x + 18, y - 2)) && !dark(pixel(canvas, x + 22, y + 2))),
				"both points are drawn with their size");
			assertTrue(dark(centre(canvas)), "no point is drawn with its x and z swapped");
		} finally {
			frame.dispose();
		}
	}

	/**
	 * Returns true if any pixel in the 7 by 7 square around (x, y) is not dark, which allows for a
	 * point drawn a few pixels off.
	 */
	static boolean litNear(Component c, int x, int y) {
		for (int i = -3; i <= 3; i++)
			for (int j = -3; j <= 3; j++)
				if (!dark(pixel(c, x + i, y + j)))
					return true;
		return false;
	}
}
