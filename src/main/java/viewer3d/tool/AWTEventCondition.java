package viewer3d.tool;

import java.awt.AWTEvent;

/**
 * A condition that becomes active if an AWT event arrives.
 */
public class AWTEventCondition extends Condition {

    /**
     * event alone decides active(), while getEvent and getEvents read allEvents instead, so the
     * two fields are set independently of each other.
     */
    public AWTEvent event, allEvents[];
    private long eventMask;

    /**
     * Creates a new object.
     * @param eventMask events of interest.
     */
    public AWTEventCondition(long eventMask) {
        this.eventMask = eventMask;
    }

    public boolean active() {
        return event != null;
    }

    protected String paramString() {
        return "mask=" + eventMask + ", event=" + event;
    }

    /**
     * Gets the first of the events, if the value of
     *   {@link #active} is <code>true</code>.
     * @return the first of the events, or <code>null</code> if there
     *   are none.
     */
    public AWTEvent getEvent() {
        // A null allEvents yields null, but an empty array makes the index throw, so it must hold
        // at least one event when non-null.
        if(allEvents != null)
            return allEvents[0];
        else
            return null;
    }

    /**
     * Gets the events, if the value of {@link #active} is
     *   <code>true</code>.
     * @return the events.
     */
    public AWTEvent[] getEvents() {
        return allEvents;
    }

    /**
     * Sets the event that decides whether this condition is
     *   {@link #active}.
     * @param event the event of this condition.
     */
    public void setEvent(AWTEvent event) {
        this.event = event;
    }

    /**
     * Gets the eventMask for this condition.
     * @return the eventMask for this condition.
     * @see #AWTEventCondition(long)
     */
    public long getMask() {
        return eventMask;
    }
}
