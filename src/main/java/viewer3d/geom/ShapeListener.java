package viewer3d.geom;

import java.util.EventListener;

/**
 * The listener interface for receiving ShapeEvents.
 */
public interface ShapeListener extends EventListener {
    /**
     * Invoked when a shape was changed.
     */
    public void shapeChanged(ShapeEvent ev);
}
