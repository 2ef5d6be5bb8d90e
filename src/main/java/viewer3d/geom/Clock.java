package viewer3d.geom;

import javax.media.j3d.LineArray;

import viewer3d.translate.j3d.ShapeTranslator;

/**
 * A class representing a 3D clock face, drawn through its Java 3D
 * translator.
 */

public class Clock implements Renderable {

	static {
	    // Runs when Clock is initialized and registers J3DClock as its translator.
	    Renderable.translatorManager.registerTranslator(
			Clock.class, J3DClock.class);
	}

	/**
	 * Java 3D translator for the clock.
	 */
	public static class J3DClock extends ShapeTranslator
	{
		private static final int SECTIONS = 360;
		LineArray	array;

		/**
		 * Construct the clock geometry for a Java 3D system.
		 */
		public J3DClock() {
			init();
		}

		/**
		 * Does nothing; the geometry is built once in the constructor.
		 */
		public void render(Renderable renderable) {}

		// builds the circle of line segments and lengthens the tick marks
		private void init() {
			array = new LineArray( SECTIONS*2, LineArray.COORDINATES | LineArray.NORMALS);

			float coord[] = new float[SECTIONS*3*2];
			int i, j;
			float x, y;

			for( i=j=0; i<SECTIONS; i++) {
				// One degree per section. Each segment's two vertices share x and y on the unit
				// circle and differ only in z.
				float u = (float)Math.PI*i/(SECTIONS/2);
				x = (float)Math.sin(u);
				coord[j+0+3] = coord[j+0] = x;
				y = (float)Math.cos(u);
				coord[j+1+3] = coord[j+1] = y;
				j += 6;
			}

			// Set while every z is still 0, so the normals point outward in the plane.
			array.setNormals( 0, coord);

			// Making the longer segments for the clock ticker
			int br[] = { 60, 12, 4 };
			// Each pass lengthens every 6th, 30th and 90th degree by 0.02 on both sides. The mark
			// at 0 degrees then spans z -0.06 to 0.06, and unmarked segments have zero length.
			for( i=0; i<br.length; i++ ) {
				int b2 = br[i];
				int k = coord.length/b2;
				j = 0;
				for( int t=0; t<b2; t++ ) {
					coord[j+2] = coord[j+5] = (float)(coord[j+5] + 0.02);
					coord[j+2] = -coord[j+5];
					j += k;
				}
			}

			array.setCoordinates( 0, coord);

			shape3D.setGeometry( array);
		}
	}
}
