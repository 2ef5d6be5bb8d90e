/*
 * Callbacks for a clip plane being enabled, disabled or changed.
 */
package viewer3d.scene;

import java.util.EventListener;

public interface ModelClipListener extends EventListener {
public void planeEnabled(ModelClipEvent e);
public void planeDisabled(ModelClipEvent e);
public void planeChanged(ModelClipEvent e);
}
