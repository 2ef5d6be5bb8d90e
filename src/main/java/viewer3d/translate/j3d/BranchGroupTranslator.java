package viewer3d.translate.j3d;

import java.awt.AWTEvent;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Collection;

import javax.media.j3d.BranchGroup;
import javax.media.j3d.Canvas3D;
import javax.media.j3d.Group;
import javax.media.j3d.Morph;
import javax.media.j3d.Node;
import javax.media.j3d.PickRay;
import javax.media.j3d.SceneGraphPath;
import javax.media.j3d.Shape3D;
import javax.media.j3d.Transform3D;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import viewer3d.util.J3DGroup;

/**
 * Translates a collection of RootRenderable objects to a BranchGroup. Typically
 * there is one for each Universe, but it also acts as a Universe for sub
 * components.
 */
public class BranchGroupTranslator extends GroupTranslator
{
    private static final long serialVersionUID = -498377056873757698L;
    transient Group parentGroup; // wrapper holding the detachable branch group
    transient BranchGroup group;
    transient UniverseManager manager;

    /**
     * The branch group is wrapped in parentGroup and made detachable, so it can be taken out of
     * the live scene and put back while the wrapper stays attached.
     */
    public BranchGroupTranslator() {
        super(new BranchGroup());
        parentGroup = new Group();
        group = (BranchGroup)super.group;
        prepareGroup(parentGroup, group);
    } // constructor

    public BranchGroupTranslator(Collection collection) {
        this();
        setGroup(collection);
    } // collection constructor

    /**
     * Cached after the first call. A translator without a parent is a root and creates its own
     * UniverseManager; nested ones share their parent's.
     */
    protected UniverseManager getManager() {
        UniverseManager root;
        if(manager != null)
            root = manager;
        else
            root = manager = parent != null ? parent.getManager()
                : new UniverseManager();
        return root;
    } // getManager

    /**
     * If this is a root, it'll return the root default appearance rather then
     * the root parent.
     */
    @Override
    protected AppearanceTranslator getAppearance() {
        // A root has no parent to inherit from, so it uses the manager's default appearance.
        return parent != null ? super.getAppearance() : getManager()
            .getDefaultAppearance();
    } // getAppearance

    /**
     * Always false because update() detaches and reattaches its own branch, so an enclosing
     * translator never has to detach this one.
     */
    public boolean needsDetach() {
        return false;
    } // needsDetach

    /**
     * Returns the wrapper, not the branch group, so detaching the branch group does not remove
     * this translator's node from its parent.
     */
    public Node getNode() {
        return parentGroup;
    } // getNode

    @Override
    public void update() {
        boolean reattach = false;
        // GroupTranslator.update() changes children only while the group is not live. If changes
        // are still pending afterwards, the branch is detached and the update is run again.
        super.update();
        if(group.isLive() && super.needsDetach()) {
            detach();
            reattach = true;
            super.update();
        } // if
        // The branch is reattached only if it was detached here.
        if(reattach)
            parentGroup.addChild(group);
    } // update

    /**
     * Detaches the branch group from the wrapping parentGroup so that its
     * children can be changed; attach() adds it back again. Runtime exceptions
     * thrown by Java3D while detaching are reported and yield false.
     */
    public boolean detach() {
        // A detach is allowed only when the branch is live or still a child of the wrapper. Any
        // other call is reported and returns false.
        if(group.isLive() || J3DGroup.hasChild(parentGroup, group)) {
            try {
                group.detach();
                return true;
            } catch (RuntimeException ex) {
                System.err.println(ex + " (a bug) in Java3D");
                return false;
            }
        } else {
            System.err.println("illegal detach call.");
            return false;
        } // else
    } // detach

    public void attach() {
        parentGroup.addChild(group);
    } // attach

    /**
     * GroupTranslator.readObject() rebuilds its group through this method, which makes the cast in
     * readObject() below succeed.
     */
    Group createGroup() {
        return new BranchGroup();
    } // createGroup

    public Object[] pick(MouseEvent event) {
        return pick(event.getX(), event.getY(), (Canvas3D)event.getSource());
    }

    /**
     * The result is the locale, then for each node on the closest hit path its user data (or the
     * node when that is null), then the picked object's user data. The result is empty when
     * nothing is hit.
     */
    public Object[] pick(int x, int y, Canvas3D canvas3D) {
        final PickRay pickRay = getPickRay(x, y, canvas3D);
        final SceneGraphPath path = group.pickClosest(pickRay);
        if(path != null) {
            final int len = path.nodeCount();
            final ArrayList nodes = new ArrayList(len + 2);
            nodes.add(path.getLocale());
            for(int i = 0; i < len; i++) {
                final Node node = path.getNode(i);
                final Object target = node.getUserData();
                nodes.add(target != null ? target : node);
            } // for
            nodes.add(path.getObject().getUserData());
            return nodes.toArray(new Object[nodes.size()]);
        } else
            return new Object[0];
    }

    /**
     * Hits are examined nearest first, and only the first one whose geometry really intersects the
     * ray is used. intersect() leaves the distance along the ray in loc[0], so loc needs at least
     * 3 elements. That distance is turned into a world point, e.g. eye (0,0,5), direction
     * (0,0,-1), distance 2 gives (0,0,3).
     */
    public boolean picked(MouseEvent event, Object node, double[] loc) {
        PickRay pickRay = getPickRay(event.getX(), event.getY(),
            (Canvas3D)event.getSource());
        // pickAllSorted returns null when nothing is hit.
        SceneGraphPath[] paths = group.pickAllSorted(pickRay);
        if(paths == null)
            return false;
        for(int i = 0; i < paths.length; i++) {
            Node pathElement = paths[i].getObject();
            boolean hit = pathElement instanceof Shape3D ? ((Shape3D)pathElement)
                .intersect(paths[i], pickRay, loc) : (pathElement instanceof Morph ? ((Morph)pathElement)
                .intersect(paths[i], pickRay, loc)
                : false);
            if(hit) {
                pathElement = paths[i].getObject();
                if(pathElement == node || pathElement.getUserData() == node) {
                    double scale = loc[0];
                    loc[0] = eyePosn.x + scale * mouseVec.x;
                    loc[1] = eyePosn.y + scale * mouseVec.y;
                    loc[2] = eyePosn.z + scale * mouseVec.z;
                    return true;
                }
                // Searches the path from the picked object upward for the requested node or its
                // user data.
                for(int j = paths[i].nodeCount(); --j >= 0;) {
                    pathElement = paths[i].getNode(j);
                    if(pathElement == node || pathElement.getUserData() == node)
                    {
                        double x = loc[0];
                        loc[0] = eyePosn.x + x * mouseVec.x;
                        loc[1] = eyePosn.y + x * mouseVec.y;
                        loc[2] = eyePosn.z + x * mouseVec.z;
                        return true;
                    } // if
                } // for
                // the first hit does not belong to the requested node
                return false;
            } // if
        } // for
        return false;
    }// picked

    /**
     * Scratch values shared by all calls. picked() reads eyePosn and mouseVec as getPickRay() left
     * them, so concurrent picks on one translator would overwrite each other.
     */
    Transform3D tmpTrans = new Transform3D();
    Point3d tmpPoint = new Point3d();
    Point3d eyePosn = new Point3d();
    Vector3d mouseVec = new Vector3d();

    PickRay getPickRay(int x, int y, Canvas3D canvas3D) {
        final PickRay pickRay = new PickRay();
        updateEyeToScreenRay(canvas3D, x, y, eyePosn, mouseVec);
        pickRay.set(eyePosn, mouseVec);
        return pickRay;
    } // getPickRay

    /**
     * This updates the <code>Point3d</code> and <code>Vector3d</code>
     * arguments based on the specified event and the
     * <code>Canvas3D</code> it comes from. By calling this directly, one
     * may change the locations of the <code>Point3d</code> and
     * <code>Vector3d</code> arguments as efficiently as possible.
     * @param awtEvent
     *            the event whose source is the Canvas3D which has the current
     *            view to project from.
     * @param x
     *            the <code>x</code> position in the Canvas3D.
     * @param y
     *            the <code>y</code> position in the Canvas3D.
     * @param eyePoint
     *            a <code>Point3d</code> which gets updated to reside at the
     *            eye point.
     * @param direction
     *            a <code>Vector3d</code> which gets updated to point in the
     *            direction of the <code>Canvas3D</code> point.
     */
    public void updateEyeToScreenRay(AWTEvent awtEvent, int x, int y,
            Point3d eyePoint, Vector3d direction) {
        updateEyeToScreenRay((Canvas3D)awtEvent.getSource(), x, y, eyePoint,
            direction);
    } // updateEyeToScreenRay

    public void updateEyeToScreenRay(MouseEvent evt, Point3d eyePoint,
            Vector3d direction) {
        updateEyeToScreenRay((Canvas3D)evt.getSource(), evt.getX(), evt
            .getY(), eyePoint, direction);
    } // updateEyeToScreenRay

    /**
     * Both points are moved from image plate to world coordinates before subtracting, and the
     * result is normalized, so a ray distance equals a world distance. E.g. eye (0,0,0) and pixel
     * (0,0,-2) give direction (0,0,-1).
     */
    public void updateEyeToScreenRay(Canvas3D canvas3D, int x, int y,
            Point3d eyePoint, Vector3d direction) {
        // get center of both eyes
        canvas3D.getCenterEyeInImagePlate(eyePoint);

        // pixel position in image plate coordinates
        canvas3D.getPixelLocationInImagePlate(x, y, tmpPoint);
        // get transform to universe coordinates
        canvas3D.getImagePlateToVworld(tmpTrans);

        // transform both points into virtual world coordinates
        tmpTrans.transform(eyePoint);
        tmpTrans.transform(tmpPoint);

        // update the direction
        direction.sub(tmpPoint, eyePoint);
        direction.normalize();
    } // updateEyeToScreenRay

    private void prepareGroup(Group parentGroup, BranchGroup group) {
        parentGroup.setCapability(Group.ALLOW_CHILDREN_READ);
        parentGroup.setCapability(Group.ALLOW_CHILDREN_WRITE);
        parentGroup.setCapability(Group.ALLOW_CHILDREN_EXTEND);
        group.setCapability(BranchGroup.ALLOW_DETACH);
        parentGroup.addChild(group);
    }

    /**
     * The superclass readObject has already rebuilt super.group as a BranchGroup. Only the wrapper
     * has to be recreated here; manager stays null until getManager() fills it.
     */
    private void readObject(ObjectInputStream ois) 
    throws IOException, ClassNotFoundException {
        ois.defaultReadObject();
        group = (BranchGroup)super.group;
        parentGroup = new Group();
        prepareGroup(parentGroup, group);
    } // readObject
} // class BranchGroupTranslator
