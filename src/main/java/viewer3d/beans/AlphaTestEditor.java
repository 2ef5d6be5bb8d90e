/*
 * Maps eight alpha test tags to int codes for the IntTagEditor base, which pairs each tag with the
 * code at the same list position.
 */
package viewer3d.beans;

/**
 * Editor for specifying alpha test function tags
 */
public class AlphaTestEditor extends IntTagEditor
{ // .............................................................................
  public AlphaTestEditor() { // .................................................
    super();
    // Each tag's index in tags must match its slot in values; the codes are not in tag order.
    tags.add("always");           values[0]=0;
    tags.add("equal");            values[1]=2;
    tags.add("if greater"); 	  values[2]=6;
    tags.add("if greater or equal"); values[3]=7;
    tags.add("if less");          values[4]=4;
    tags.add("if less or equal"); values[5]=5;
    tags.add("never");            values[6]=1;
    tags.add("if not equaL");     values[7]=3;
  } 
}
