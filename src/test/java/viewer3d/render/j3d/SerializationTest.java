/*
 * Round-trips a ViewerFrame, a Viewer and a TransformList through Java serialization and checks
 * what comes back. Each copy is made by copy, which writes the object to a byte array and reads it
 * back as a separate instance. The frame and viewer tests then show the copy on screen and poll
 * its canvas until the corner is blue and the centre is not, which proves that both the background
 * colour and the group of shapes survived.
 */
package viewer3d.render.j3d;

import static org.junit.jupiter.api.Assertions.*;
import static viewer3d.Screen.*;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Label;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.vecmath.Color3f;

import org.junit.jupiter.api.Test;

import viewer3d.geom.examples.Icosaeder;
import viewer3d.scene.TransformList;
import viewer3d.tool.RotateTool;
import viewer3d.tool.ScaleTool;
import viewer3d.tool.Tool;

class SerializationTest {

	/**
	 * Writes o to an in-memory stream and closes that stream before its bytes are read, so all
	 * data is flushed, then returns the deserialized copy.
	 */
	static Object copy(Object o) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(o);
		}
		return new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
	}

	/**
	 * Each call returns a fresh, modifiable ArrayList holding a new Icosaeder, so the tests share
	 * no group.
	 */
	static List<Object> contents() {
		return new ArrayList<>(List.of(new Icosaeder()));
	}

	@Test
	void frameComesBackWithItsContentsColoursAndSides() throws Exception {
		ViewerFrame saved = new ViewerFrame("saved");
		saved.setBackgroundColor(new Color3f(0, 0, 1));
		saved.add(new Label("north"), BorderLayout.NORTH);
		saved.setGroup(contents());
		saved.setBounds(0, 0, 200, 220);
		saved.setExitOnClose(false);
		ViewerFrame frame = (ViewerFrame) copy(saved);
		try {
			assertEquals("saved", frame.getTitle());
			assertEquals(new Color3f(0, 0, 1), frame.getBackgroundColor());
			assertEquals("north", ((Label) ((BorderLayout) frame.getLayout())
				.getLayoutComponent(BorderLayout.NORTH)).getText());
			frame.show();
			Component canvas = canvas(frame);
			assertTrue(waitFor(() -> pixel(canvas, 3, 3).getBlue() > 200 && centre(canvas).getBlue() < 200),
				"drawn on blue");
		} finally {
			frame.dispose();
		}
	}

	@Test
	void viewerComesBackWithItsContentsColoursAndSides() throws Exception {
		Viewer saved = new Viewer();
		saved.setForeground(Color.red);
		saved.add(new Label("east"), BorderLayout.EAST);
		saved.setGroup(contents());
		saved.setBackground(Color.blue);
		Viewer viewer = (Viewer) copy(saved);
		assertEquals(Color.red, viewer.getForeground());
		assertEquals("east", ((Label) ((BorderLayout) viewer.getLayout())
			.getLayoutComponent(BorderLayout.EAST)).getText());
		Frame frame = new Frame();
		frame.setBackground(Color.gray);
		frame.add(viewer);
		frame.setBounds(0, 0, 260, 200);
		frame.show();
		try {
			Component canvas = canvas(viewer);
			assertTrue(waitFor(() -> canvas.isShowing() && pixel(canvas, 3, 3).getBlue() > 200
				&& centre(canvas).getBlue() < 200), "drawn on blue");
		} finally {
			frame.dispose();
		}
		// A Viewer whose foreground was never set must serialize too, and its copy keeps the
		// foreground null.
		assertNull(((Viewer) copy(new Viewer())).getForeground(), "a viewer without a foreground is saved too");
	}

	@Test
	void transformListKeepsItsTools() throws Exception {
		TransformList list = new TransformList();
		list.setManipulationTools(new Tool[] { new RotateTool(list) });
		// The first copy is taken before getManipulationTools has ever been called. The second is
		// taken after a read and a replacement, so both cases must carry the current tools.
		assertTrue(((TransformList) copy(list)).getManipulationTools()[0] instanceof RotateTool, "tools never read");
		list.getManipulationTools();
		list.setManipulationTools(new Tool[] { new ScaleTool(list) });
		assertTrue(((TransformList) copy(list)).getManipulationTools()[0] instanceof ScaleTool, "tools replaced after a read");
	}
}
