/*
 * Checks how TranslatorManager picks a translator for a renderable: by the object's own class, by
 * a superclass, or by an implemented interface, including one a superclass declares. It also
 * covers the failure for unregistered types, the checks on registration, a system property that
 * swaps in BackFaceKludge for quad meshes, and the listing a SwitchTranslator prints.
 */
package viewer3d.translate;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;

import org.junit.jupiter.api.Test;

import viewer3d.geom.ByuFile;
import viewer3d.geom.GenericQuadMeshShape;
import viewer3d.geom.PointRep;
import viewer3d.geom.Renderable;
import viewer3d.geom.examples.Icosaeder;
import viewer3d.geom.examples.Torus;
import viewer3d.scene.AppearanceList;
import viewer3d.scene.ArraySwitchSet;
import viewer3d.scene.ModelClip;
import viewer3d.scene.TransformList;
import viewer3d.translate.j3d.AppearanceGroupTranslator;
import viewer3d.translate.j3d.ModelClipTranslator;
import viewer3d.translate.j3d.ShapeTranslator;
import viewer3d.translate.j3d.SwitchTranslator;
import viewer3d.translate.j3d.TransformGroupTranslator;

class TranslatorManagerTest {

	/** a renderable that no translator is registered for */
	static class Unknown implements Renderable {
	}

	/** a subclass of a class that a translator is registered for */
	static class Cube extends ByuFile {
		Cube() throws Exception {
			super();
		}
	}

	@Test
	void looksUpByClassInterfaceAndSuperclass() throws Exception {
		TranslatorManager manager = new TranslatorManager();
		assertEquals(ShapeTranslator.class, manager.getTranslator(new ByuFile()).getClass(), "by class");
		assertEquals(ShapeTranslator.class, manager.getTranslator(new Icosaeder()).getClass(), "by interface");
		assertEquals(ShapeTranslator.class, manager.getTranslator(new Torus()).getClass(), "by a superclass's interface");
		assertEquals(ShapeTranslator.class, manager.getTranslator(new Cube()).getClass(), "by superclass");
		assertEquals(ShapeTranslator.class, manager.getTranslator(new PointRep(0, 0, 0, 1)).getClass());
		assertEquals(TransformGroupTranslator.class, manager.getTranslator(new TransformList()).getClass());
		assertEquals(AppearanceGroupTranslator.class, manager.getTranslator(new AppearanceList()).getClass());
		assertEquals(SwitchTranslator.class, manager.getTranslator(new ArraySwitchSet()).getClass());
		assertEquals(ModelClipTranslator.class, manager.getTranslator(new ModelClip()).getClass());
		// Each lookup returns a new translator instance, so two shapes never share one.
		assertNotSame(manager.getTranslator(new Icosaeder()), manager.getTranslator(new Icosaeder()));

		NoTranslatorFoundException none = assertThrows(NoTranslatorFoundException.class,
			() -> manager.getTranslator(new Unknown()));
		// The exception message names the class that has no translator.
		assertTrue(none.getMessage().contains(Unknown.class.getName()), none.getMessage());

		// After Unknown is registered, its lookup succeeds. Registration rejects a class that is
		// not Renderable and a translator class that is not a translator.
		manager.registerTranslator(Unknown.class, TransformGroupTranslator.class);
		assertEquals(TransformGroupTranslator.class, manager.getTranslator(new Unknown()).getClass());
		assertThrows(IllegalArgumentException.class,
			() -> manager.registerTranslator(ArrayList.class, ShapeTranslator.class), "not renderable");
		assertThrows(IllegalArgumentException.class,
			() -> manager.registerTranslator(Unknown.class, String.class), "not a translator");
	}

	@Test
	void backFaceWorkaroundIsChosenByProperty() {
		// One new manager is built while the property is set and another after it is cleared,
		// checking both choices. The finally block keeps the property from reaching later tests.
		System.setProperty("viewer3d.render.j3d.BackFaceKludge", "true");
		try {
			assertEquals(viewer3d.translate.j3d.BackFaceKludge.class,
				new TranslatorManager().getTranslator(new GenericQuadMeshShape()).getClass());
		} finally {
			System.clearProperty("viewer3d.render.j3d.BackFaceKludge");
		}
		assertEquals(ShapeTranslator.class, new TranslatorManager().getTranslator(new GenericQuadMeshShape()).getClass());
	}

	@Test
	void switchListsItsState() {
		ArraySwitchSet set = new ArraySwitchSet();
		java.util.BitSet on = new java.util.BitSet();
		on.set(1);
		set.setSwitch(on);
		java.io.PrintStream out = System.out;
		java.io.ByteArrayOutputStream printed = new java.io.ByteArrayOutputStream();
		// System.out is swapped to capture the list output and restored in finally.
		System.setOut(new java.io.PrintStream(printed, true));
		try {
			new SwitchTranslator(set).list();
		} finally {
			System.setOut(out);
		}
		// With bit 1 set, the listing shows the switch state as a BitSet prints it, {1}.
		assertTrue(printed.toString().contains(" switch={1}"), printed.toString());
	}
}
