/*
 * Checks the generic shapes. Colour arrays take three floats per vertex and other lengths are
 * refused. A plane mesh spans its size from its origin, with every normal along -z.
 */
package viewer3d.geom;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class GenericShapesTest {

	@Test
	void coloursTakeThreeFloatsPerVertex() {
		GenericTriangShape triangle = new GenericTriangShape(new double[] { 0, 0, 0, 1, 0, 0, 0, 1, 0 });
		float[] rgb = { 1, 0, 0, 0, 1, 0, 0, 0, 1 };
		triangle.setColors(rgb);
		assertArrayEquals(rgb, triangle.getColors());
		assertThrows(IllegalArgumentException.class, () -> triangle.setColors(new float[3]));

		// A 2 by 2 mesh has 4 vertices and so takes 12 floats, while 4 floats are refused.
		GenericQuadMeshShape mesh = new GenericQuadMeshShape(2, 2);
		mesh.setColors(new float[12]);
		assertEquals(12, mesh.getColors().length);
		assertThrows(IllegalArgumentException.class, () -> mesh.setColors(new float[4]));
	}

	@Test
	void planeSpansItsSizeFromItsOrigin() {
		GenericQuadMeshShape mesh = new GenericQuadMeshShape(3, 3);
		double[] p = mesh.getPoints();
		// The default 3 by 3 plane steps 0.5 from 0 to 1 in x and y.
		assertArrayEquals(new double[] { 0, 0, 0, 0.5, 0, 0, 1, 0, 0 }, java.util.Arrays.copyOf(p, 9));
		assertArrayEquals(new double[] { 1, 1, 0 }, java.util.Arrays.copyOfRange(p, 24, 27));

		// The new plane is a 3 by 2 grid with x running 1 to 3 and y running 5 to 6 in steps of 1.
		mesh.createNewPlane(3, 2, 1, 2, 5, 1);
		assertArrayEquals(new double[] { 1, 5, 0, 2, 5, 0, 3, 5, 0, 1, 6, 0, 2, 6, 0, 3, 6, 0 },
			mesh.getPoints());
		float[] n = mesh.getNormals();
		for (int i = 0; i < n.length; i += 3)
			assertArrayEquals(new float[] { 0, 0, -1 }, new float[] { n[i], n[i + 1], n[i + 2] }, 1e-6f);
	}
}
