package viewer3d.translate;

import javax.media.j3d.Node;

import viewer3d.geom.Renderable;

/**
 * TranslatorManager creates implementations reflectively, so each one needs an accessible
 * no-argument constructor.
 */
public interface Translator {

    /** Renders an object.
     */
    void render(Renderable obj);

    /** Returns the native node of this translator.
     */
    Node getNode();

    /** Performs any required update task.
     */
    void update();

    /** Determines whether the node should be removed before any update.
     */
    boolean needsDetach();

    /** Clears the nodes and resources associated with this translator.
     */
    void dispose();
}
