package viewer3d.geom;

/**
 * getIndices refers to points by number, e.g. Icosaeder uses 0..11 for 36 coordinates.
 */
public interface TriangShape extends
				     Renderable
{

    /** Gibt die Koordinaten der Gitterpunkte zurück. 
     */
    public double[] getPoints();
    /** Gibt die ZellenIndizes zurueck. 
     */
    public int[] getIndices();
}
