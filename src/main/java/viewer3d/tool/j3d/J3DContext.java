/*
 * J3DContext adapts the generic tool Context to Java 3D. setConditions turns the tool's Condition
 * array into J3DCondition wrappers and registers their wakeup conditions with the owning
 * ToolBehavior. doActive then tells each wrapper whether its registered condition fired. The
 * parallel arrays lastC, lastJ and lastW hold, index by index, the caller's Condition, its wrapper
 * and the wakeup condition last registered, so passing the same objects again reuses the wrappers.
 * doActive reads lastJ.length, so setConditions must have run with a non-null array first. The
 * other methods move points, vectors, drags and pick points between the virtual world and local
 * coordinates using the translator's toLocal transform and its inverse.
 */
package viewer3d.tool.j3d;

import java.awt.AWTEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.media.j3d.BoundingSphere;
import javax.media.j3d.Bounds;
import javax.media.j3d.Canvas3D;
import javax.media.j3d.Transform3D;
import javax.media.j3d.WakeupCondition;
import javax.media.j3d.WakeupCriterion;
import javax.media.j3d.WakeupOr;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import viewer3d.tool.Condition;
import viewer3d.tool.Context;
import viewer3d.translate.j3d.BranchGroupTranslator;
import viewer3d.translate.j3d.J3DTranslator;

/**
 * J3DContext
*/
class J3DContext extends Context {

  /**
   * Rebuilt on each doActive from the fired criteria; membership is tested with contains.
   */
  final ArrayList active = new ArrayList();  // current active wakeup conditions

  Condition  []         lastC;  // last registered
  J3DCondition  []      lastJ;  // last registered
  WakeupCondition []    lastW;  // last registered
  
  WakeupCriterion [] criteria = new WakeupCriterion[0];
  ArrayList elements = new ArrayList();
  WakeupOr    wakeupOr;
  ToolBehavior behavior;

  J3DContext(ToolBehavior behavior) {
    this.behavior = behavior;
  }

  /**
   * Resets the conditions to be used for next computation.
   * @param conds tool activation conditions
   */
  public void setConditions(Condition [] conds) {

    if (conds == null) return;
    
    int L = conds.length;

    // On the first call lastC is null, and the NullPointerException leads to the first allocation.
    // A changed length also reallocates all three arrays empty, so every entry is rebuilt below.
    try {
      if (L == lastC.length) {
      } else {
        lastC = new Condition[L];
        lastJ = new J3DCondition[L];
        lastW = new WakeupCondition[L];
      }
    } catch (NullPointerException e) {
      // in that case need allocate for the first time
      lastC = new Condition[L];
      lastJ = new J3DCondition[L];
      lastW = new WakeupCondition[L];
    }
    
    switch(L) {
     
    case 0: // never activated
      return;

    case 1:
        // Identity comparison: the same Condition object keeps its existing wrapper.
        if (lastC[0] != conds[0]) {
          lastJ[0] = J3DCondition.condition(conds[0]);
          lastC[0] = conds[0];
        }

        // Taken anew, since a condition such as a changed time may have built a new criterion.
        behavior.wakeupOn(lastW[0] = lastJ[0].getCondition());
      
      break;
      
    default:
      {
        boolean changed = false;
        
        // Collects every criterion of every condition into one flat list, so a wrapper that waits
        // on an OR of press and release adds two criteria.
        elements.clear();

        // conduct a diff between lastC and conds.
        // if new Condition appeared or disappeared, recompute wakeup
        for (int i = 0; i < L; i++) {
          if (lastC[i] != conds[i])   {
            lastJ[i] = J3DCondition.condition(conds[i]);
            lastC[i] = conds[i];
          }
          // A new condition brings a new criterion, and so does a kept one whose time changed.
          if (lastW[i] != lastJ[i].getCondition()) {
            changed = true;
            lastW[i] = lastJ[i].getCondition();
          }

          for (Enumeration e = lastW[i].allElements();
               e.hasMoreElements();) {
            elements.add(e.nextElement());
          }
        }

        // The WakeupOr is rebuilt only when some wakeup condition differs from the last registered
        // one; otherwise the previous wakeupOr is registered again.
        if (changed) {

          // The criteria array is reused when the count is unchanged, and toArray fills it in
          // place.
          if (elements.size() != criteria.length) {
			criteria = new WakeupCriterion[elements.size()];
          }

          elements.toArray(criteria);
          wakeupOr = new WakeupOr(criteria);
        }

        // combine all conditions into one
        behavior.wakeupOn(wakeupOr);
      }
      break;
    }
  }


  boolean doActive(Enumeration e, ToolBehavior tb) {
    active.clear();
    for (;e.hasMoreElements();) active.add(e.nextElement());
        
    boolean activated = false;
    int L = lastJ.length;
    // Every wrapper is updated, not only the ones that fired. The result is true if any update
    // returns true, and the later wrappers still run.
    for (int i = 0; i < L; i++) {
      // if condition is active
      if (lastJ[i].update(active.contains(lastW[i]), tb)) {
        activated = true;
      }
    }
    return activated;
  }

  public void updateEyeToScreenRay(AWTEvent evt,
                                   int x, int y, Point3d origin, Vector3d dir) {
    J3DTranslator tran = behavior.translator;
    BranchGroupTranslator bgtran = tran.getBranchGroupTranslator();
    // With no branch group translator, origin and dir are left as passed in.
    if (bgtran != null) {
      bgtran.updateEyeToScreenRay(evt, x, y, origin, dir);
      // transform origin and dir by 3d world view to local coord obj.
      Transform3D vToL = tran.toLocal();
      vToL.transform(origin);
      vToL.transform(dir);
      // Renormalized because the local transform may scale the direction.
      dir.normalize();
    }
  }

  public void PntLocalToVWorld(double[] pt){
    J3DTranslator tran = behavior.translator;
    Point3d pnt = new Point3d(pt);
    toVWorld(tran).transform(pnt);
    pnt.get(pt);
  }

  /**
   * The local-to-virtual-world transform, the inverse of toLocal().
   */
  static Transform3D toVWorld(J3DTranslator tran){
    // The copy keeps invert from altering the transform that toLocal returned.
    Transform3D t = new Transform3D(tran.toLocal());
    t.invert();
    return t;
  }

  public void PntVWorldToLocal(double[] pt){
    J3DTranslator tran = behavior.translator;
    Point3d pnt = new Point3d(pt);
    (tran.toLocal()).transform(pnt);
    pnt.get(pt);
  }

  public void VecLocalToVWorld(double[] vect){
    J3DTranslator tran = behavior.translator;
    Vector3d vec = new Vector3d(vect);
    toVWorld(tran).transform(vec);
    vec.get(vect);
  }

  public void VecVWorldToLocal(double[] vect){
    J3DTranslator tran = behavior.translator;
    Vector3d vec = new Vector3d(vect);
    (tran.toLocal()).transform(vec);
    vec.get(vect);
  }

  public void sourceToLocal(double[] vect, AWTEvent evt){
    J3DTranslator tran = behavior.translator;
    // The event source must be a Canvas3D. The vector goes from the image plate to the virtual
    // world, then to local coordinates.
    Vector3d vec = new Vector3d(vect);

    Transform3D i2v = new Transform3D();
    ((Canvas3D)evt.getSource()).getImagePlateToVworld(i2v);
    Point3d eye = new Point3d();
    ((Canvas3D)evt.getSource()).getLeftEyeInImagePlate(eye);
    i2v.transform(vec);
    tran.toLocal().transform(vec);
    vec.get(vect);
  }
     
  /**
   * Scratch objects for mouseMoveToLocal, overwritten on every call.
   */
  Point3d pixelPoint1 = new Point3d(), 
    pixelPoint2 = new Point3d(); 
  Vector3d pixelVector = new Vector3d();
  Transform3D imagePlateTransform = new Transform3D();
  

  public void mouseMoveToLocal(MouseEvent evt, int startX, int startY, double[] newPos){
    Canvas3D cnv = (Canvas3D) evt.getSource();
    // figure out movement delta
    cnv.getPixelLocationInImagePlate(startX,
                                     startY, pixelPoint1);
    cnv.getPixelLocationInImagePlate(evt.getX(),
                                     evt.getY(), pixelPoint2);

    ((Canvas3D)evt.getSource()).getImagePlateToVworld(imagePlateTransform);
    // Only x is set here; each branch below sets y and z.
    pixelVector.x = pixelPoint2.x - pixelPoint1.x;
    // With shift held, y and z of the delta are swapped, so vertical mouse motion on the image
    // plate becomes depth (z).
    if (! evt.isShiftDown()) {
      pixelVector.y = pixelPoint2.y - pixelPoint1.y;
      pixelVector.z = pixelPoint2.z - pixelPoint1.z;
    } else {
      pixelVector.z = pixelPoint2.y - pixelPoint1.y;
      pixelVector.y = pixelPoint2.z - pixelPoint1.z;
    }

    // delta from image plate to virtual world, then to local coordinates
    imagePlateTransform.transform(pixelVector);
    
    imagePlateTransform = behavior.translator.toLocal();
    imagePlateTransform.transform(pixelVector);

    newPos[0] = pixelVector.x;
    newPos[1] = pixelVector.y;
    newPos[2] = pixelVector.z;
  }


    

  /**
   * Layout: center x, y, z at indices 0 to 2, then the radius at index 3.
   */
  double[] bounds = new double[4];
  Point3d center = new Point3d();

  
    
  protected double[] bounds(){
    J3DTranslator trans = behavior.translator;
    Bounds b = trans.getBounds();
    try{
      // Bounds that are not already a sphere are wrapped in an enclosing BoundingSphere. If the
      // bounds are null, the exception is caught and the array keeps its previous contents, which
      // are all zero on the first call.
      BoundingSphere bs = b instanceof BoundingSphere ?
	(BoundingSphere)b :
	new BoundingSphere(b);
      bs.getCenter(center);
      center.get(bounds);
      bounds[3] = bs.getRadius();
    } catch (NullPointerException e){
      System.out.println("bounds are null !");

    }
    return bounds;
  }

    
  /**
   * Scratch pick point for the one-argument isSelected, overwritten on each call.
   */
  double [] defPoint = new double [3];

  public boolean isSelected(MouseEvent me) {
    return isSelected(me, defPoint);
  }

  public boolean isSelected(MouseEvent me, double [] pos) {
    boolean picked = behavior.picked(me, behavior.tool.getTarget(), pos);
    // pos is converted from the virtual world to local coordinates only on a hit; on a miss it is
    // left as the picker wrote it.
    if (picked) {
		PntVWorldToLocal(pos);
    }
    return picked;
  }



}
