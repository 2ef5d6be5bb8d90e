package viewer3d.scene;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectInputValidation;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * This is the support class for a <code>TransformList</code>. Use it as
 * transformation management for a <code>Renderable</code> object or component.
 *
 */
public class TransformSupport
	implements Serializable {

	private static final long serialVersionUID = -6143627397035678465L;
	private int numListener;
	private TransformListener[] listener;
	private MutableTransformation source;
	/**
	 * Copy of the matrix at the last notification. It must not share the source's array, or no
	 * change would ever be seen.
	 */
	private double[] oldTransform;
	private double[] newTransform;
	private Object key;
	/**
	 * One event instance is reused for every notification.
	 */
	private TransformEvent ev;

	/**
	 * Create a new TransformSupport with a associated source.
	 *
	 * @param source The transformable source.
	 */
	public TransformSupport(MutableTransformation source) {
		oldTransform = source.getTransformation();
		newTransform = new double[16];
		this.source = source;

		numListener = 0;
		listener = new TransformListener[10];

		key = new Object();

		ev = new TransformEvent(this.source);
	}

	/**
	 * Call this method from a transformable class every time the transformation
	 * changes.<br>
	 * If the transformation has really changed, the method fires an TransformEvent
	 * to all registered listeners and updates it's internal matrix state.
	 */
	public void newTransform() {
		// Listeners run while key is held, and before oldTransform is updated.
		synchronized (key) {
			source.getTransformation(newTransform);

			for (int i = 0; i < 16; i++) {
				// Fires once at the first differing entry, then stores the new matrix. A NaN entry
				// never equals itself, so it counts as a change on every call.
				if (newTransform[i] != oldTransform[i]) {
					// fire the transform changed event
					for (int p = 0; p < numListener; p++) {
						listener[p].transformationChanged(ev);
					}
					// update old Transform
					System.arraycopy(newTransform, 0, oldTransform, 0, 16);
					break;
				}
			}
		}
	}

	/**
	 * @see viewer3d.scene.MutableTransformation#addTransformListener
	 */
	public void addTransformListener(TransformListener tl) {
		synchronized (key) {
			if (numListener == listener.length) {
				// Grows by 10 slots. Null and duplicate listeners are stored as given.
				TransformListener[] al = new TransformListener[numListener + 10];
				System.arraycopy(listener, 0, al, 0, numListener);
				listener = al;
			}
			listener[numListener++] = tl;
		}
	}

	/**
	 * @see viewer3d.scene.MutableTransformation#removeTransformListener
	 */
	public void removeTransformListener(TransformListener tl) {
		synchronized (key) {
			for (int i = 0; i < numListener; i++) {
				// Compares by reference and removes only the first match, shifting later listeners
				// down.
				if (listener[i] == tl) {
					numListener--;
					if (i != numListener)
						System.arraycopy(listener, i + 1, listener, i, numListener - i);
					listener[numListener] = null;
					return;
				}
			}
		}
	}

	/**
	 * @param out
	 * @throws java.io.IOException
	 * @serialData writes the source as first data, then writes all serializable transform listeners and
	 * terminates them with a null object.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		// Stream format: the source, then each serializable listener in order, then null. Other
		// listeners are dropped.
		out.writeObject(source);
		for (int i = 0; i < numListener; i++) {
			if (listener[i] instanceof Serializable) {
				out.writeObject(listener[i]);
			}
		}
		out.writeObject(null);
	}

	private void readObject(ObjectInputStream in)
			throws IOException, ClassNotFoundException {
		Object o;
		source = (MutableTransformation) in.readObject();
		ev = new TransformEvent(source); // recreate the event for the read source
		ArrayList tl = new ArrayList();
		while (null != (o = in.readObject())) {
			tl.add(o);
		}
		numListener = tl.size();
		// Keeps at least 10 slots, as the constructor does.
		listener = new TransformListener[(numListener < 10 ? 10 : numListener)];
		tl.toArray(listener);
		// The source may not be fully restored while this object is read, so its matrix is taken
		// only once the whole graph has been read.
		in.registerValidation(
			new ObjectInputValidation() {
				public void validateObject() {
					oldTransform = source.getTransformation();
				}
			}, 0);
		// key and newTransform are not written, so they are recreated here.
		newTransform = new double[16];
		key = new Object();
	}
}
