package viewer3d.translate;

import java.util.ArrayList;
import java.util.HashMap;

import viewer3d.geom.Renderable;

/**
 * Maps Renderable classes to Translator classes. Lookups cache their result under the looked-up
 * class, so a later registration for a supertype does not reach types already resolved.
 */
public final class TranslatorManager {
	final HashMap translators = new HashMap();

	public TranslatorManager() {
		// Boolean.getBoolean is true only when the system property equals "true", ignoring case.
		final boolean backFaceKludge = Boolean
				.getBoolean("viewer3d.render.j3d.BackFaceKludge");

		if (backFaceKludge)
			System.out.println("<<3D Viewer>> Using backface workaround");

		ClassLoader loader = getClass().getClassLoader();

		// If the chosen shape translator class is absent, all four shape mappings below are
		// skipped together.
		try {
			Class shapeTranslatorClass = loader
					.loadClass("viewer3d.translate.j3d."
							+ ((backFaceKludge) ? ("BackFaceKludge")
									: ("ShapeTranslator")));
			// The opportunistic loading ignores classes not in the CLASSPATH.
			try {
				translators.put(
						loader.loadClass("viewer3d.geom.QuadMeshShape"),
						shapeTranslatorClass);
			} catch (ClassNotFoundException e) {
			}

			try {
				translators.put(loader.loadClass("viewer3d.geom.TriangShape"),
						shapeTranslatorClass);
			} catch (ClassNotFoundException e) {
			}

			try {
				translators.put(loader.loadClass("viewer3d.geom.ByuFile"),
						shapeTranslatorClass);
			} catch (ClassNotFoundException e) {
			}

			try {
				translators.put(loader.loadClass("viewer3d.geom.PointRep"),
						shapeTranslatorClass);
			} catch (ClassNotFoundException e) {
			}
		} catch (ClassNotFoundException e) {
		}

		// Each mapping is loaded on its own; a missing class drops only that entry.
		try {
			translators
					.put(
							loader
									.loadClass("viewer3d.scene.TransformCollection"),
							loader
									.loadClass("viewer3d.translate.j3d.TransformGroupTranslator"));
		} catch (ClassNotFoundException e) {
		}

		try {
			translators
					.put(
							loader
									.loadClass("viewer3d.scene.AppearanceCollection"),
							loader
									.loadClass("viewer3d.translate.j3d.AppearanceGroupTranslator"));
		} catch (ClassNotFoundException e) {
		}

		try {
			translators.put(loader.loadClass("viewer3d.scene.ModelClip"),
					loader.loadClass("viewer3d.translate.j3d.ModelClipTranslator"));
		} catch (ClassNotFoundException e) {
		}

		try {
			translators.put(loader.loadClass("viewer3d.scene.SwitchSet"),
					loader.loadClass("viewer3d.translate.j3d.SwitchTranslator"));
		} catch (ClassNotFoundException e) {
		}
	}

	/**
	 * Registers the specified translator for the Renderable argument type.
	 * 
	 * If a translator is currently set for the specified class, this
	 * registration supersedes it unconditionally.
	 */
	public void registerTranslator(Class renderableClass,
			Class translatorClass) {
		// Only the types are checked here; instantiability is checked when getTranslator creates
		// an instance.
		if (!Renderable.class.isAssignableFrom(renderableClass))
			throw new IllegalArgumentException(
					"not renderable: " + renderableClass);

		if (!Translator.class.isAssignableFrom(translatorClass))
			throw new IllegalArgumentException(
					"not a translator: " + translatorClass);

		translators.put(renderableClass, translatorClass);
	}

	/**
	 * Returns the appropriate translator for the specified Renderable instance.
	 * 
	 * If the manager does not contain a direct mapping for the instance, the
	 * method searches by order of ascendance for a mapping of the Renderable
	 * implemented interfaces and eventually its parent classes.
	 */
	public Translator getTranslator(Renderable shape) {
		// A null shape fails here with NullPointerException.
		final Class t = shape.getClass();

		Object translatorClass = null;
		ArrayList classList = new ArrayList();

		// At each level the lookup tries the exact class, then its Renderable interfaces, then the
		// superclass; the first hit wins.
		Class objectClass = t;
		for (;;) {
			translatorClass = translators.get(objectClass);
			if (translatorClass != null)
				break;

			translatorClass = getTranslatorClassForInterface(objectClass);
			if (translatorClass != null)
				break;

			// Move to super class
			objectClass = objectClass.getSuperclass();
			// Passing Object means nothing matched; the exception names the original class, not
			// the last one tried.
			if (objectClass == null)
				throw new NoTranslatorFoundException(t);
		}

		// Only the class is cached; each call returns a new translator instance.
		translators.put(t, translatorClass); // cache this

		Class c = (Class) translatorClass;
		try {
			// Needs an accessible no-argument constructor; either failure is reported as
			// IllegalArgumentException.
			return (Translator) c.newInstance();
		} catch (IllegalAccessException e) {
			throw new IllegalArgumentException(
					"non-accessible translator " + c.getName());
		} catch (InstantiationException e) {
			throw new IllegalArgumentException(
					"not instantiable translator " + c.getName());
		}
	}

	/**
	 * Converts the object to a translator class.
	 * 
	 * If a translator is mapped to this class, the method returns it.
	 * Otherwise, it looks for every implemented interface for a mapped
	 * translator by calling itself recursively.
	 * 
	 * This method is called by getTranslator as a helper method.
	 */
	private Object getTranslatorClassForInterface(Class type) {
		Object target = translators.get(type);
		if (target != null)
			return target;

		// getInterfaces lists only directly declared interfaces; inherited ones are reached
		// through the superclass step in getTranslator.
		Class interfaces[] = type.getInterfaces();
		int nInterfaces = interfaces.length;
		// Scans from the last declared interface to the first, following only those that extend
		// Renderable.
		while (nInterfaces > 0) {
			if (Renderable.class.isAssignableFrom(interfaces[--nInterfaces])) {
				target = getTranslatorClassForInterface(
						interfaces[nInterfaces]);
				if (target != null) {
					translators.put(type, target); // cache this
					return target;
				}
			}
		}

		return null;
	}

} // TranslatorManager
