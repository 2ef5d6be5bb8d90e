package viewer3d.tool;

import java.awt.AWTEvent;
import java.awt.event.MouseEvent;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

/**
 * The context for the methods of Tool and Condition.
 */
public abstract class Context {

    /**
     * Sets the conditions that activate the tool implementation.
     * @see Tool
     */
    public abstract void setConditions(Condition[] c);

    /**
     * Updates the parameters <code>rayPnt</code> and <code>
     * rayV</code> so that the ray they describe runs from the
     * viewer's eye through the given coordinate point <code>[x, y]
     * </code> on the screen.
     * @param mouseMoveEvent the event that has happened at the
     *   screen position.
     * @param x the x-coordinate of the screen point
     * @param y the y-coordinate of the screen point
     * @param rayPnt The point that defines the ray together with <code>
     *   rayV</code>.
     * @param rayV the direction of the ray.
     */
    public void updateEyeToScreenRay(MouseEvent mouseMoveEvent,
                                     int x, int y,
                                     double[] rayPnt, double[] rayV) {
        // Works through the shared scratch fields eyePoint and direction and copies the result out
        // at once. Calls on one Context must therefore not overlap.
        updateEyeToScreenRay(mouseMoveEvent, x, y, eyePoint, direction);
        // Point3d.get and Vector3d.get write x, y and z into elements 0 to 2, so rayPnt and rayV
        // need at least three elements each.
        eyePoint.get(rayPnt);
        direction.get(rayV);
    }

    /**
     * Updates the parameters <code>rayPnt</code> and <code>
     * rayV</code> so that the ray they describe runs from the
     * viewer's eye through the coordinate point
     * <code>[mouseMoveEvent.getX(), mouseMoveEvent.getY()]</code>
     * on the screen.
     * @param mouseMoveEvent the event that has happened at the
     *   screen position.
     * @param rayPnt The point that defines the ray together with <code>
     *   rayV</code>.
     * @param rayV the direction of the ray.
     */
    public void updateEyeToScreenRay(MouseEvent mouseMoveEvent,
                                     double[] rayPnt, double[] rayV) {
        // The screen position comes from the event itself, so a null event fails here with a
        // NullPointerException before any ray is computed.
        updateEyeToScreenRay(mouseMoveEvent,
                             mouseMoveEvent.getX(), mouseMoveEvent.getY(),
                             eyePoint, direction);
        eyePoint.get(rayPnt);
        direction.get(rayV);
    }

    /**
     * Scratch values reused by the double[] overloads. After a call they hold the last ray
     * computed through those overloads.
     */
    Point3d eyePoint = new Point3d();
    Vector3d direction = new Vector3d();

    /**
     * Updates the parameters <code>rayPnt</code> and <code>
     * rayV</code> so that the ray they describe runs from the
     * viewer's eye through the coordinate point
     * <code>[mouseMoveEvent.getX(), mouseMoveEvent.getY()]</code>
     * on the screen.
     * @param mouseMoveEvent the event that has happened at the
     *   screen position.
     * @param rayPnt The point that defines the ray together with <code>
     *   rayV</code>.
     * @param rayV the direction of the ray.
     */
    public void updateEyeToScreenRay(MouseEvent mouseMoveEvent,
                                     Point3d rayPnt, Vector3d rayV) {
        // Delegates to the abstract overload. That overload takes any AWTEvent, so key events can
        // supply a ray too, as EncompassTool does with a key press and explicit canvas
        // coordinates.
        updateEyeToScreenRay(mouseMoveEvent,
                             mouseMoveEvent.getX(), mouseMoveEvent.getY(),
                             rayPnt, rayV);
    }

    /**
     * Updates the parameters <code>rayPnt</code> and <code>
     * rayV</code> so that the ray they describe runs from the
     * viewer's eye through the point <code>[x, y]</code> on the
     * screen.
     * @param mouseMoveEvent the event that has happened at the
     *   screen position.
     * @param x the x-coordinate of the screen point
     * @param y the y-coordinate of the screen point
     * @param rayPnt The point that defines the ray together with <code>
     *   rayV</code>.
     * @param rayV the direction of the ray.
     */
    public abstract void updateEyeToScreenRay(AWTEvent mouseMoveEvent,
                                              int x, int y,
                                              Point3d rayPnt, Vector3d rayV);

    /**
     * Transforms the point <code>p</code> from the local coordinate
     * system into the virtual world coordinate system.
     * @param p the point to be transformed
     */
    public abstract void PntLocalToVWorld(double[] p);

    /**
     * Transforms the point <code>p</code> from the virtual world
     * coordinate system into the local coordinate system.
     * @param p the point to be transformed
     */
    public abstract void PntVWorldToLocal(double[] p);

    /**
     * Transforms the vector <code>v</code> from the local coordinate
     * system into the virtual world coordinate system.
     * @param v the vector to be transformed
     */
    public abstract void VecLocalToVWorld(double[] v);

    /**
     * Transforms the vector <code>v</code> from the virtual world
     * coordinate system into the local coordinate system.
     * @param v the vector to be transformed
     */
    public abstract void VecVWorldToLocal(double[] v);

    /**
     * Transforms the point <code>[x, y]</code> on the screen into
     * the local coordinate system.
     * @param mouseEvent the event that has happened at the screen position.
     * @param x the x-coordinate of the point
     * @param y the y-coordinate of the point
     * @param localPoint the point in the local coordinate system
     */
    public abstract void mouseMoveToLocal(MouseEvent mouseEvent,
                                          int x, int y,
                                          double[] localPoint);

    /**
     * Returns whether the mouse position <code>[mouseEvent.getX(),
     * mouseEvent.getY()]</code> is selected.
     */
    public abstract boolean isSelected(MouseEvent mouseEvent);

    /**
     * Returns whether the mouse position <code>[mouseEvent.getX(),
     * mouseEvent.getY()]</code> is selected.
     * @return whether the point is selected
     */
    public abstract boolean isSelected(MouseEvent mouseEvent,
                                       double[] selectionDirection);

    /**
     * A crucial property of the virtual world for navigation support.
     */
    protected abstract double[] bounds();
}
