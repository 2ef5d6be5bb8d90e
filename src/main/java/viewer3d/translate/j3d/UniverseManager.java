/*
 * Maps scene objects to Java 3D translators inside a VirtualUniverse subclass. getNodeTranslator
 * turns a Renderable or a Collection into a translator under a given parent. getLeafTranslator
 * hands out one shared LeafTranslator per source object instance, keyed by identity, and registers
 * each caller as a user. The translator class for a source class comes from a static registry that
 * starts with five entries and caches each later lookup made by walking superclasses and
 * Renderable subinterfaces, so that cache is shared by every manager.
 */
package viewer3d.translate.j3d;

import java.util.Collection;
import java.util.HashMap;

import javax.media.j3d.VirtualUniverse;
import javax.vecmath.Color3f;

import viewer3d.geom.ByuFile;
import viewer3d.geom.PointRep;
import viewer3d.geom.QuadMeshShape;
import viewer3d.geom.Renderable;
import viewer3d.geom.TriangShape;
import viewer3d.scene.AppearanceAttr;
import viewer3d.translate.NoTranslatorFoundException;
import viewer3d.translate.Translator;
import viewer3d.util.ID;

public class UniverseManager extends VirtualUniverse {
	
	/**
	 * Built lazily by getDefaultAppearance and then reused; it is also stored in leafTranslators
	 * like any other leaf.
	 */
	AppearanceTranslator defaultAppearance;
	
	/**
	 * Keyed by ID, so equal but distinct source objects get separate translators, while repeated
	 * requests for the same instance share one.
	 */
	HashMap leafTranslators = new HashMap();

	static HashMap registeredLeafTranslators = new HashMap();
	static {
		registeredLeafTranslators.put(QuadMeshShape.class, QuadMeshTranslator.class);
		registeredLeafTranslators.put(TriangShape.class, TriangTranslator.class);
		registeredLeafTranslators.put(ByuFile.class, ByuFileTranslator.class);
		registeredLeafTranslators.put(AppearanceAttr.class, AppearanceTranslator.class);
		registeredLeafTranslators.put(PointRep.class, PointTranslator.class);
	}
	
	/**
	 * A Renderable gets its translator from Renderable.translatorManager, which is given the
	 * parent before render when it is a J3DTranslator; a Collection becomes a new GroupTranslator
	 * filled by setGroup. Anything else, and null through getClass, ends in an exception.
	 */
	static Translator getNodeTranslator(GroupTranslator parent, Object obj) {
		Translator t;
		if(obj instanceof Renderable) {
			t = Renderable.translatorManager.getTranslator((Renderable) obj);
			if(t instanceof J3DTranslator)
				((J3DTranslator) t).parent = parent;
			t.render((Renderable) obj);
		} else if(obj instanceof Collection) {
			GroupTranslator tt = new GroupTranslator();
			tt.parent = parent;
			tt.setGroup((Collection) obj);
			t = tt;
		} else
			throw new ClassCastException(obj.getClass().getName());
		
		return t;
	}
	
	/**
	 * Created on the first call with a fixed colour and a null user, then returned from the field
	 * on every later call.
	 */
	AppearanceTranslator getDefaultAppearance() {
		if(defaultAppearance == null) {
			AppearanceAttr a = new AppearanceAttr();
			a.setColor(new Color3f(0.9f, 0.25f, 0.10f));
			defaultAppearance = (AppearanceTranslator) getLeafTranslator(null, a);
		}
		return defaultAppearance;
	}
	
	/**
	 * 
	 * @param trans a J3DTranslator that uses a LeafTranslator. This pointer is used to add 
	 * the translator to the object's listener list.
	 * @param rend The Renderable that needs translation
	 * @return the LeafTranslator for the Renderable
	 */
	LeafTranslator getLeafTranslator(J3DTranslator trans, Object rend) {
		return getLeafTranslator(trans, rend, rend.getClass());
	}
	
	/**
	 * matchingInterface, not rend's own class, picks the translator class, but the cache key is
	 * still rend's identity. A later call for the same object therefore returns the first
	 * translator whatever class is passed. addUser runs on every call, including cache hits.
	 */
	LeafTranslator getLeafTranslator(J3DTranslator trans, Object rend, Class matchingInterface) {
		final ID id = new ID(rend);
		Object r = leafTranslators.get(id);

		LeafTranslator t;
		if(r != null)
			t = (LeafTranslator) r;
		else {
			t = createLeafTranslator(matchingInterface);
			// rend must be a Renderable; otherwise this cast throws after the translator has
			// already been created.
			t.setSource((Renderable) rend);
			leafTranslators.put(id, t);
		}
		
		t.addUser(trans);
		return t;
	}
	
	/**
	 * Needs a public no-argument constructor; any reflection failure is wrapped in
	 * ExceptionInInitializerError.
	 */
	static LeafTranslator createLeafTranslator(Class rend) {
		Class leafTransClass = getLeafTranslatorClass(rend);
		try {
			return (LeafTranslator) leafTransClass.getConstructor().newInstance(null);
		} catch(Exception e) {
			throw new ExceptionInInitializerError(e);
		}
	}
	
	/**
	 * Tries the exact class first, then each class up the superclass chain, checking it and its
	 * Renderable subinterfaces. A hit is cached under the queried class. For example, a subclass
	 * of TriangShape resolves through its superclass once and directly from the cache afterwards.
	 */
	static Class getLeafTranslatorClass(Class rend) {
		Object c = rend,
			t = registeredLeafTranslators.get(c);
		if(t != null)
			return (Class) t;
		
		while(c != null) {
			t = getLeafTranslatorClassForInterface((Class) c);
			if(t != null) {
				registeredLeafTranslators.put(rend, t);
				return (Class) t;
			}
			c = ((Class) c).getSuperclass();
		}
		
		throw new NoTranslatorFoundException(rend);
	}
	
	/**
	 * Returns null rather than throwing, so the caller can move on to the superclass.
	 */
	static Class getLeafTranslatorClassForInterface(Class rend) {
		Object r = registeredLeafTranslators.get(rend);
		if(r != null)
			return (Class) r;
		
		Class[] inters = rend.getInterfaces();
		// Walks the interfaces from the last declared to the first; only those extending
		// Renderable are searched, recursively, and the first match wins.
		for(int i = inters.length; i > 0;) {
			if(Renderable.class.isAssignableFrom(inters[--i])) {
				Class q = getLeafTranslatorClassForInterface(inters[i]);
				if(q == null)
					continue;
				registeredLeafTranslators.put(rend, q);
				return q;
			}
		}
		
		return null;
	}
	
}
