/*
 * Edits a Color3f property through a lazily built ColorSlider and paints the current color in
 * property sheets. setValue keeps the slider in step, and slider changes come back through
 * setValue, which fires the property change.
 */
package viewer3d.beans;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyEditorSupport;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.vecmath.Color3f;

import viewer3d.gui.ColorSlider;

/**
  Editor for specifying colors in RGB space.
  Editing is supported with a ColorSlider.
 */
public class Color3fEditor extends PropertyEditorSupport {

  public Color3fEditor() {
    super();
    // Starts with a default color, so value is set before any caller supplies one.
    setValue(new Color3f());
  }

  public void setValue(Object v) { // ............................................
    value = (Color3f)v;
    if (customEditor != null) {
      customEditor.setColor3f(value);
    }
    super.setValue(value); // just fire the property change
  }

  public Component getCustomEditor() { // ........................................
    if (customEditor != null) return customEditor;
    // Built on first request and reused afterwards.
    customEditor = new ColorSlider();
    customEditor.setColor3f(value);
    customEditor.getModel().addChangeListener(
      new ChangeListener() {
        public void stateChanged(ChangeEvent e) {
          // Feeds the slider color back in; setValue also pushes it into the slider again.
          Color3fEditor.this.setValue( customEditor.getColor3f());
        }
      }
    );
    return customEditor;
  }

  public boolean supportsCustomEditor() { return true; }
  public boolean isPaintable() { return true; }

  public void paintValue(Graphics g, Rectangle box) { // .........................
    ColorSlider.paintValue(g, box, value);
  }

  Color3f value;
  ColorSlider customEditor;
}
