/*
 * Stores and restores the target's 16-element transformation arrays by name. perform reacts only
 * to key releases and maps F2 to F10 to names: with shift it stores the current transformation,
 * and without shift it restores it. actionPerformed restores the preset named by the action
 * command. Both paths share the presets map, and restoring an unknown name first inserts an
 * identity matrix.
 */
package viewer3d.tool;

import java.awt.AWTEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.HashMap;

import viewer3d.geom.Renderable;
import viewer3d.scene.MutableTransformation;

/**
 * TransformPresets allows to memorize transformations of its target
 * and to restore them. A preset not stored yet restores the identity.
 * Presets can be restored by an action command naming the preset
 * or by releasing one of function keys F<sub>2</sub>-F<sub>10</sub>.
 * <p>
 * Transformation can be stored or overwritten by function key
 * F<sub>2</sub>-F<sub>10</sub> with pressed "SHIFT" key.
 */
public class TransformPresets implements Tool, Serializable, ActionListener {
	
	public TransformPresets(MutableTransformation target){
		this.target = target;
		presets = new HashMap();
		init();
	}
	
	/**
	 * The key condition is transient, so readObject calls this again to rebuild it.
	 */
	private void init(){
		eCondition = new AWTEventCondition(AWTEvent.KEY_EVENT_MASK);
		wait = new Condition[]{eCondition};
	}
	
	public final String F2_KEY = "F2";
	public final String F3_KEY = "F3";
	public final String F4_KEY = "F4";
	public final String F5_KEY = "F5";
	public final String F6_KEY = "F6";
	public final String F7_KEY = "F7";
	public final String F8_KEY = "F8";
	public final String F9_KEY = "F9";
	public final String F10_KEY = "F10";
	
	public Renderable getTarget(){
		return target;
	}
	
	public String getName(){
		return "Presets";
	}
	public int getType(){
		return Tool.CONDITIONAL;
	}
	
	transient AWTEventCondition eCondition;
	transient Condition[] wait;
	
	MutableTransformation target;
	HashMap presets;
	
	public void init(Context context){
		context.setConditions(wait);
	}
	
	public void perform(Context context){
		
		if(eCondition.active()){
			KeyEvent event = ((KeyEvent)eCondition.getEvent());
			
			// Presses and typed events change nothing, but the conditions are still renewed so the
			// tool keeps receiving keys.
			if(event.getID()!=KeyEvent.KEY_RELEASED){
				context.setConditions(wait);
				return;
			}
			
			String keyName = null;
			
			switch(event.getKeyCode()){
				case KeyEvent.VK_F2:
					keyName = F2_KEY;
					break;
				case KeyEvent.VK_F3:
					keyName = F3_KEY;
					break;
				case KeyEvent.VK_F4:
					keyName = F4_KEY;
					break;
				case KeyEvent.VK_F5:
					keyName = F5_KEY;
					break;
				case KeyEvent.VK_F6:
					keyName = F6_KEY;
					break;
				case KeyEvent.VK_F7:
					keyName = F7_KEY;
					break;
				case KeyEvent.VK_F8:
					keyName = F8_KEY;
					break;
				case KeyEvent.VK_F9:
					keyName = F9_KEY;
					break;
				case KeyEvent.VK_F10:
					keyName = F10_KEY;
					break;
			}
			
			// Any other key leaves keyName null and does nothing.
			if(keyName!=null){
				if(event.isShiftDown()){
					store(keyName);
				}else{
					restore(keyName);
				}
			}
		}
		context.setConditions(wait);
	}
	
	/**
	 * An existing array for the key is refilled in place by getTransformation, so the stored entry
	 * is simply overwritten.
	 */
	public void store(String key){
		
		double[] data = (double[])presets.get(key);
		if(data==null){
			data = new double[16];
			presets.put(key, data);
		}
		target.getTransformation(data);
	}
	
	public void restore(String key){
		double[] data = (double[])presets.get(key);
		// An unknown key gets an identity matrix, with diagonal entries 0, 5, 10 and 15 set to 1,
		// and it stays in the map.
		if(data==null){
			data = new double[16];
			presets.put(key, data);
			data[15] = 1.0;
			data[10] = 1.0;
			data[5] = 1.0;
			data[0] = 1.0;
		}
		
		target.setTransformation(data);
	}
	//ActionListener implementation
	public void actionPerformed(ActionEvent e){
		// Any command string is taken as a preset name, not only the F-key names.
		String key = e.getActionCommand();
		restore(key);
	}
	
	private void readObject(java.io.ObjectInputStream in) 
		throws IOException, ClassNotFoundException{
		in.defaultReadObject();
		init();
	}
}// TransformPresets
