/*
 * Maps four shade model tags to int codes for the IntTagEditor base; tag order differs from code
 * order.
 */
package viewer3d.beans;

/**
  Editor for specifying shade model tags
 */
public class ShadeModelEditor extends IntTagEditor {
  public ShadeModelEditor() { // .................................................
    super();
    tags.add("fastest");  values[0]=0;
    tags.add("flat");     values[1]=2;
    tags.add("gouraud");  values[2]=3;
    tags.add("nicest");   values[3]=1;
  } 
}
