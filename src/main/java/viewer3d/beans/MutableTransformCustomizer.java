package viewer3d.beans;

import java.beans.Customizer;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import viewer3d.gui.MatrixModel;
import viewer3d.gui.RotationPane;
import viewer3d.scene.MutableTransformation;
import viewer3d.scene.TransformEvent;
import viewer3d.scene.TransformListener;

/**A Customizer for a MutableTransformation
 */
public class MutableTransformCustomizer extends JTabbedPane 
                                        implements Customizer {

  public MutableTransformCustomizer () { // ......................................
    setOpaque(false);
    
    matrixModel = new MatrixModel();
    // A 4x4 matrix buffer shared by setObject and both listeners. Every copy into or out of it
    // happens while informed is true.
    trans = new double[16];

    JTable tab = new JTable(matrixModel); tab.setName("Matrix"); add(tab);
    matrixModel.addTableModelListener(new TabListener());
    
    transListener = new TransListener();
    
    rotationPane = new RotationPane(); rotationPane.setName("Rotation");
    add(rotationPane); 
    
    // Before this point the superclass constructor may register listeners while pcSupport is still
    // null. The initPassed flag routes those calls to the superclass.
    initPassed =true;
  }// ctor
  
  public void addNotify() { super.addNotify(); } 

  public void setObject(Object obj) { // .........................................
    if (currBean == obj) return;
    final MutableTransformation mt = (MutableTransformation)obj;
    
    // The customizer detaches from the previous transformation first, so its events no longer
    // reach the table, and table edits no longer reach it.
    if (currBean != null) currBean.removeTransformListener(transListener);
    currBean = mt;
    if (mt != null) try { // informed suppresses the listeners while loading
      informed = true;
      mt.addTransformListener(transListener);
      // The matrix is copied out before the table and the rotation pane load. Because informed is
      // set, the table's change event is not written back into the same transformation.
      mt.getTransformation(trans);
      matrixModel.setData(trans);
      rotationPane.setTransformation(trans);
    }finally { informed = false; } 
  }

  public void addPropertyChangeListener(PropertyChangeListener lsn) {
    if (!initPassed) super.addPropertyChangeListener(lsn);
    else pcSupport.addPropertyChangeListener(lsn);
  }
  
  public void removePropertyChangeListener(PropertyChangeListener lsn) {
    if (!initPassed) super.removePropertyChangeListener(lsn);
    else pcSupport.removePropertyChangeListener(lsn);
  }
  //______________________________________________________________________________
  private class TabListener implements TableModelListener {
    public void tableChanged(TableModelEvent e) {
      // informed breaks the cycle. Writing to the bean fires TransListener, which would otherwise
      // reload the table, and the table would then write back again.
      if (!informed) try {
        informed = true;
        matrixModel.getData(trans);
        if (currBean != null) currBean.setTransformation(trans);
        rotationPane.setTransformation(trans);
      } finally { informed = false; }
    }
  }

  private class TransListener implements TransformListener {
    public void transformationChanged(TransformEvent e) {
      // Bean changes update the table and the rotation pane. informed keeps the resulting table
      // event from being written back to the bean.
      if (!informed) try {
        informed = true;
        e.getNewTransformation(trans);
        matrixModel.setData(trans);
        rotationPane.setTransformation(trans);
        } finally { informed = false; }
    }
  }

  //___________________ MEMBERS ___________________
  PropertyChangeSupport pcSupport = new PropertyChangeSupport(this);
  boolean informed = false, initPassed;
  MutableTransformation currBean;
  TransListener transListener;
  MatrixModel matrixModel;
  RotationPane rotationPane;
  double[] trans;
}
