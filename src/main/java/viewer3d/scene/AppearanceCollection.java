package viewer3d.scene;

import java.util.Collection;

import viewer3d.geom.Renderable;

/**
 * An interface of a collection that store appearance attributes
 * The appearance attributes are stored centrally on the appearanceAttr abject of
 * this interface.
 */
public interface AppearanceCollection extends Collection, Renderable {

    /** Get the collected appearance attributes */
    public AppearanceAttr getAppearanceAttributes();
}
