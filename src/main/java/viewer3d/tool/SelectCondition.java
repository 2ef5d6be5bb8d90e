package viewer3d.tool;

/**
 * A condition that becomes active if a selection happens.
 * @see MouseTool
 */
public class SelectCondition extends Condition {
    /**
     * Indicates that an active state is caused by a match in the
     *   "MOUSE_MOVED" test.
     */
    public static final int MOUSEOVER = 1;
    /**
     * Indicates that an active state is caused by a match in the
     *   "MOUSE_PRESSED" test.
     */
    public static final int BUTTONDOWN = 2;
    /**
     * Indicates that an active state is caused externally, by
     *   calling the method {@link #setSelection(int)} with the
     *   parameter <code>EXPLICIT</code>.
     */
    public static final int EXPLICIT = 4;

    /**
     * This condition's selection.
     */
    public int selection;

    private int selectMask;
    /**
     * Reported by isSelected and changed only through setSelected. Tools read it once active() is
     * true.
     */
    private boolean selected;

    /**
     * Creates a new object.
     * @param selectMask the values of interest (one or more of
     *   {@link #MOUSEOVER}, {@link #BUTTONDOWN} and {@link
     *   #EXPLICIT}).
     */
    public SelectCondition(int selectMask) {
        // The mask is only stored and printed here. The constants are distinct bits, so masks
        // combine with |, e.g. MOUSEOVER | EXPLICIT is 5.
        this.selectMask = selectMask;
    }

    /**
     * Active for any nonzero selection, whether or not it matches the mask bits. The selected flag
     * does not affect this.
     */
    public boolean active() {
        return selection != 0;
    }

    protected String paramString() {
        return "mask=" + selectMask + ", selection=" + selection;
    }

    /**
     * Gets whether this condition is selected.
     * @return whether this condition is selected.
     */
    public boolean isSelected() {
        return selected;
    }

    /**
     * Sets whether this condition is selected.
     * @param b whether this condition is selected.
     */
    public void setSelected(boolean b) {
        selected = b;
    }

    /**
     * Gets this condition's selection.
     * @return this condition's selection.
     */
    public int getSelection() {
        return selection;
    }

    /**
     * Sets this condition's selection.
     * @param selection this condition's selection.
     */
    public void setSelection(int selection) {
        this.selection = selection;
    }

    /**
     * Gets the selectMask for this condition.
     * @return the selectMask for this condition.
     * @see #SelectCondition(int)
     */
    public int getMask() {
        return selectMask;
    }
}
