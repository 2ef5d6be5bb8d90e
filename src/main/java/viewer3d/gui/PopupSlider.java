package viewer3d.gui;

import java.awt.Button;
import java.awt.Container;
import java.awt.Point;
import java.awt.Scrollbar;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

/**
 * A button that shows, and on the next press hides, a popup window with a scrollbar beside it;
 * moving the scrollbar writes its value into the target text field.
 */
public class PopupSlider extends Button {
    TextField target;
    Scrollbar scrollbar;
    Window popup;

    public PopupSlider(TextField target) {
	super("...");
	this.target = target;
	scrollbar = new Scrollbar(Scrollbar.HORIZONTAL);
	scrollbar.addAdjustmentListener(new AdjustmentListener() {
		public void adjustmentValueChanged(AdjustmentEvent e) {
		    PopupSlider.this.target.setText(String.valueOf(e.getValue()));
		}
	    });
	addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    togglePopup();
		}
	    });
    }

    void togglePopup() {
	if (popup == null) {
	    // the popup belongs to the window that holds this button
	    Container owner = getParent();
	    while (!(owner instanceof Window))
		owner = owner.getParent();
	    popup = new Window((Window) owner);
	    popup.add(scrollbar);
	}
	if (popup.isVisible()) {
	    popup.setVisible(false);
	} else {
	    Point p = getLocationOnScreen();
	    popup.setBounds(p.x + getWidth(), p.y, 150, getHeight());
	    popup.setVisible(true);
	}
    }

}
