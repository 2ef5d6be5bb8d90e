/*
 * Checks the default scene's nesting and starting state, the loading of a configuration from a
 * properties file, and how PD turns property text into bean values. Property keys are a class name
 * and a property name joined by a dot. A value that cannot be converted leaves its property as it
 * was instead of failing the load.
 */
package viewer3d.scene;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Rectangle;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.vecmath.Color3f;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import viewer3d.beans.PD;
import viewer3d.geom.examples.Icosaeder;
import viewer3d.geom.examples.Torus;
import viewer3d.render.j3d.ViewerFrame;

class DefaultViewerConfigurationTest {

	/**
	 * A 4x4 identity in row-major order, the layout the transformation arrays use, so index 11 is
	 * the z translation.
	 */
	static final double[] IDENTITY = { 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1 };

	@Test
	void sceneNestsContentsInAppearanceZoomRotateAndTranslation() {
		Icosaeder ico = new Icosaeder();
		DefaultScene scene = new DefaultScene(List.of(ico));
		Iterator<?> only = scene.iterator();
		assertSame(scene.getTranslateGroup(), only.next());
		assertFalse(only.hasNext());
		assertSame(scene.getRotateGroup(), scene.getTranslateGroup().iterator().next());
		assertSame(scene.getZoomGroup(), scene.getRotateGroup().iterator().next());
		assertSame(scene.getAppearanceGroup(), scene.getZoomGroup().iterator().next());
		assertEquals(List.of(ico), List.copyOf(scene.getAppearanceGroup()));
		// The translate group starts moved 10 units back along z.
		assertEquals(-10, scene.getTranslateGroup().getTransformation()[11], "backed away");
		assertEquals(new Color3f(0.8f, 0.7f, 0.2f), scene.getAppearanceAttributes().getDiffuseColor());
		scene.resetTransformations();
		assertArrayEquals(IDENTITY, scene.getTranslateGroup().getTransformation());
		assertArrayEquals(new Object[] { scene.getTranslateGroup() }, scene.toArray());
	}

	@Test
	void loadsPropertiesAndSkipsBadValues(@TempDir Path dir) throws Exception {
		Path file = dir.resolve("viewer.properties");
		Files.writeString(file, "viewer3d.render.j3d.ViewerFrame.title=My shapes\n"
			+ "viewer3d.render.j3d.ViewerFrame.bounds=10, 20, 300, 200\n"
			+ "viewer3d.render.j3d.ViewerFrame.backgroundColor=0.2, 0.2, 0.4\n"
			+ "viewer3d.scene.AppearanceAttr.diffuseColor=0.2, 0.6, 0.9\n"
			+ "viewer3d.scene.AppearanceAttr.shininess=shiny\n");
		DefaultViewerConfiguration config = DefaultViewerConfiguration.load(file.toString());
		ViewerFrame frame = config.getViewerFrame();
		assertEquals("My shapes", frame.getTitle());
		assertEquals(new Rectangle(10, 20, 300, 200), frame.getBounds());
		assertEquals(new Color3f(0.2f, 0.2f, 0.4f), frame.getBackgroundColor());
		AppearanceAttr attr = config.getDefaultScene().getAppearanceAttributes();
		assertEquals(new Color3f(0.2f, 0.6f, 0.9f), attr.getDiffuseColor());
		// shininess=shiny is not a number, so the property stays at 5.
		assertEquals(5, attr.getShininess(), "a bad value is skipped");

		Torus torus = new Torus();
		config.setContents(new Object[] { torus });
		config.add(new Icosaeder());
		// setContents replaces the contents, add appends and remove drops the torus, which leaves
		// only the Icosaeder in the appearance group.
		config.remove(torus);
		assertEquals(1, config.getDefaultScene().getAppearanceGroup().size());
		assertTrue(config.getDefaultScene().getAppearanceGroup().iterator().next() instanceof Icosaeder);
	}

	@Test
	void pdConvertsTextToPropertyTypes() throws Exception {
		Properties props = new Properties();
		// Some values carry surrounding spaces to show which conversions trim them: booleans and
		// numbers still parse, while the title keeps its trailing space.
		props.load(new StringReader("viewer3d.scene.AppearanceAttr.lineAntiAlias= TRUE\n"
			+ "viewer3d.scene.AppearanceAttr.polygonMode= 1 \n"
			+ "viewer3d.scene.AppearanceAttr.lineWidth=2.5\n"
			+ "viewer3d.scene.AppearanceAttr.ambientColor=1, 0.5\n"
			+ "viewer3d.scene.AppearanceAttr.emissiveColor=1, 0.5, 0\n"
			+ "viewer3d.render.j3d.ViewerFrame.bounds=1, 2, 3\n"
			+ "viewer3d.render.j3d.ViewerFrame.resizable=yes\n"
			+ "viewer3d.render.j3d.ViewerFrame.title=spaced \n"));
		AppearanceAttr attr = new AppearanceAttr();
		PD.configure(attr, props);
		assertTrue(attr.isLineAntiAlias());
		assertEquals(1, attr.getPolygonMode());
		assertEquals(2.5f, attr.getLineWidth());
		// Two numbers are rejected as a colour, so the ambient colour stays at 0.1 grey.
		assertEquals(new Color3f(0.1f, 0.1f, 0.1f), attr.getAmbientColor(), "two numbers are no colour");
		assertEquals(new Color3f(1, 0.5f, 0), attr.getEmissiveColor());
		ViewerFrame frame = new ViewerFrame();
		PD.configure(frame, props);
		// A bounds value of three numbers is ignored, so the frame keeps the empty Rectangle of a
		// frame that was never sized.
		assertEquals(new Rectangle(), frame.getBounds(), "three numbers are no rectangle");
		assertFalse(frame.isResizable(), "anything but true is false");
		assertEquals("spaced ", frame.getTitle(), "text is not trimmed");
		// A null target must not throw.
		PD.configure(null, props);
	}
}
