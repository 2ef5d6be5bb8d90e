package viewer3d.translate.j3d;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Collection;

import javax.media.j3d.Group;

import viewer3d.scene.AppearanceAttr;
import viewer3d.scene.AppearanceCollection;

/**
 * Applies the current AppearanceAttr of its AppearanceCollection through a shared
 * AppearanceTranslator, with this group registered as one of its users.
 */
public class AppearanceGroupTranslator extends GroupTranslator implements
        PropertyChangeListener {
    private static final long serialVersionUID = 2027727385851397190L;

    /** Appearance attributes currently in use. */
    AppearanceAttr appearanceAttr;

    AppearanceCollection appearanceCollection;

	/** Translator of the current appearance attributes.
     */
    AppearanceTranslator appearanceTrans;

    /**
     * Public no-argument constructor, used when TranslatorManager instantiates this class.
     */
    public AppearanceGroupTranslator() {
    }

    /**
     * Constructs an AppearanceGroupTranslator for the specified collection.
     * @param source The appearance collection to translate.
     */
    public AppearanceGroupTranslator(Collection source) {
		setGroup(source);
    }

    protected AppearanceGroupTranslator(Group group, Collection source) {
        super(group);
		setGroup(source);
    }

    protected AppearanceGroupTranslator(Group group) {
        super(group);
    }

    public void update() {
        super.update();

        try {
			// Identity test: only a replaced attributes object triggers a rebind.
			AppearanceAttr src = appearanceCollection.getAppearanceAttributes();
            if (src != this.appearanceAttr) {
                newAppearanceAttributes(src);
            }
        } catch (Exception e) {
            // Errors are printed rather than thrown, so the group update above stays in effect.
            e.printStackTrace();
        }
    }

	/** Clears all the nodes and resources associated with this Translator.
     */
    public void dispose() {
        super.dispose();
        // Nothing is bound before the first update, or after a failed one.
        if (appearanceTrans != null) appearanceTrans.remUser(this);
        appearanceTrans = null;
    }

    public void setGroup(Collection source) {
		// Source must be an AppearanceCollection, or this throws ClassCastException before
		// super.setGroup runs.
		this.appearanceCollection = (AppearanceCollection)source;
		super.setGroup(source);
    }

	/** Defines a new translator node for the specified {@link AppearanceAttr}
         */
    void newAppearanceAttributes(AppearanceAttr source) {
        if (source == null)
            throw new NullPointerException("AppearanceAttr");

        if (this.appearanceAttr != source) {
			// The previous translator is released before the new one is obtained.
			if (null!=appearanceTrans) {
                appearanceTrans.remUser(this);
				appearanceTrans = null;
            }

			appearanceTrans = (AppearanceTranslator)
					getManager().getLeafTranslator(this, source);
            // Set before super.newAppearance, which is the only path that applies the appearance,
            // since this class ignores newAppearance calls.
            this.appearanceAttr = source;
			super.newAppearance(appearanceTrans);
        }
    }

	/** Ignored: the appearance is set through newAppearanceAttributes. */
	protected void newAppearance(AppearanceTranslator component) {
	}

    protected AppearanceTranslator getAppearance() {
        return appearanceTrans;
    }

    public void propertyChange(PropertyChangeEvent e) {
        Object obj = e.getSource();
        if (obj instanceof AppearanceAttr) {
            ((AppearanceAttr)obj).removePropertyChangeListener(this);
        }
    }

    private void readObject(ObjectInputStream in) throws IOException,
            ClassNotFoundException {
        in.defaultReadObject();
    }

    protected void listContent(StringBuffer buffer) {
        int len = buffer.length();
        buffer.append(" appearance=").append(appearanceAttr);
        System.out.println(buffer);
        // Restores the prefix length so super.listContent prints with the caller's prefix.
        buffer.setLength(len);
        super.listContent(buffer);
    }
}
