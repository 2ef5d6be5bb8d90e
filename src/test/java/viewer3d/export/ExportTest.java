/*
 * Checks the exporters by writing shapes into a temporary directory and reading the text back. BYU
 * output is parsed again through ByuFile. DXF, dotXSI and OFF output is matched against expected
 * fragments or whole files. The shapes are small enough that counts can be worked by hand:
 * Torus(2, 0.5, 4, 3) has 4 by 3 = 12 points and, being closed both ways, 12 quads.
 */
package viewer3d.export;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import viewer3d.geom.ByuFile;
import viewer3d.geom.GenericQuadMeshShape;
import viewer3d.geom.GenericTriangShape;
import viewer3d.geom.TriangShape;
import viewer3d.geom.examples.Icosaeder;
import viewer3d.geom.examples.Torus;

class ExportTest {

	/**
	 * JUnit injects a fresh directory for each test, so the files of one test never meet those of
	 * another.
	 */
	@TempDir
	Path dir;

	String read(String name) throws Exception {
		return new String(Files.readAllBytes(dir.resolve(name)));
	}

	/**
	 * Splits with limit -1 so that trailing empty strings are kept and a match at the very end
	 * still counts. For example, "aXbX" split on "X" gives [a, b, ""], a length of 3 and so a
	 * count of 2. The part is a regular expression.
	 */
	static int count(String text, String part) {
		return text.split(part, -1).length - 1;
	}

	@Test
	void byuIsReadBackByByuFile() throws Exception {
		Icosaeder ico = new Icosaeder();
		ByuOut out = new ByuOut(dir.resolve("ico").toString());
		out.setShape(ico);
		out.write();
		// The second line holds the part's first and last polygon, each right-aligned in six
		// characters.
		assertEquals("     1    20", read("ico.byu").split("\n")[1], "the part runs from polygon 1 to 20");
		ByuFile back = new ByuFile(dir.resolve("ico.byu").toString());
		assertArrayEquals(ico.getPoints(), back.getPoints(), 1e-9);
		assertEquals(20, back.getNumPatches());
		int[] in = ico.getIndices(), read = back.getIndices();
		// BYU indices are 1-based and the last index of each polygon is negated, so a triangle 0,
		// 4, 1 is written 1, 5, -2.
		for (int i = 0; i < in.length; i++)
			assertEquals(i % 3 == 2 ? -(in[i] + 1) : in[i] + 1, read[i], "1-based, last negated");

		// closed both ways: 4 x 3 points give 4 x 3 quads, the wrapping ones included
		out.setShape(new Torus(2, 0.5, 4, 3));
		out.write();
		back = new ByuFile(new File(out.getFileName()));
		assertEquals(12, back.getNumPatches());
		// Indices 32 to 35 are the ninth quad. Zero-based it is 8, 0, 1, 9: two points of the last
		// row joined to the matching points of the first row, written as 9, 1, 2, -10.
		assertArrayEquals(new int[] { 9, 1, 2, -10 }, java.util.Arrays.copyOfRange(back.getIndices(), 32, 36),
			"the last row wraps to the first");
		out.setShape((Object) new GenericQuadMeshShape(3, 2));
		out.write();
		back = new ByuFile(out.getFileName());
		// An open 3 by 2 mesh yields the quads 0, 3, 4, 1 and 1, 4, 5, 2 zero-based, and no
		// wrapping quad is written.
		assertArrayEquals(new int[] { 1, 4, 5, -2, 2, 5, 6, -3 }, back.getIndices(), "open: two quads");
	}

	@Test
	void dxfWritesAPolyfaceMesh() throws Exception {
		DXFOut out = new DXFOut(dir.resolve("torus").toString());
		out.setVerbose(false);
		out.setShape(new Torus(2, 0.5, 4, 3));
		out.write();
		String dxf = read("torus.dxf");
		// The POLYLINE header carries group 71 with the vertex count and group 72 with the face
		// count. Each point and each face is one VERTEX record, so the torus gives 12 + 12 = 24
		// records and the Icosaeder below gives 12 + 20 = 32.
		assertTrue(dxf.contains("POLYLINE\n66\n1\n10\n0\n20\n0\n30\n0\n70\n97\n71\n12\n72\n12\n"), dxf);
		assertEquals(24, count(dxf, "\nVERTEX\n"), "12 points and 12 faces");
		// The bounds come from the grid points. The outermost point in -x lies at -(2 + 0.5
		// sin(2π/3)) ≈ -2.433, not at the ideal -2.5.
		assertTrue(dxf.contains("$EXTMIN\n10\n-2.43"), "bounds in the header");
		assertTrue(dxf.trim().endsWith("SEQEND\n0\nENDSEC\n0\nEOF"));

		// The writer keeps the file name given at construction, so the second write replaces
		// torus.dxf.
		out.setShape(new Icosaeder());
		out.write();
		dxf = read("torus.dxf");
		assertTrue(dxf.contains("71\n12\n72\n20\n"));
		assertEquals(32, count(dxf, "\nVERTEX\n"));
	}

	@Test
	void dotXsiWritesKeyFramesAsShapeAnimation() throws Exception {
		DotXSIOut out = new DotXSIOut(dir.resolve("tri").toString());
		out.setVerbose(false);
		GenericTriangShape t = new GenericTriangShape();
		out.setShape(t);
		// setKeyFrame records the shape's current state and returns whether it was accepted. In
		// strict mode a frame with different indices is refused. After setStrict(1), the same
		// number of indices is enough. The last frame is then removed so that two frames are
		// written.
		assertTrue(out.setKeyFrame());
		t.setPoints(new double[] { 0, 0, 1, 1, 0, 1, 0, 1, 1 });
		assertTrue(out.setKeyFrame());
		t.setIndices(new int[] { 0, 2, 1 });
		assertFalse(out.setKeyFrame(), "strict: other indices are refused");
		out.setStrict(1);
		assertTrue(out.setKeyFrame(), "lax: the same number of indices will do");
		out.removeLastKeyFrame();
		out.write();
		String xsi = read("tri.xsi");
		assertTrue(xsi.startsWith("xsi 0300txt 0032\n"));
		assertTrue(xsi.contains("SI_Mesh MSH-tri {"));
		assertTrue(xsi.contains("\"NORMAL\","));
		assertTrue(xsi.contains("SI_TriangleList {\n            1,\n"));
		// The animation must be linear over 2 frames. Each frame's triangle list appears twice,
		// once for the points and once for the normals.
		assertTrue(xsi.contains("SI_ShapeAnimation SHPANIM-tri {\n            \"LINEAR\",\n            2,"), xsi);
		assertTrue(xsi.contains("SI_Shape SHP-tri-1 {"), "the second frame");
		assertTrue(xsi.contains("0,0.0,0.0,1.0,"), "its points, indexed");
		assertEquals(2, count(xsi, " 0,1,2,\n"), "one index list for the points, one for the normals");

		DotXSIOut mesh = new DotXSIOut(dir.resolve("mesh.xsi").toString());
		mesh.setVerbose(false);
		mesh.setShape(new Torus(2, 0.5, 4, 3));
		mesh.write();
		xsi = read("mesh.xsi");
		// The torus's 12 quads become a polygon list of 12, and a single frame writes no shape
		// animation.
		assertTrue(xsi.contains("SI_PolygonList {\n            12,\n"), xsi);
		assertFalse(xsi.contains("SI_ShapeAnimation"), "one frame is no animation");

		// In this 4 by 3 mesh, closed both ways, the quad across the x seam joins points 3, 0, 4,
		// 7. The corner quad 11, 8, 0, 3 wraps in both directions. Each quad appears once for the
		// points and once for the texture.
		GenericQuadMeshShape closed = new GenericQuadMeshShape(new double[36], 4, 3, true, true);
		closed.setTextureCoords(new float[24]);
		mesh.setShape(closed);
		mesh.write();
		xsi = read("mesh.xsi");
		assertEquals(2, count(xsi, " 3,0,4,7,\n"), "the x seam, for the points and for the texture");
		assertEquals(2, count(xsi, " 11,8,0,3,\n"), "the corner, for the points and for the texture");

		DotXSIOut frames = new DotXSIOut(dir.resolve("frames").toString());
		frames.setVerbose(false);
		frames.setShape(t);
		for (int i = 0; i < 3; i++) {
			t.setPoints(new double[] { i, 0, 0, 1, 0, 0, 0, 1, 0 });
			frames.setKeyFrame();
		}
		// The frames were recorded with a first x of 0, 1 and 2. After frame 0 is removed, frame 1
		// is the one recorded third, so its x is 2.
		frames.removeKeyFrame(0);
		assertEquals(2, ((TriangShape) frames.getKeyFrames().get(1)).getPoints()[0], "a later frame keeps its points");
	}

	@Test
	void offWritesVerticesFacesAndColours() throws Exception {
		GenericTriangShape t = new GenericTriangShape();
		t.setColors(new float[] { 1, 0, 0, 0, 1, 0, 0, 0, 1 });
		String file = dir.resolve("t.off").toString();
		OFFOut.write(file, t);
		// Coloured output starts with COFF and the vertex, face and edge counts. Each vertex is
		// then followed by its RGB and an alpha of 0.75, and each face by its vertex count and
		// indices. Without colours the output is plain OFF, and a write that fails surfaces as
		// UncheckedIOException.
		assertEquals("COFF\n3 1 0\n\n0.0 0.0 0.0   1.0 0.0 0.0  0.75\n1.0 0.0 0.0   0.0 1.0 0.0  0.75\n"
			+ "0.0 1.0 0.0   0.0 0.0 1.0  0.75\n\n3   0 1 2\n", read("t.off"));
		OFFOut plain = new OFFOut(new Icosaeder());
		plain.write(file);
		String off = read("t.off");
		assertTrue(off.startsWith("OFF\n12 20 0\n"), "a shape without colours gives a plain OFF");
		assertEquals(20, count(off, "\n3   "));
		new OFFOut(new GenericTriangShape()).write(file);
		assertTrue(read("t.off").startsWith("OFF\n3 1 0\n"), "a mesh whose colours are not set");
		assertThrows(UncheckedIOException.class, () -> OFFOut.write(dir.resolve("none/t.off").toString(), t),
			"a file that can't be written");
	}
}
