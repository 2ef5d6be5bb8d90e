/*
 * Lets a user load a ByuFile bean from disk: the customizer's only tab is a file chooser,
 * setObject stores the bean and enables the pane, and approving a selection calls readFrom on that
 * bean with the chosen file. Read failures are shown in an error dialog instead of being thrown.
 */
package viewer3d.beans;

import java.beans.Customizer;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.filechooser.FileFilter;

import viewer3d.geom.ByuFile;

/**This class provides a (GUI) customizer for ByuFile objects
 */
public class ByuFileCustomizer extends JTabbedPane implements Customizer {
  PropertyChangeSupport pcSupport = new PropertyChangeSupport(this);

  public ByuFileCustomizer() {
    add(new FilePane(this));
    // Stays disabled until setObject receives a non-null bean.
    setEnabled(false);

    // Before this flag is set, including during superclass construction when pcSupport is still
    // null, listener calls go to the component's own support.
    initPassed =true;
  }
  public void addNotify() {
    super.addNotify();

  }

  public void setObject(Object obj) { // ......................................
    if(currBean == obj) return;
    // The cast throws ClassCastException for anything but a ByuFile or null.
    currBean = (ByuFile)obj;
    setEnabled(currBean != null);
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

 static final class ByuFileFilter extends FileFilter {

   public boolean accept(File f) {
     if (f.isDirectory()) return true;
     else return f.getName().toUpperCase().endsWith(".BYU");
   }   

   public String getDescription() {
     return "Byu files (*.byu)"; 
   }

   public String toString() { 
     return "FileFiler[" + getDescription() + ']';
   }
 }// cls ByuFileFilter

 static class FilePane extends JFileChooser {
   final private ByuFileCustomizer customizer;

   FilePane(ByuFileCustomizer host) {
     customizer = host;
     setName("Read from file");
     addChoosableFileFilter(new ByuFileFilter());
     setApproveButtonText("Read byu file");
   }

   public void approveSelection() {
     // With no bean set, approving a file does nothing.
     if (customizer.currBean != null){
       File f = getSelectedFile();
       try {
         customizer.currBean.readFrom(f);
       } catch (IOException e) {
        report(e, f);
       } catch (RuntimeException e) {
        report(e, f);
       }
     }
   }

   void report(Exception xcptn, File file) {
     String msg = xcptn.getClass().getName(), 
     title = msg.substring(msg.lastIndexOf('.'));
           msg = title + " while reading ByuFile";
     JOptionPane.showMessageDialog(
       this,
       new String[] {msg, xcptn.getLocalizedMessage(), "file: " + file} 
       ,
       title,
       JOptionPane.ERROR_MESSAGE
     );
   }
 }// cls FilePane

  boolean informed = false, initPassed;
  ByuFile currBean;
}
