package viewer3d.translate.j3d;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.BitSet;
import java.util.Collection;

import javax.media.j3d.Group;
import javax.media.j3d.Switch;

import viewer3d.scene.SwitchSet;
import viewer3d.translate.Translator;

/**
 * A Java3d translator for <code>viewer3d.scene.SwitchSet</code>.
 */
public class SwitchTranslator
    extends GroupTranslator
    implements Translator, Serializable
{
    /**
     * The switch node
     */
    transient Switch switchGroup;

    /**
     * The switch state. Used for list content
     */
    BitSet switchBits;

    /**
     * The source for this renderer
     */
    SwitchSet source;

    /**
     * Construct a standard SwitchTranslator. Sets the group
     * to an empty Switch
     */
    public SwitchTranslator()
    {
        // CHILD_MASK makes the children shown depend on the bit mask set in update.
        super(new Switch(Switch.CHILD_MASK));
        switchGroup = (Switch) group;
        // Needed so update can change the mask while the switch is live.
        switchGroup.setCapability(switchGroup.ALLOW_SWITCH_WRITE);
    }

    /**
     * Constructs the standard SwitchTranslator and sets the
     * specified SwitchSet as its source.
     */
    public SwitchTranslator(SwitchSet source)
    {
        this();
        setGroup(source);
    }

    /**
     * Sets the translator's switchSet
     */
    public void setGroup(Collection source)
    {
        // A Collection that is not a SwitchSet fails here with ClassCastException.
        setGroup((SwitchSet) source);
    }

    /**
     * Sets the translator's switchSet
     */
    public void setGroup(SwitchSet source)
    {
        // Rejected before anything is stored, since update dereferences source.
        if(source == null) throw new NullPointerException();
        this.source = source;
        super.setGroup(source);
    }

    /**
     * Updates the bitSet of the switch node.
     */
    public void update()
    {
        super.update();
        // The mask is read from the source again on every update, and kept for the listing.
        switchGroup.setChildMask(switchBits = source.getSwitch());
    }

    /**
     * Disposes of this translator
     */
    public void dispose()
    {
        super.dispose();
    }

    /**
     * Creates a Switch Node
     */
    Group createGroup()
    {
        return new Switch(Switch.CHILD_MASK);
    }

    /**
     * Reads the translator and restores the switch node.
     */
    private void readObject(ObjectInputStream in)
            throws IOException, ClassNotFoundException
    {
        in.defaultReadObject();
        // switchGroup is transient, so it is taken again from group and its capability is set
        // again.
        switchGroup = (Switch) group;
        switchGroup.setCapability(switchGroup.ALLOW_SWITCH_WRITE);
    }

    /**
     * Prints the switch state, then the content of the group
     */
    protected void listContent(StringBuffer out)
    {
        // The prefix is extended for the print, then cut back, so super.listContent sees the
        // original prefix.
        int init = out.length();
        out.append(" switch=").append(switchBits);
        System.out.println(out);
        out.setLength(init);
        super.listContent(out);
    }
}
