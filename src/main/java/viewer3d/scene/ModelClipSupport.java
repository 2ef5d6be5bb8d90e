package viewer3d.scene;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

import viewer3d.geom.Renderable;

/**
 * Support class for firing ModelClipEvents. This is a component
 * aggregation class for Renderables. The class guarantees the ordering of
 * registered listeners.
 *
 */
public class ModelClipSupport
	implements ModelClipListener, Serializable {

	/**
	 * Shared zero-length array. It is returned as is when no listener is registered, and passed to
	 * toArray so the result has the listener element type.
	 */
	private static final ModelClipListener[] ARRAY_TEMPLATE
			= new ModelClipListener[0];

	/**
	 * Listeners in registration order. The same listener may appear more than once and is then
	 * notified once per entry.
	 */
	private ArrayList listeners;
	private Object source;
	/**
	 * One event per clip plane index 0 to 5. Each is built on first use and reused for every later
	 * notification of that plane, so listeners get the same instance each time. These are not
	 * written by writeObject, so they start empty after deserialization.
	 */
	private ModelClipEvent cachedEvent0;
	private ModelClipEvent cachedEvent1;
	private ModelClipEvent cachedEvent2;
	private ModelClipEvent cachedEvent3;
	private ModelClipEvent cachedEvent4;
	private ModelClipEvent cachedEvent5;

	/**
	 * Creates a new ModelClipSupport. The convenience methods of this class create ModelClipEvents
	 * with the given <code>Renderable</code> as source.
	 *
	 * @param r The source to use for the created events.
	 */
	public ModelClipSupport(Renderable r) {
		source = r;
		listeners = new ArrayList();
	}

	/**
	 * Registers a <code>ModelClipListener</code>. This method ensures that
	 * <code>null</code> listeners are not registered.
	 *
	 * @param e The listener to register.
	 */
	public synchronized void addModelClipListener(ModelClipListener e) {
		if (e != null) {
			listeners.add(e);
		}
	}

	/**
	 * Removes a registered <code>ModelClipListener</code>.
	 *
	 * @param e The listener to remove.
	 */
	public synchronized void removeModelClipListener(ModelClipListener e) {
		// Removes only the first occurrence of a listener registered more than once.
		listeners.remove(e);
	}

	/**
	 * Signals that a clip plane was enabled by generating a {@link viewer3d.scene.ModelClipEvent} and
	 * distributing it to the registered listeners. The {@link viewer3d.scene.ModelClipEvent}
	 * is lazily created and cached for later reuse if necessary.
	 *
	 * @param i The index of the clip plane.
	 */
	public void firePlaneEnabled(int i) {
		// An index outside 0 to 5 throws before any listener is called.
		planeEnabled(createEvent(i));
	}

	/**
	 * Signals that a clip plane was disabled by generating a {@link viewer3d.scene.ModelClipEvent} and
	 * distributing it to the registered listeners. The {@link viewer3d.scene.ModelClipEvent}
	 * is lazily created and cached for later reuse if necessary.
	 *
	 * @param i The index of the clip plane.
	 */
	public void firePlaneDisabled(int i) {
		planeDisabled(createEvent(i));
	}

	/**
	 * Signals that a clip plane was changed by generating a {@link viewer3d.scene.ModelClipEvent} and
	 * distributing it to the registered listeners. The {@link viewer3d.scene.ModelClipEvent}
	 * is lazily created and cached for later reuse if necessary.
	 *
	 * @param i The index of the clip plane.
	 */
	public void firePlaneChanged(int i) {
		planeChanged(createEvent(i));
	}

	/**
	 * Returns the cached event for plane i, creating it with the current source if absent.
	 * Example: calling firePlaneEnabled(2) twice delivers the same event object both times.
	 */
	private ModelClipEvent createEvent(int i) {
		ModelClipEvent e;
		switch (i) {
			case 0:
				if ((e = cachedEvent0) == null) {
					e = cachedEvent0
							= new ModelClipEvent(source, 0);
				}
				break;
			case 1:
				if ((e = cachedEvent1) == null) {
					e = cachedEvent1
							= new ModelClipEvent(source, 1);
				}
				break;
			case 2:
				if ((e = cachedEvent2) == null) {
					e = cachedEvent2
							= new ModelClipEvent(source, 2);
				}
				break;
			case 3:
				if ((e = cachedEvent3) == null) {
					e = cachedEvent3
							= new ModelClipEvent(source, 3);
				}
				break;
			case 4:
				if ((e = cachedEvent4) == null) {
					e = cachedEvent4
							= new ModelClipEvent(source, 4);
				}
				break;
			case 5:
				if ((e = cachedEvent5) == null) {
					e = cachedEvent5
							= new ModelClipEvent(source, 5);
				}
				break;
			default:
				throw new IllegalArgumentException(String.valueOf(i));
		}
		return e;
	}

	/**
	 * A convenience method for registered listeners to fire an event.
	 *
	 * @param e The event to fire.
	 */
	public void planeEnabled(ModelClipEvent e) {
		// Dispatch works on a snapshot, so listeners added or removed during the loop take effect
		// only for the next event.
		ModelClipListener[] l = getAllListeners();
		for (int i = 0; i < l.length; i++) {
			l[i].planeEnabled(e);
		}
	}

	/**
	 * A convenience method for registered listeners to fire an event.
	 *
	 * @param e The event to fire.
	 */
	public void planeDisabled(ModelClipEvent e) {
		ModelClipListener[] l = getAllListeners();
		for (int i = 0; i < l.length; i++) {
			l[i].planeDisabled(e);
		}
	}

	/**
	 * A convenience method for registered listeners to fire an event.
	 *
	 * @param e The event to fire.
	 */
	public void planeChanged(ModelClipEvent e) {
		ModelClipListener[] l = getAllListeners();
		for (int i = 0; i < l.length; i++) {
			l[i].planeChanged(e);
		}
	}

	private ModelClipListener[] getAllListeners() {
		ModelClipListener[] a = ARRAY_TEMPLATE;
		// The lock is held only for the copy, not while listeners run.
		if (!listeners.isEmpty()) {
			synchronized (ModelClipSupport.this) {
				a = (ModelClipListener[]) listeners.toArray(a);
			}
		}
		return a;
	}

	/**
	 * Stream format: the source, then each serializable listener in order, then null as
	 * terminator. Listeners that are not Serializable are dropped.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeObject(source);
		ModelClipListener[] l = getAllListeners();
		for (int i = 0; i < l.length; i++) {
			if (l[i] instanceof Serializable) {
				out.writeObject(l[i]);
			}
		}
		out.writeObject(null);
	}

	/**
	 * Must read exactly what writeObject wrote; no default fields are read.
	 */
	private void readObject(ObjectInputStream in)
			throws IOException, ClassNotFoundException {
		Object o;
		listeners = new ArrayList();
		source = in.readObject();
		// A null ends the listener sequence, and each object read is cast to ModelClipListener.
		while (null != (o = in.readObject())) {
			addModelClipListener((ModelClipListener) o);
		}
	}
}
