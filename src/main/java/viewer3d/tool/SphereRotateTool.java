/*
 * Rotates a target transformation by mouse drags on a virtual sphere around center. Each motion
 * event becomes an eye ray, getLocalPoint turns it into a unit direction from center, and the
 * rotation from the previous direction to the new one is applied about center. perform acts only
 * while the toggle selection is on: the first processed event after (re)selection calls startDrag,
 * and later ones call contDrag. startDrag sets cm and the start point, and contDrag keeps
 * advancing that start point.
 */
package viewer3d.tool;

import java.awt.AWTEvent;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

import javax.media.j3d.Transform3D;
import javax.vecmath.AxisAngle4d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import viewer3d.geom.Renderable;
import viewer3d.scene.MutableTransformation;

/**
 * SphereRotateTool rotates a transformation by dragging the mouse
 * with the masked button pressed along a virtual sphere around
 * <code>center</code>. With a dynamic radius the sphere radius is taken
 * from the context bounds when a drag starts.
 */
public class SphereRotateTool implements Tool,
Serializable
{
	private transient int oldX;
	private transient int oldY;
	private static final boolean CENTER_RELATIVE_TO_BOUNDS = false;
	private boolean running = false;
	
	/**
	 * The 1.0 passed here is replaced at every drag start, because updateRadius makes startDrag
	 * read the radius from the context bounds.
	 */
	public SphereRotateTool(MutableTransformation target){
		this(target, 1.0, MouseEvent.BUTTON1_MASK);
		updateRadius = true;
	}
	public SphereRotateTool(MutableTransformation target, int mask){
		this(target, 1.0, mask);
		updateRadius = true;
	}
	
	double sphereR;
	boolean updateRadius;
	
	public SphereRotateTool(MutableTransformation target, double radius){
		this(target, radius, MouseEvent.BUTTON1_MASK);
	}
	
	public SphereRotateTool(MutableTransformation target, double radius, int mask){
		this.target = target;
		this.sphereR = radius;
		this.mask = mask;
		init();
	}
	
	/**
	 * Allocates the conditions and the scratch objects reused by every drag step. All of them are
	 * transient, so readObject calls this again; center starts at the origin.
	 */
	private void init(){
		eCondition = new AWTEventCondition(AWTEvent.MOUSE_MOTION_EVENT_MASK);
		sCondition = new SelectCondition(Tool.TOGGLE);
		wait = new Condition[]{sCondition};
		all = new Condition[]{sCondition, eCondition};
		trans = new double[16];
		eyePoint = new Point3d();
		center = new Point3d();
		startDir = new Vector3d();
		currDir = new Vector3d();
		relStartPoint = new Vector3d();
		relCurrPoint = new Vector3d();
		rotDir = new Vector3d();
		oldTrans = new Transform3D();
		newTrans = new Transform3D();
		axisa = new AxisAngle4d();
		cm = new Vector3d();
	}
	
	public Renderable getTarget(){
		return target;
	}
	
	public String getName(){
		return "Rotate with mouse "+center+", r="+sphereR+", target="+target;
	}
	public int getType(){
		return Tool.CONDITIONAL;
	}
	
	
	transient Point3d eyePoint;
	transient Point3d center;
	transient Vector3d startDir;
	transient Vector3d currDir;
	transient Vector3d relStartPoint;
	transient Vector3d relCurrPoint;
	transient Vector3d rotDir;
	transient Transform3D oldTrans, newTrans;
	transient boolean sleeping,selected;
	transient AWTEventCondition eCondition;
	transient SelectCondition sCondition;
	transient Condition[] wait, all;
	transient double[] trans;
	transient AxisAngle4d axisa;
	private int mask;
	
	MutableTransformation target;
	
	public void init(Context context){
		context.setConditions(wait);
		sleeping = true;
	}
	
	public void perform(Context context){
		if(running == true){
			System.out.println("called while running");
		}
		running = true;
		
		// An event reaches a drag method only if its modifiers hold every bit of mask. sleeping is
		// cleared after any event, so only the first event after (re)selection can reach
		// startDrag.
		if(selected && eCondition.active()){
			AWTEvent[] events = eCondition.getEvents();
			MouseEvent event;
			for(int i = 0; i < events.length; i++){
				event = (MouseEvent)events[i];
				int x = event.getX();
				int y = event.getY();
				if((event.getModifiers() & mask) == mask){
					if(!sleeping){
						contDrag(context, event);
					}else{
						startDrag(context, event);
					}
				}
				oldX = x;
				oldY = y;
				sleeping = false;
			}
		}
		
		
		if(sCondition.active()){
			selected = sCondition.isSelected();
			if(!selected){
				sleeping = true;
			}
		}
		
		context.setConditions(selected ? all : wait);
		
		running = false;
	}
	
	
	transient Vector3d cm;
	
	/**
	 * cm, the eye position relative to center, is computed once here and reused by getLocalPoint
	 * for the rest of the drag.
	 */
	void startDrag(Context context, MouseEvent event){
		if(updateRadius) {
			sphereR = context.bounds()[3];
		}
		context.updateEyeToScreenRay(event, eyePoint, startDir);
		cm.sub(eyePoint, center);
		getLocalPoint(relStartPoint, startDir);
	}
	
	void contDrag(Context context, MouseEvent event){
		
		context.updateEyeToScreenRay(event, eyePoint, currDir);
		
		currDir.normalize();
		getLocalPoint(relCurrPoint, currDir);
		if(relStartPoint.equals(relCurrPoint)){ // avoid a degenerate rotation axis when both points coincide
			relStartPoint.z+=0.01;
		}
		// rotDir must be computed after getLocalPoint, because its miss branch also uses rotDir as
		// scratch.
		rotDir.cross(relStartPoint, relCurrPoint);
		rotDir.normalize();
		// For example, going from (0,0,1) to (1,0,0) gives the angle pi/2 about the axis (0,1,0).
		double rotAngle = relCurrPoint.angle(relStartPoint);
		axisa.set(rotDir.x, rotDir.y, rotDir.z, (rotAngle));
		target.getTransformation(trans);
		oldTrans.set(trans);
		newTrans.setIdentity();
		if(vtrans==null){
			vtrans = new Vector3d(center);
		}else{
			vtrans.set(center);
		}
		// Builds T(center) * R * T(-center) * old, so the rotation turns about center on top of
		// the current transformation.
		Transform3D tr = new Transform3D();
		tr.setIdentity();
		
		newTrans.setTranslation(vtrans);
		tr.mul(newTrans);
		newTrans.setIdentity();
		
		newTrans.setRotation(axisa);
		tr.mul(newTrans);
		newTrans.setIdentity();
		
		vtrans.negate();
		newTrans.setTranslation(vtrans);
		tr.mul(newTrans);
		tr.mul(oldTrans);
		tr.get(trans);
		
		target.setTransformation(trans);
		// The current point becomes the next start, so each event applies only its own increment.
		startDir.set(currDir);
		relStartPoint.set(relCurrPoint);
	}
	
	Vector3d vtrans;
	
	
	/**
	 * Intersects the ray cm + t*dir with the sphere of radius sphereR and returns the unit
	 * direction of the hit. With dir of unit length, t = phi ± sqrt(delta), and the code uses |phi
	 * - sqrt(delta)|. Example: cm=(0,0,5), dir=(0,0,-1), r=1 give phi=5, delta=1, z=4, and result
	 * (0,0,1).
	 */
	void getLocalPoint(Vector3d result, Vector3d dir){
		double phi = - cm.dot(dir);
		double delta; 
		if((delta = phi * phi - cm.dot(cm) + sphereR * sphereR) > 0.0){
			double z = Math.sqrt(delta) ;
			z =  z < phi ? phi - z :  z - phi ;
			result.scale(z, dir);
			result.add(cm);
		}else{
			// the ray misses the sphere: map the point onto the sphere's silhouette side
			result.scale(phi, dir);
			result.add(cm);
			
			// result is now the ray point closest to center. rotDir becomes its component
			// perpendicular to cm, and the output is cm tilted toward rotDir by angle2, or rotDir
			// itself once angle2 reaches pi/2.
			double angle1 = result.angle(cm);
			double angle2 = 2.0*Math.acos(sphereR/Math.sqrt(cm.dot(cm)))-angle1;
			rotDir.cross(cm, result);
			rotDir.cross(rotDir, cm);
			rotDir.normalize();
			
			if(angle2 >= Math.PI/2){
				result.set(rotDir);
			}else{
				Vector3d a = new Vector3d(cm);
				a.normalize();
				double sa2 = Math.sin(angle2);
				double ca2 = Math.cos(angle2);
				result.x = sa2*rotDir.x + ca2*a.x;
				result.y = sa2*rotDir.y + ca2*a.y;
				result.z = sa2*rotDir.z + ca2*a.z;
				
			}
			
		}
		result.normalize();
	}
	
	
	static final long serialVersionUID = 1441173229384257201L;
	
	private static final Point3d nullPoint = new Point3d();
	
	
	/**
	 * A zero mask falls back to button 1, and a fixed zero radius becomes dynamic.
	 */
	private void readObject(java.io.ObjectInputStream in) 
		throws IOException, ClassNotFoundException{
		in.defaultReadObject();
		if(mask==0)
			mask = MouseEvent.BUTTON1_MASK;
		
		if(sphereR==0.0 && !updateRadius){
			updateRadius = true;
			System.out.println("SphereRotateTool: invalid radius, changing to dynamic");
		}
		
		init();
	}
	
}
