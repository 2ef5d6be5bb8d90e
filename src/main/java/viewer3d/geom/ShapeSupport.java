package viewer3d.geom;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * <code>ShapeEvent</code>s Support class
 */
public class ShapeSupport implements Serializable {

    /**
     * Only listener[0..numListener) are live; later slots are null.
     */
    private int numListener;
    private ShapeListener[] listener;
    private MutableShape source;
    private Object key;
    /**
     * One event object is reused for every notification, so listeners must not keep it; its
     * changes are overwritten next time.
     */
    private ShapeEvent ev;

    public ShapeSupport(MutableShape source) {
	this.source = source;
	this.numListener = 0;
	this.listener = new ShapeListener[10];
	this.key = new Object();
	this.ev = new ShapeEvent(this.source);
    }

    /**
     * This method have to be called after every change of the shape.
     * It calls the shapeChanged(<code>ShapeEvent</code>) method of
     * every listener.
     * The changed arg specifies which fields have been changed see
     * ShapeEvent for more details.
     */
    public void shapeChanged(int changed) {
	// A zero mask notifies nobody.
	if(changed == 0) return;
	synchronized(key) {
	    ev.setChanges(changed);
	    for(int i=0; i < numListener; i++) {
		listener[i].shapeChanged(ev);
	    }
	}
    }

    /**
     * Add a listener for this shape
     */
    public void addShapeListener(ShapeListener el) {
	synchronized(key) {
	    if( numListener == listener.length ) {
		ShapeListener[] newl = new ShapeListener[numListener+10];
		System.arraycopy(listener, 0, newl, 0, numListener);
		listener = newl;
	    }
	    // Duplicates are kept: a listener added twice is notified twice and needs two removals.
	    listener[numListener++] = el;
	}
    }

    /**
     * Remove a listener for this shape
     */
    public void removeShapeListener(ShapeListener el) {
	synchronized(key) {
	    for(int i=0; i < numListener; i++) {
		if( listener[i] == el ) {
		    numListener--;
		    // Shifting keeps the remaining listeners in registration order.
		    if( i != numListener ) 
			System.arraycopy(listener, i+1, listener, i,
						 numListener-i);
		    listener[numListener] = null;
		    return;
		}
	    }
	}
    }

    /* Writes the source and all serializable listeners, terminated by null */
    private void writeObject(ObjectOutputStream s) 
	throws IOException {
	s.writeObject(source);
	for(int i=0; i < numListener; i++) {
	    // Non-serializable listeners are left out of the stream and are absent after reading.
	    if( listener[i] instanceof Serializable )
		s.writeObject(listener[i]);
	}
	s.writeObject(null);
    }

    /* Reads the source and the listeners up to the terminating null */
    private void readObject(ObjectInputStream s) 
	throws IOException, ClassNotFoundException {
	source =(MutableShape) s.readObject();
	ev = new ShapeEvent(source);
	ArrayList w = new ArrayList();
	for(;;) {
	    Object ob;
	    if( (ob = s.readObject()) == null ) break;
	    w.add(ob);
	}
	numListener = w.size();
	listener = new ShapeListener[ numListener<10?10:numListener ];
	w.toArray(listener);
	// The lock object is not written, so a fresh one is made.
	key = new Object();
    }

}
