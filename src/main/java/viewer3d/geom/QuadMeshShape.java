package viewer3d.geom;

// Schnittstelle für Grafikobjekte, die als Gitter aus Vierecken dargestellt werden

public interface QuadMeshShape extends Renderable {
    /** Gibt die Anzahl der Gitterpunkte in x-Richtung zurück. 
	Es muß <code> getXSize() * getYSize() == getPoints().length/3 </code>
	erfüllt sein.
    */
    public int getXSize();
    
    /** Gibt die Anzahl der Gitterpunkte in y-Richtung zurück. 
	Es muß <code> getXSize() * getYSize() == getPoints().length/3 </code>
	erfüllt sein.
    */
    public int getYSize();
    
    /** Gibt die Koordinaten der Gitterpunkte zurück. 
	Der Punkt (x,y) hat den Index <code>y*getXSize()+x</code>.
	Zurückgegeben werden die Koordinaten [x0,y0,z0,x1,y1,z1....].
    */
    public double[] getPoints();
}
