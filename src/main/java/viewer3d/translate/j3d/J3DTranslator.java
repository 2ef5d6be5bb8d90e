package viewer3d.translate.j3d;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.media.j3d.Behavior;
import javax.media.j3d.BoundingLeaf;
import javax.media.j3d.Bounds;
import javax.media.j3d.Node;
import javax.media.j3d.Transform3D;

import viewer3d.geom.Mutable;
import viewer3d.geom.Renderable;
import viewer3d.tool.Tool;
import viewer3d.tool.j3d.ToolBehavior;
import viewer3d.translate.Translator;

/**
 * Superclass for Java3D translators. J3DTranslators translate renderables to
 * Java3D nodes.
 */
public abstract class J3DTranslator implements Translator, Serializable {
    private static final long serialVersionUID = -3753325493732207580L;
    protected transient Node node;
    protected transient HashMap toolMap = new HashMap();
    /**
     * tools and behaviors are live views of toolMap, so removing a tool from tools also drops its
     * behavior.
     */
    protected transient Set tools = toolMap.keySet(); // for the moment there
                                                      // is no distinction
                                                      // between tools and
                                                      // behaviors
    protected transient Collection behaviors = toolMap.values(); // for the
                                                                 // moment there
                                                                 // is no
                                                                 // distinction
                                                                 // between
                                                                 // tools and
                                                                 // behaviors
    protected transient Tool[] currTools;
    protected transient List currToolList;
    transient GroupTranslator parent;
    transient BoundingLeaf boundingLeaf;
    transient Bounds bounds;

    // this is only used by the GroupTranslator - otherwise the client needs to
    // do this
    // in the renderable method
    protected J3DTranslator(GroupTranslator parent) {
        this.parent = parent;
    } // constructor

    protected J3DTranslator() {
    } // constructor

    public abstract void render(Renderable renderable);

    public abstract Node getNode();

    public abstract void update();

    public abstract boolean needsDetach();

    public abstract void dispose();

    protected void newAppearance(AppearanceTranslator appearance) {
    } // newAppearance

    protected AppearanceTranslator getAppearance() {
        return parent.getAppearance();
    } // getAppearance

    /**
     * Reports which translator has no manager in its parent chain, then rethrows.
     */
    protected UniverseManager getManager() {
        try {
            return parent.getManager();
        } catch (NullPointerException ex) {
            System.err.println("Null @ " + getClass().getName() + ".getManager()");
            throw ex;
        }
    } // getManager

    private static final Tool[] EMPTYLIST = new Tool[0];
    private static List EMPTYASLIST;

    transient Transform3D toLocalTrans;

    protected final void checkTools(Object renderable) {
        checkTools(renderable, this);
    } // checkTools

    // behaviorParent is the translator the created tool behaviors act on.
    protected final void checkTools(Object renderable,
            J3DTranslator behaviorParent) {
        // Non-Mutable renderables use the EMPTYLIST sentinel. getManipulationTools() may return
        // null.
        final Tool[] tools = renderable instanceof Mutable ? ((Mutable)renderable)
            .getManipulationTools()
            : EMPTYLIST;
        // if tools are null or empty, nothing needs doing
        if(currTools != null || tools != null && tools != EMPTYLIST)
            ;
        // wrap the array so it can be adjusted correctly with
        // sets
        else
            return;
        // Arrays are compared by identity. Arrays.asList is a view, so in-place changes to the
        // same array are still seen through currToolList.
        if(currTools != tools) {
            currTools = tools;
            final List list;
            if(tools == null)
                if(EMPTYASLIST != null)
                    list = EMPTYASLIST;
                else
                    EMPTYASLIST = list = Arrays.asList(EMPTYLIST);
            else
                list = Arrays.asList(tools);
            currToolList = list;
        } // if
        // Removes behaviors whose tools are gone.
        this.tools.retainAll(currToolList);
        Tool tool;
        if(tools != null)
            for (int i = 0, n = tools.length; i < n; i++)
                // already exists as a tool (and therefore it behavior) then leave
                // it alone
                // otherwise create a behavior for it
                if(!this.tools.contains(tool = tools[i])) {
                    // Behaviors created after the bounding leaf exists get it immediately.
                    ToolBehavior behavior = new ToolBehavior(tool, behaviorParent);
                    toolMap.put(tool, behavior);
                    if(boundingLeaf != null)
                        behavior.setSchedulingBoundingLeaf(boundingLeaf);
                } // if
        // One bounding leaf is made, only once behaviors exist, with the node's current bounds as
        // its region.
        if(boundingLeaf != null || behaviors.isEmpty())
            return;
        boundingLeaf = new BoundingLeaf(bounds = node.getBounds());
        boundingLeaf.setCapability(BoundingLeaf.ALLOW_REGION_WRITE);
        // set the bounds on all the behaviors.
        for (Iterator I = behaviors.iterator(); I.hasNext();)
            ((Behavior)I.next()).setSchedulingBoundingLeaf(boundingLeaf);
    } // checkTools

    public Bounds getBounds() {
        return bounds;
    } // getBounds

    // work our way up the chain
    public BranchGroupTranslator getBranchGroupTranslator() {
        J3DTranslator parent = this.parent;
        while(parent != null && (!(parent instanceof BranchGroupTranslator)))
            parent = parent.parent;
        return (BranchGroupTranslator)parent;
    }// getBranchGroupTranslator

    /**
     * Returns the inverse of the local-to-virtual-world transform of the node
     * that the Translator represents. The returned Transform3D is reused
     * between calls.
     */
    public Transform3D toLocal() {
        if(toLocalTrans == null)
            toLocalTrans = new Transform3D();
        // Needs ALLOW_LOCAL_TO_VWORLD_READ, which GroupTranslator sets on its groups. Callers that
        // keep the result must copy it.
        node.getLocalToVworld(toLocalTrans);
        toLocalTrans.invert();
        return toLocalTrans;
    } // toLocal

    public J3DTranslator getParent() {
        return parent;
    } // getParent

    public final void list() {
        list(new StringBuffer());
    } // list

    /**
     * Prints two lines with the same prefix and restores the buffer length, so the caller's
     * indentation is unchanged.
     */
    protected void list(StringBuffer cum) {
        int k = cum.length();
        System.out.println(cum.append(node.getUserData()));
        cum.setLength(k);
        System.out.println(cum.append(" --> ").append(node));
        cum.setLength(k);
    }// list

    /**
     * Hook called when a node component of a leaf translator changes; does
     * nothing by default.
     */
    protected void nodeComponentChanged(LeafTranslator leafTranslator) {
    } // nodeComponentChanged

    // recreate the transient tool state
    private void readObject(ObjectInputStream ois)
    throws IOException, ClassNotFoundException
    {
        // Only the tool map and its views are rebuilt here; behaviors are recreated by the next
        // checkTools().
        toolMap = new HashMap();
        tools = toolMap.keySet(); 
        behaviors = toolMap.values(); 
          
        System.err.println("warning illegal references read in. You should rebuild your components.");
    }
} // class J3DTranslator
