package viewer3d.beans;

import java.beans.PropertyEditorSupport;
import java.util.Vector;

/**
  Base class for specifying tags; represents the property as a String.
  Subclasses only need to provide mapping between Strings and the int values they represent.
 */
public abstract class IntTagEditor extends PropertyEditorSupport {

  protected IntTagEditor() {
    tags = new Vector();
    // Room for ten tag values. A subclass adding more tags overruns this array.
    values = new int[10];
  }

  public String getAsText() {
    // The text is cached until the next setValue(int). An int with no matching tag reads as
    // "invalid".
    if (textValue == null) {
      textValue = "invalid";
      for(int i=0, max=tags.size(); i<max;i++)
        if (values[i] == value){ textValue = (String)tags.elementAt(i); break; }
    }
    return textValue;
  }
   
  public Object getValue() { return new Integer(value); }

  public void setAsText(String s) {
    // An unknown tag makes indexOf return -1. The array access then fails, and that is reported as
    // IllegalArgumentException.
    try { setValue(values[tags.indexOf(s)]); }
    catch(ArrayIndexOutOfBoundsException e) { throw new IllegalArgumentException(s); }
  }

  /**calls setAsText(String) if arg instanceof String, setValue(int) otherwise*/
  public void setValue(Object v) {
    if (v instanceof String) setAsText(v.toString());
        else setValue(((Integer)v).intValue());
  }

  /**stores the value and fires a property change*/
  public void setValue(int v) {
    // No event is fired when the value is unchanged.
    if (value == v) return;
    final int oldV = value;
    value = v;
    textValue = null;
    firePropertyChange();
  }

  public String[] getTags() { return (String[])tags.toArray(new String[tags.size()]); }

  Vector tags;/*<String>*/
  int values[], value = 0;
  String textValue = null;
}
