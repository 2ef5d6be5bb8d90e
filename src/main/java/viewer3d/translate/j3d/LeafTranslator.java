package viewer3d.translate.j3d;

import java.util.HashSet;

import viewer3d.geom.Renderable;

/**
 * This class serves as a base class for objects which translate objects which
 * are more complicated than leaf-nodes, but cannot be translated into trees.
 *
 * Instances of this class are shared by the <code>J3DTranslator</code>s
 * which use them. Users register themselves with <code>addUser</code>
 * and detach themselves with <code>remUser</code>.
 */
public abstract class LeafTranslator
{
    /**
     * The users of this object
     */
    HashSet users = new HashSet();

    /**
     * The update step passed to the user
     */
    protected void update() {}

    /**
     * This is called just before the translator
     * is destroyed
     */
    protected void dispose() {}

    /**
     * Called when the first user is added
     */
    protected void initNotification() {}

    /**
     * Called when the last user is removed
     */
    protected void stopNotification() {}

    /**
     * Initializes this leaf with the specified source.
     */
    protected void setSource(Renderable src) {}

    /**
     * Adds a user to this object. If the list is empty,
     * <code>initNotification()</code> is called.
     * @see initNotification()
     */
    protected void addUser(J3DTranslator user)
    {
        // Called before the add, so initNotification sees an empty user set. Adding a user that is
        // already present leaves a single entry, because users is a set.
        if(users.isEmpty()) initNotification();
        users.add(user);
    }

    /**
     * Removes the specified user from this object. If the list
     * is empty, <code>stopNotification()</code> is called.
     * @return true if the list is empty
     * @see stopNotification()
     */
    protected boolean remUser(J3DTranslator user)
    {
        // Removing a user that was never added still reaches the empty check. On an already empty
        // set, stopNotification then runs again.
        users.remove(user);
        boolean isEmpty = users.isEmpty();
        if(isEmpty) stopNotification();
        return isEmpty;
    }

    /**
     * Notifies all users that the source has changed.
     *
     * @see J3DTranslator.nodeComponentChanged
     */
    void notifyUsers()
    {
        int s = users.size();
        if(s == 0) return;
        // The loop runs over a copy of the users. A user may call addUser or remUser from
        // nodeComponentChanged without breaking the iteration.
        J3DTranslator[] q = new J3DTranslator[s];
        users.toArray(q);
        for(int i = 0; i < s; i += 1) q[i].nodeComponentChanged(this);
    }
}
