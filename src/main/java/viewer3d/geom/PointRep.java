package viewer3d.geom;

/**
 * A single point at a position, drawn with a point size.
 * @see viewer3d.translate.j3d.PointTranslator
 */
public class PointRep implements Renderable {

	double x, y, z;
	float pointSize;

	public PointRep(double x, double y, double z, float pointSize) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.pointSize = pointSize;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getZ() {
		return z;
	}

	public float getPointSize() {
		return pointSize;
	}
}
