/*
 * Translates the target while the masked button drags. perform waits for a toggle selection, then
 * for each motion event asks the context to convert the movement since the last position into
 * local coordinates. It adds that movement to entries 3, 7 and 11 of the transformation array.
 * sleeping makes the first event after selection only record its position.
 */
package viewer3d.tool;

import java.awt.AWTEvent;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectInputValidation;
import java.io.Serializable;

import viewer3d.geom.Renderable;
import viewer3d.scene.MutableTransformation;

/**
 * TranslateTool is moving behavior assigned to 3d object and
 * targeted on MutableTransformation object.
 * It translates the target in its local coordinate system by the
 * mouse movement, converted by the context, while the masked
 * mouse button is pressed.
 */
public class TranslateTool implements Tool,
Serializable
{
	transient int x_last;
	transient int y_last;
	transient boolean sleeping;
	
	public TranslateTool(MutableTransformation target){
		this(target, MouseEvent.BUTTON2_MASK);
	}
	
	public TranslateTool(MutableTransformation target, int mask){
		this.target = target;
		this.mask = mask;
		init();
	}
	
	private void init(){
		eCondition = new AWTEventCondition(AWTEvent.MOUSE_MOTION_EVENT_MASK);
		sCondition = new SelectCondition(Tool.TOGGLE);
		wait = new Condition[]{sCondition};
		all = new Condition[]{sCondition, eCondition};
		trans = new double[16];
		target.getTransformation(trans);
	}
	
	public Renderable getTarget(){
		return target;
	}
	
	public String getName(){
		return "Translate with mouse, target="+target;
	}
	public int getType(){
		return Tool.CONDITIONAL;
	}
	
	
	transient AWTEventCondition eCondition;
	transient SelectCondition sCondition;
	transient Condition[] wait, all;
	transient double[] trans;
	MutableTransformation target;
	int mask;
	
	public void init(Context context){
		context.setConditions(wait);
		sleeping = true;
	}
	
	/**
	 * Selection changes are checked first. A motion event only moves the target when not sleeping,
	 * so no jump is applied from a stale last position.
	 */
	public void perform(Context context){
		
		if(sCondition.active()){
			boolean selected = sCondition.isSelected();
			context.setConditions(selected ? all : wait);
			if(!selected){
				sleeping = true;
			}
		}else
			if(eCondition.active()){
			MouseEvent event = (MouseEvent)eCondition.getEvent();
			int x = event.getX();
			int y = event.getY();
			// A single set bit of mask is enough here.
			if(!sleeping && (event.getModifiers() & mask)!=0){
				double[] mv = new double[3];
				context.mouseMoveToLocal(event, x_last, y_last, mv);
				target.getTransformation(trans);
				trans[3]+=mv[0];
				trans[7]+=mv[1];
				trans[11]+=mv[2];
				target.setTransformation(trans);
			}
			
			x_last = x;
			y_last = y;
			context.setConditions(all);
			sleeping = false;
		}else{
			sleeping = true;
			context.setConditions(wait);
		}
	}
	
	
	
	/**
	 * The validation runs init after the whole object graph has been read, so target exists when
	 * init reads its transformation. A zero mask falls back to button 2.
	 */
	private void readObject(java.io.ObjectInputStream in) 
		throws IOException, ClassNotFoundException{
		in.registerValidation(
			new ObjectInputValidation(){
				public void validateObject(){
					init();
				}
			}
			, 0);
			in.defaultReadObject();
			if(mask==0)
				mask = MouseEvent.BUTTON2_MASK;
	}
	
}
