package viewer3d.geom;

/** Interface fuer veraenderbare Formen, die ShapeListener benachrichtigen
 */
public interface MutableShape extends Renderable, Mutable {
	
	/**
	 * Listeners added here receive ShapeEvents; remove them with removeShapeListener.
	 */
	public void addShapeListener(ShapeListener el);
	
	public void removeShapeListener(ShapeListener el);

}
