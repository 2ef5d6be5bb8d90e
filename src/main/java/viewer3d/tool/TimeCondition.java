/*
 * A condition with a public time value and an active flag that callers set directly; paramString
 * reports the time.
 */
package viewer3d.tool;

/**
 * Condition which can be used in navigation tools etc.
 */
public class TimeCondition extends Condition{
	
	public TimeCondition(long time){
		this.time = time;
	}
	boolean active;
	public boolean active(){
		return active;
	}
	public void setActive(boolean active){
		this.active = active;
	}
	public long time;
	
	protected String paramString(){
		return "time="+time;
	}
	
	public long getTime(){
		return time;
	}
	public void setTime(long time){
		this.time = time;
	}
}
