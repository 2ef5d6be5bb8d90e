/*
 * Checks the bean support for the viewer classes. Introspector must find the BeanInfo data:
 * property editors, customizers, event sets and icons. The tag editors must map text to Java 3D
 * constants and back, and the colour editor and customizers must edit the beans they are given.
 * The property helper throws when a name is absent, so a hidden property is asserted by expecting
 * an exception. The customizers are driven directly through their components, and no window is
 * shown.
 */
package viewer3d.beans;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.nio.file.Path;
import java.util.Arrays;

import javax.media.j3d.ColoringAttributes;
import javax.media.j3d.PolygonAttributes;
import javax.media.j3d.RenderingAttributes;
import javax.media.j3d.TransparencyAttributes;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.vecmath.Color3f;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import viewer3d.export.ByuOut;
import viewer3d.geom.ByuFile;
import viewer3d.geom.examples.Icosaeder;
import viewer3d.geom.examples.Torus;
import viewer3d.render.j3d.ViewerFrame;
import viewer3d.scene.AppearanceAttr;
import viewer3d.scene.TransformList;

class BeansTest {

	/**
	 * Streams every property descriptor of the bean's BeanInfo and returns the first with the
	 * given name. orElseThrow raises NoSuchElementException when none matches, and the
	 * hidden-property check depends on that.
	 */
	static PropertyDescriptor property(Class<?> bean, String name) throws Exception {
		return Arrays.stream(Introspector.getBeanInfo(bean).getPropertyDescriptors())
			.filter(p -> p.getName().equals(name)).findFirst().orElseThrow();
	}

	@Test
	void introspectionFindsTheBeanInfos() throws Exception {
		assertEquals(Color3fEditor.class, property(ViewerFrame.class, "backgroundColor").getPropertyEditorClass());
		assertNotNull(property(ViewerFrame.class, "title"), "the frame's own properties stay");
		// The frame inherits "background" from Component, yet its BeanInfo must leave it out, so
		// the lookup has to throw.
		assertThrows(Exception.class, () -> property(ViewerFrame.class, "background"), "hidden");
		assertEquals(PolygonModeEditor.class, property(AppearanceAttr.class, "polygonMode").getPropertyEditorClass());
		assertEquals(PolygonCullFaceEditor.class, property(AppearanceAttr.class, "polygonCullFace").getPropertyEditorClass());
		assertEquals(Color3fEditor.class, property(AppearanceAttr.class, "diffuseColor").getPropertyEditorClass());

		// TransformList's BeanInfo must name a customizer class, keep the transformation property
		// and declare an event set called "transform".
		BeanInfo list = Introspector.getBeanInfo(TransformList.class);
		assertEquals(MutableTransformCustomizer.class, list.getBeanDescriptor().getCustomizerClass());
		assertNotNull(property(TransformList.class, "transformation"));
		assertTrue(Arrays.stream(list.getEventSetDescriptors()).anyMatch(e -> e.getName().equals("transform")));
		assertEquals(ByuFileCustomizer.class,
			Introspector.getBeanInfo(ByuFile.class).getBeanDescriptor().getCustomizerClass());

		BeanInfo torus = Introspector.getBeanInfo(Torus.class);
		// The 16x16 colour icon has to load as an image 16 pixels wide, while asking for a mono
		// 32x32 icon gives null rather than an error.
		Image icon = torus.getIcon(BeanInfo.ICON_COLOR_16x16);
		assertNotNull(icon);
		assertEquals(16, new javax.swing.ImageIcon(icon).getIconWidth(), "the placeholder loads");
		assertNull(torus.getIcon(BeanInfo.ICON_MONO_32x32));
		assertNotNull(property(Torus.class, "bigRadius"));
	}

	@Test
	void tagEditorsMapTagsToJava3dConstants() {
		// Each tag editor is exercised both ways: setAsText turns a tag into its constant, and
		// setValue with a constant gives the tag back from getAsText. Unknown text such as "dots"
		// throws IllegalArgumentException. An unknown constant such as 99 reads back as "invalid"
		// in the transparency editor.
		PolygonModeEditor mode = new PolygonModeEditor();
		mode.setAsText("lines");
		assertEquals(PolygonAttributes.POLYGON_LINE, mode.getValue());
		mode.setValue(PolygonAttributes.POLYGON_POINT);
		assertEquals("points", mode.getAsText());
		assertThrows(IllegalArgumentException.class, () -> mode.setAsText("dots"));
		PolygonCullFaceEditor cull = new PolygonCullFaceEditor();
		// setValue is given the tag string here rather than the constant, yet getValue still
		// returns CULL_NONE, so the cull-face editor accepts either form.
		cull.setValue("none");
		assertEquals(PolygonAttributes.CULL_NONE, cull.getValue());
		TransparencyModeEditor transparency = new TransparencyModeEditor();
		transparency.setAsText("screen door");
		assertEquals(TransparencyAttributes.SCREEN_DOOR, transparency.getValue());
		transparency.setValue(TransparencyAttributes.NONE);
		assertEquals("none", transparency.getAsText());
		transparency.setValue(99);
		assertEquals("invalid", transparency.getAsText());
		AlphaTestEditor alpha = new AlphaTestEditor();
		alpha.setAsText("if greater");
		assertEquals(RenderingAttributes.GREATER, alpha.getValue());
		ShadeModelEditor shade = new ShadeModelEditor();
		shade.setAsText("gouraud");
		assertEquals(ColoringAttributes.SHADE_GOURAUD, shade.getValue());
	}

	@Test
	void colorEditorShowsItsColourAsText() {
		Color3fEditor editor = new Color3fEditor();
		// The text form lists the three float components in brackets, so (1, 0.5, 0) reads "(1.0,
		// 0.5, 0.0)".
		editor.setValue(new Color3f(1, 0.5f, 0));
		assertEquals("(1.0, 0.5, 0.0)", editor.getAsText());
		// The custom editor is a ColorSlider. Setting a green of 128 on it has to arrive in the
		// editor's value as a green of 0.5, which shows the slider is tied to the edited value.
		viewer3d.gui.ColorSlider slider = (viewer3d.gui.ColorSlider) editor.getCustomEditor();
		slider.setColor(new java.awt.Color(0, 128, 0));
		assertEquals(new Color3f(0, 0.5f, 0), editor.getValue(), "the slider edits the value");
	}

	@Test
	void customizersEditTheirBeans(@TempDir Path dir) throws Exception {
		TransformList list = new TransformList();
		MutableTransformCustomizer transform = new MutableTransformCustomizer();
		// The table shows the 16-element transformation in row-major order: cell (0, 3) is element
		// 3, cell (1, 3) is element 7 and cell (2, 3) is element 11, as the checks below rely on.
		transform.setObject(list);
		JTable table = (JTable) transform.getComponentAt(0);
		// The edit goes through the table's real cell editor: editCellAt starts it, its text field
		// receives "2", and stopCellEditing commits the value through the model into the bean.
		assertTrue(table.editCellAt(0, 3), "the cell starts an editor");
		((JTextField) table.getEditorComponent()).setText("2");
		assertTrue(table.getCellEditor().stopCellEditing());
		assertEquals(2.0, list.getTransformation()[3], "the table edits the bean");
		list.setTransformation(new double[] { 1, 0, 0, 0, 0, 1, 0, 7, 0, 0, 1, 0, 0, 0, 0, 1 });
		assertEquals(7.0, transform.matrixModel.getValueAt(1, 3), "the bean's changes reach the table");
		TransformList turned = new TransformList();
		turned.setTransformation(new double[] { 0, -1, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1 });
		// The new bean is a quarter turn about z, with element 1 equal to -1. Switching beans must
		// refresh the rotation pane as well as the table.
		transform.setObject(turned);
		assertEquals(-1.0, transform.rotationPane.getTransformation()[1], "a new bean reaches the rotation pane");
		// After setObject(null), table edits must leave the previous bean untouched. Setting the
		// bean again must make the table follow its changes once more.
		transform.setObject(null);
		transform.matrixModel.setValueAt(5.0, 0, 3);
		assertEquals(0.0, turned.getTransformation()[3], "a bean that was let go is not edited");
		transform.setObject(turned);
		turned.setTransformation(new double[] { 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 9, 0, 0, 0, 1 });
		assertEquals(9.0, transform.matrixModel.getValueAt(2, 3), "the bean set again is followed");

		// A BYU file is written first so that the file chooser has a real file to approve. The
		// customizer stays disabled until a bean is set. Filter 1 accepts "cube.Byu", so its
		// extension match ignores case. Approving the selection reads the file into the bean,
		// which gives the Icosaeder's 12 points.
		ByuOut out = new ByuOut(dir.resolve("ico").toString());
		out.setShape(new Icosaeder());
		out.write();
		ByuFile byu = new ByuFile();
		ByuFileCustomizer customizer = new ByuFileCustomizer();
		assertFalse(customizer.isEnabled());
		customizer.setObject(byu);
		assertTrue(customizer.isEnabled());
		ByuFileCustomizer.FilePane files = (ByuFileCustomizer.FilePane) customizer.getComponentAt(0);
		assertTrue(files.getChoosableFileFilters()[1].accept(new java.io.File("cube.Byu")));
		files.setSelectedFile(new java.io.File(out.getFileName()));
		files.approveSelection();
		assertEquals(12, byu.getNumPoints(), "the file is read into the bean");
	}
}
