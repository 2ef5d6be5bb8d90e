/*
 * Checks that an appearance translator's deep copy keeps the color it had when copied, that a
 * group translator can be disposed before holding an appearance, and that indexed insertion into a
 * J3DGroup lands where asked.
 */
package viewer3d.translate.j3d;

import static org.junit.jupiter.api.Assertions.*;

import javax.media.j3d.Appearance;
import javax.media.j3d.Group;
import javax.media.j3d.Shape3D;
import javax.vecmath.Color3f;

import org.junit.jupiter.api.Test;

import viewer3d.scene.AppearanceAttr;
import viewer3d.util.J3DGroup;

/** The parts the translators build their Java 3D nodes with. */
class TranslatorPartsTest {

	/**
	 * Sets only the diffuse color, so each assertion compares one material value.
	 */
	static AppearanceAttr diffuse(float r, float g, float b) {
		AppearanceAttr attr = new AppearanceAttr();
		attr.setDiffuseColor(new Color3f(r, g, b));
		return attr;
	}

	@Test
	void appearancesAreCopiedAndGroupsKeepTheirOrder() {
		AppearanceTranslator translator = new AppearanceTranslator();
		translator.setAppearanceAttributes(diffuse(1, 0, 0));
		Appearance copy = new Appearance();
		// deepCopy fills the given Appearance from the translator's current state.
		translator.deepCopy(copy);
		Color3f c = new Color3f();
		copy.getMaterial().getDiffuseColor(c);
		assertEquals(new Color3f(1, 0, 0), c, "a deep copy holds the values");
		translator.setAppearanceAttributes(diffuse(0, 0, 1));
		translator.getAppearance().getMaterial().getDiffuseColor(c);
		assertEquals(new Color3f(0, 0, 1), c, "the translator's own appearance follows its attributes");
		// Still red after the translator switched to blue, so the copy shares no material with it.
		copy.getMaterial().getDiffuseColor(c);
		assertEquals(new Color3f(1, 0, 0), c, "the copy keeps its own");

		assertDoesNotThrow(() -> new AppearanceGroupTranslator().dispose(), "disposed before any appearance");

		J3DGroup children = new J3DGroup(new Group());
		Shape3D first = new Shape3D(), second = new Shape3D();
		children.add(first);
		// Index 0 puts second ahead of first.
		children.add(0, second);
		assertSame(second, children.get(0), "inserted where asked");
	}
}
