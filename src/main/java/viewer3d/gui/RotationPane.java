package viewer3d.gui;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JPanel;
import javax.vecmath.Color3f;

import viewer3d.geom.Clock;
import viewer3d.render.j3d.Viewer;
import viewer3d.scene.AppearanceAttr;
import viewer3d.scene.AppearanceList;
import viewer3d.scene.TransformList;
import viewer3d.scene.TransformListener;
import viewer3d.tool.SphereRotateTool;
import viewer3d.tool.Tool;

/** A pane containing a viewer and a single sphere rotation tool.
 */
public class RotationPane extends JPanel {
    /** The panel's viewer */
    Viewer viewer;

    TransformList tList;
    AppearanceAttr appAttr;

    public RotationPane() {
        super(new BorderLayout());
        // Index -1 appends; the viewer fills the centre.
        super.addImpl(viewer = new Viewer(), BorderLayout.CENTER, -1);
        setOpaque(false);

        AppearanceList appList;
        TransformList xlist;

        tList = new TransformList(1);
        appList = new AppearanceList(3);
        appAttr = appList.getAppearanceAttributes();
        appAttr.setPolygonMode(1);
        appAttr.setPolygonCullFace(0);
        appAttr.setLightingEnable(true);
        appAttr.setShininess(3.0f);

        // copies fore & back ground into appAttr
        updateColor();

        tList.add(appList);


        appList.add(new Clock());
        xlist = new TransformList(1);
        appList.add(xlist);

        xlist.add(new Clock());
        // If the fresh list holds the identity, clearing m[5] and m[10] and setting m[6] and m[9]
        // swaps the second and third axes, so this clock lies in another plane.
        double m[] = xlist.getTransformation();
        m[10] = 0.0;
        m[5] = 0.0;
        m[9] = 1.0;
        m[6] = 1.0;
        xlist.setTransformation(m);

        appList.add(xlist = new TransformList(1));
        xlist.add(new Clock());
        // Refills m from the new list, discarding the edits above; then the first and third axes
        // are swapped.
        xlist.getTransformation(m);
        m[10] = 0.0;
        m[0] = 0.0;
        m[8] = 1.0;
        m[2] = 1.0;
        xlist.setTransformation(m);

        // The tool acts on tList, which holds all three clocks, so they rotate together.
        tList.setManipulationTools(new Tool[]{new SphereRotateTool(tList)});
        viewer.setGroup(tList);
    }

    public boolean isOptimizedDrawingEnabled() {
        return true;
    }


    /** Add a listener to receive transform matrix change events. */
    public void addTransformListener(TransformListener t) {
        tList.addTransformListener(t);
    }

    /** Remove a listener for transform matrix change events. */
    public void removeTransformListener(TransformListener t) {
        tList.removeTransformListener(t);
    }

    /** Get the current transformation.
     * @return an array containing the transformation.
     */
    public double[] getTransformation() {
        return tList.getTransformation();
    }

    /** Get the current transformation.
     * @param t the place to deposit the current 4x4 transform matrix
     */
    public void getTransformation(double[] t) {
        tList.getTransformation(t);
    }

    /** Set the current transform.
     * @param t a 4x4 transform matrix.
     */
    public void setTransformation(double[] t) {
        tList.setTransformation(t);
    }

    public void updateUI() {
        super.updateUI();
        updateColor();
    }

    // called on initialization & UI updates.
    private void updateColor() {
        // JPanel's constructor calls updateUI before appAttr exists, so that first call does
        // nothing and the constructor calls this again.
        if (appAttr == null) return;
        Color3f color = new Color3f();
        Color fore = getForeground();
        Color back = getBackground();

        color.x = fore.getRed() / 256.0f;
        color.y = fore.getGreen() / 256.0f;
        color.z = fore.getBlue() / 256.0f;
        appAttr.setDiffuseColor(color);
        color.x += 0.15; // lighter, clamped to 1
        // Specular is (c + 0.15) * 1.4, so 0.5 gives 0.91, and any component above about 0.56
        // reaches 1.
        color.x *= 1.4;
        if (color.x > 1.0f) color.x = 1.0f;
        color.y += 0.15;
        color.y *= 1.4;
        if (color.y > 1.0f) color.y = 1.0f;
        color.z += 0.15;
        color.z *= 1.4;
        if (color.z > 1.0f) color.z = 1.0f;
        appAttr.setSpecularColor(color);

        // The background color becomes the ambient color.
        color.x = back.getRed() / 256.0f;
        color.y = back.getGreen() / 256.0f;
        color.z = back.getBlue() / 256.0f;
        appAttr.setAmbientColor(color);
    }

}
