/*
 * Checks the GUI parts. PopupSlider shows a scrollbar popup that writes into its text field.
 * ColorModel and ColorSlider keep their components and colour in step and report changes.
 * MatrixModel edits a 16-element matrix row by row, and RotationPane turns under a mouse drag.
 * Shown widgets are driven through Robot and polled with Screen.waitFor.
 */
package viewer3d.gui;

import static java.awt.event.InputEvent.BUTTON1_DOWN_MASK;
import static org.junit.jupiter.api.Assertions.*;
import static viewer3d.Screen.*;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Point;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFrame;

import org.junit.jupiter.api.Test;

class GuiTest {

	@Test
	void popupSliderWritesTheScrollbarValueIntoItsField() {
		Frame frame = new Frame();
		frame.setLayout(new FlowLayout());
		TextField field = new TextField(5);
		PopupSlider slider = new PopupSlider(field);
		frame.add(field);
		frame.add(slider);
		frame.setBounds(0, 0, 300, 100);
		frame.show();
		try {
			assertTrue(waitFor(slider::isShowing));
			// An ActionEvent dispatched on the button toggles the popup: the first shows it beside
			// the button, and the second hides it.
			slider.dispatchEvent(new ActionEvent(slider, ActionEvent.ACTION_PERFORMED, ""));
			assertTrue(waitFor(() -> slider.popup.isShowing()), "pressing shows the popup");
			assertTrue(slider.popup.getX() >= slider.getLocationOnScreen().x + slider.getWidth(),
				"beside the button");
			// a click on the scrollbar's right arrow moves it by one
			Point p = slider.scrollbar.getLocationOnScreen();
			// The press lands 4 pixels inside the scrollbar's right end, on its arrow, and one
			// step moves the value so that the field reads 1.
			robot().mouseMove(p.x + slider.scrollbar.getWidth() - 4, p.y + slider.scrollbar.getHeight() / 2);
			robot().mousePress(BUTTON1_DOWN_MASK);
			robot().mouseRelease(BUTTON1_DOWN_MASK);
			assertTrue(waitFor(() -> "1".equals(field.getText())), "field: " + field.getText());
			slider.dispatchEvent(new ActionEvent(slider, ActionEvent.ACTION_PERFORMED, ""));
			assertTrue(waitFor(() -> !slider.popup.isShowing()), "pressing again hides it");
		} finally {
			frame.dispose();
		}
	}

	@Test
	void colorModelStartsAtItsColourAndReportsChanges() {
		ColorModel model = new ColorModel(1f, 0.5f, 0.25f);
		assertEquals(1f, model.r());
		assertEquals(0.5f, model.g());
		assertEquals(0.25f, model.b());
		List<Object> colours = new ArrayList<>();
		model.addPropertyChangeListener(e -> colours.add(e.getNewValue()));
		// Setting the green scale to 64 makes g() 0.25 and fires a single property change that
		// carries the whole colour.
		model.green().setValue(64);
		assertEquals(0.25f, model.g());
		assertEquals(Arrays.asList(new Color(1f, 0.25f, 0.25f)), colours);
		colours.clear();
		// A colour event sets all three components yet reports the resulting colour only once, not
		// once per component.
		model.propertyChange(new java.beans.PropertyChangeEvent(this, ColorModel.COLOR_PROPERTY, null,
			new Color(64, 128, 192)));
		assertArrayEquals(new float[] { 0.25f, 0.5f, 0.75f }, new float[] { model.r(), model.g(), model.b() },
			"a colour event sets every component");
		assertEquals(Arrays.asList(new Color(0.25f, 0.5f, 0.75f)), colours, "and reports the whole colour once");
	}

	@Test
	void colorSliderFollowsAndEditsItsColour() {
		ColorSlider slider = new ColorSlider();
		List<Color> seen = new ArrayList<>();
		slider.getModel().addChangeListener(e -> seen.add(slider.getColor()));
		slider.setColor(new Color(10, 20, 30));
		assertEquals(20, slider.green.getValue(), "the sliders follow the colour");
		slider.red.setValue(200);
		assertEquals(new Color(200, 20, 30), slider.getColor());
		assertEquals(new Color(200, 20, 30), seen.get(seen.size() - 1));
		// toColor turns 0.5 into 128 and clamps 1.0 to 255.
		assertEquals(new Color(128, 255, 0), ColorSlider.toColor(new javax.vecmath.Color3f(0.5f, 1f, 0f)),
			"1.0 is clamped to 255");
	}

	@Test
	void matrixModelEditsItsCellsAndReportsThem() {
		MatrixModel model = new MatrixModel(new double[16]);
		List<String> events = new ArrayList<>();
		model.addTableModelListener(e -> events.add(e.getFirstRow() + "," + e.getColumn()));
		// Row 2, column 3 lands in element 2 × 4 + 3 = 11. Setting the same value again fires no
		// event, and data of 9 elements is refused.
		model.setValueAt(5.0, 2, 3);
		model.setValueAt(5.0, 2, 3);
		double[] d = new double[16];
		model.getData(d);
		assertEquals(5.0, d[11], "row major");
		assertEquals(Arrays.asList("2,3"), events, "an equal value fires nothing");
		assertThrows(IllegalArgumentException.class, () -> model.setData(new double[9]));
	}

	@Test
	void rotationPaneRotatesWithTheMouseAndReportsIt() {
		JFrame frame = new JFrame();
		RotationPane pane = new RotationPane();
		List<Object> events = new ArrayList<>();
		pane.addTransformListener(events::add);
		frame.getContentPane().add(pane);
		frame.setBounds(0, 0, 200, 200);
		frame.setVisible(true);
		try {
			assertTrue(waitFor(pane::isShowing));
			// The pause gives the newly shown pane time to settle. The drag from (100, 100) to
			// (140, 120) must then notify the listeners and move element 0 below 0.999, away from
			// the identity.
			robot().delay(1000);
			drag(pane, BUTTON1_DOWN_MASK, 100, 100, 140, 120, 100);
			assertFalse(events.isEmpty(), "listeners hear the rotation");
			double[] t = pane.getTransformation();
			assertTrue(t[0] < 0.999, "rotated: " + Arrays.toString(t));
		} finally {
			frame.dispose();
		}
	}
}
