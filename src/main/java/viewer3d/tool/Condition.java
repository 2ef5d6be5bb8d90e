package viewer3d.tool;

/**
 * A condition that a tool waits for. The context updates it and calls the tool's perform method
 * when the condition is active.
 * @see Context#setConditions
 */
public abstract class Condition {

    /**
     * Returns whether this condition has happened.
     */
    public abstract boolean active();

    /**
     * Returns the parameters of this condition for toString.
     */
    protected abstract String paramString();

    public String toString() {
        return getClass().getName() + '[' + paramString() + ']';
    }
}
