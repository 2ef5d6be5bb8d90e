package viewer3d.translate.j3d;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectInputValidation;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.media.j3d.Group;
import javax.media.j3d.Node;

import viewer3d.geom.Renderable;
import viewer3d.translate.Translator;
import viewer3d.util.ID;
import viewer3d.util.J3DGroup;

/**
 * This is the Translator for Collections: each element of the collection is
 * translated and its node added as a child of a Java3D Group.
 */
public class GroupTranslator extends J3DTranslator implements Serializable {
    private static final long serialVersionUID = -5471880899105734366L;
    transient Group group;
    Collection collection;
    HashMap translators;
    /**
     * Rebuilt on every update as the list of children the group should hold.
     */
    transient ArrayList nodes = new ArrayList();
    transient J3DGroup j3dGroup;

    public GroupTranslator() {
        init(createGroup());
    } // constructor

    // constructor with parent
    protected GroupTranslator(GroupTranslator groupTranslator) {
        super(groupTranslator);
        init(createGroup());
    } // constructor

    public GroupTranslator(Collection collection) {
        init(createGroup());
        setGroup(collection);
    } // constructor

    protected GroupTranslator(Group group, Collection collection) {
        init(group);
        setGroup(collection);
    } // constructor

    protected GroupTranslator(Group group) {
        init(group);
    } // constructor

    /**
     * node and group are the same object, and j3dGroup is used as the collection of the group's
     * children.
     */
    private void init(Group group) {
        prepareGroup(this.group = group);
        super.node = this.group;
        this.j3dGroup = new J3DGroup(group);
        translators = new HashMap();
    } // init

    public void render(Renderable renderable) {
        setGroup((Collection)renderable);
    } // render

    protected Translator getTranslator(Object object) {
        return UniverseManager.getNodeTranslator(this, object);
    } // getTranslator

    /**
     * A reusable lookup key. changeID() mutates it, so a fresh ID is stored in the map instead.
     */
    private final ID key = new ID(this);

    // propagates the new appearance to all child translators
    protected void newAppearance(AppearanceTranslator appearance) {
        for (Iterator I = translators.values().iterator(); I.hasNext();)
            ((J3DTranslator)I.next()).newAppearance(appearance);
    } // newAppearance

    public void setGroup(Collection collection) {
        this.collection = collection;
        group.setUserData(collection);
        update();
    } // setGroup

    // synchronizes the Java3D group with the collection
    public void update() {
        checkTools(collection);
        try {
            Translator rTrans;
            // remove all that are no longer apart of our collection
            for (Iterator I = translators.keySet().iterator(); I.hasNext();) {
                ID id = (ID)I.next();
                if(!collection.contains(id.getObject())) {
                    ((Translator)translators.get(id)).dispose();
                    I.remove();
                }
            }
            nodes.clear();
            if(!behaviors.isEmpty()) {
                nodes.addAll(behaviors);
                if(boundingLeaf != null)
                    nodes.add(boundingLeaf);
                // Pick reporting can only be enabled before the group is live or compiled.
                if(!group.isLive() && !group.isCompiled())
                    group.setCapability(Node.ENABLE_PICK_REPORTING);
            } // if
            // The increment clause adds each child's node after its body, so a child's behaviors
            // come before its node.
            for (Iterator I = collection.iterator(); I.hasNext(); nodes
                .add(rTrans.getNode())) {
                // find (or create a new) translator for each object in
                // the collection
                Object o = I.next();
                key.changeID(o);
                if((rTrans = (Translator)translators.get(key)) == null) {
                    rTrans = getTranslator(o);
                    translators.put(new ID(o), rTrans);
                }
                if(rTrans instanceof J3DTranslator) {
                    J3DTranslator trans = (J3DTranslator)rTrans;
                    trans.parent = this;
                    // behaviors of non-group translators are children of
                    // this group
                    if(!(rTrans instanceof GroupTranslator)) {
                        nodes.addAll(trans.behaviors);
                        if(trans.boundingLeaf != null)
                            nodes.add(trans.boundingLeaf);
                    } // if
                } // if
            } // for
            // Both flags are recomputed here; the actual changes happen below.
            needsRemoval = !nodes.containsAll(j3dGroup);
            needsAdding = !j3dGroup.containsAll(nodes);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // update translator geometry before setting them
        // as children
        for (Iterator I = translators.values().iterator(); I.hasNext();)
            ((Translator)I.next()).update();
        // A live group's children are left alone, and the flags stay set so needsDetach() reports
        // true and BranchGroupTranslator can detach and retry.
        if(!group.isLive())
            try {
                // important that removal always receives priority over
                // adding
                if(needsRemoval) {
                    // Removal comes before adding, so a node that moved is not left twice.
                    j3dGroup.retainAll(nodes);
                    needsRemoval = false;
                } // if
                if(needsAdding) {
                    int size = nodes.size();
                    Node j3dNode;
                    for (int i = 0; i < size; i++)
                        if(!j3dGroup.contains(j3dNode = (Node)nodes.get(i)))
                            j3dGroup.add(j3dNode);
                    needsAdding = false;
                } // if
            }
            catch (Exception ex) {
                ex.printStackTrace();
            } // catch
        // The scheduling region follows the group's bounds after the children change.
        if(boundingLeaf != null)
            boundingLeaf.setRegion(bounds = group.getBounds());
    } // update

    public void dispose() {
        for (Iterator I = translators.entrySet().iterator(); I.hasNext();) {
            ((Translator)((Map.Entry)I.next()).getValue()).dispose();
            I.remove();
        } // for
    } // dispose

    // necessary if this member is attached to a Group and
    // wishes to remove its member from its j3dGroup
    boolean needsRemoval = false;
    // necessary when rethinking this Group - should start attached
    boolean needsAdding = true;

    /**
     * True if this group or any child translator still has pending structural changes.
     */
    public boolean needsDetach() {
        if(needsRemoval || needsAdding)
            return true;
        for (Iterator I = translators.values().iterator(); I.hasNext();) {
            if(((Translator)I.next()).needsDetach())
                return true;
        } // for
        return false;
    }// needsDetach

    public Node getNode() {
        return group;
    }// getNode

    Group createGroup() {
        return new Group();
    } // createGroup

    private void prepareGroup(Group group) {
        group.setCapability(Group.ALLOW_CHILDREN_READ);
        group.setCapability(Group.ALLOW_CHILDREN_WRITE);
        group.setCapability(Group.ALLOW_CHILDREN_EXTEND);
        group.setCapability(Node.ALLOW_LOCAL_TO_VWORLD_READ);
        group.setBoundsAutoCompute(true);
        group.setCapability(Node.ALLOW_BOUNDS_READ);
    } // prepareGroup

    private void readObject(ObjectInputStream ois)
	throws IOException, ClassNotFoundException
   {
        ois.defaultReadObject();
        // group is transient and is recreated through createGroup(), so subclasses get their own
        // group type.
        prepareGroup(group = createGroup());
        node = group;
        this.j3dGroup = new J3DGroup(group);
        nodes = new ArrayList();
        group.setUserData(collection);
        // Runs once the whole object graph is read. Children are re-added only when there is a
        // non-empty collection.
        ois.registerValidation(new ObjectInputValidation() {
            public void validateObject() throws InvalidObjectException {
                GroupTranslator.this.needsAdding = GroupTranslator.this.collection != null
                    && !GroupTranslator.this.collection.isEmpty();
            }// validateObject
        }, 0);
        // reset all the parent references
        Object t;
        // parent is transient in each child, so the links are restored here.
        for (Iterator I = translators.values().iterator(); I.hasNext();)
            if((t = I.next()) instanceof J3DTranslator)
                ((J3DTranslator)t).parent = this;
    } // readObject

    protected void list(StringBuffer cum) {
        super.list(cum);
        listContent(cum);
    }// list

    /**
     * Each level adds two spaces of indentation, which are removed afterwards so siblings print at
     * the same depth.
     */
    protected void listContent(StringBuffer cum) {
        int k = cum.length();
        // append indentation before recursive call
        cum.append("  ");
        for (Iterator I = translators.values().iterator(); I.hasNext();
        ((J3DTranslator)I.next()).list(cum)){}
        cum.setLength(k);
    }// listContent
} // class GroupTranslator
