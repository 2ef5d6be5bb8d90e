/*
 * Wraps an object as a hash key that compares by reference identity rather than equals, with
 * System.identityHashCode as the hash.
 */
package viewer3d.util;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

public final class ID implements Serializable {
	
    private static final long serialVersionUID = 4669251760157324659L;

    private Object id;

    /**
     * Transient because identity hash codes differ between runs; readObject recomputes it after
     * default deserialization.
     */
    private transient int hashCode;
	
	public ID(Object id) { 
		this.id = id;
		hashCode = System.identityHashCode(id);
	}
	
	/**
	 * Updates the hash along with the object, so an ID already used as a hash key would sit in the
	 * wrong bucket; change it only while it is outside such maps.
	 */
	public void changeID(Object id) {
		this.id = id;
		hashCode = System.identityHashCode(id);
	}
	
	public int hashCode() { return hashCode; }
	
	/**
	 * An object of another type makes the cast fail, which yields false.
	 */
	public boolean equals(Object o) { return impl(o); }

	private boolean impl(Object o) {
		try { return id == ((ID) o).id; }
		catch (ClassCastException cce) { return false; }
	}

	private String s(Object o) {
		try { 
			return o.getClass().getName() + '@'+ System.identityHashCode(o); 
		} catch(NullPointerException npe) { return "null"; }
	}

	public Object getObject() {
		return id;
	}
	
	private void readObject(ObjectInputStream in) 
		throws IOException, ClassNotFoundException {
		
		in.defaultReadObject();
		hashCode = System.identityHashCode(id);
	}

}
