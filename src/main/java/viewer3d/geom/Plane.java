/*
 * Scene node holding one flat 10×10 quad mesh. Its appearance attributes get polygon cull face 0
 * and polygon mode 1.
 */
package viewer3d.geom;

import viewer3d.scene.AppearanceAttr;
import viewer3d.scene.AppearanceList;

public class Plane extends AppearanceList {
	public Plane() {
	    add(new PlaneRep());
	    AppearanceAttr attr = getAppearanceAttributes();
	    attr.setPolygonCullFace(0);
		attr.setPolygonMode(1);
	}
	static class PlaneRep implements QuadMeshShape {
	    static double[] POINTS = new double[10*10*3];
	    static {
		float tmp = -1;
		for (int y =0; y < 10; y++) {
		    for (int x = 0; x < 10; x++) {
			// Each pass sets the y-coordinate of point (column x, row y) and the x-coordinate of
			// point (column y, row x) to tmp. Point 23 therefore lies at (-0.4, -0.6, -1e-6), and
			// the grid spans -1 to about 0.8.
			POINTS[y*10*3+x*3 +1] = POINTS[y*3+x*10*3] = tmp;
			POINTS[y*3+x*10*3 + 2] = -1e-6;
		    }
		    tmp += 0.2f;
		}
	    }
	    public int getXSize() {return 10;}
	    public int getYSize() {return 10;}
	    public double[] getPoints() { return POINTS;}
	}
    }
