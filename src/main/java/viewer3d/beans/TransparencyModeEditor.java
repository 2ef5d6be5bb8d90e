package viewer3d.beans;

/**
  Editor for specifying transparency tags
 */
public class TransparencyModeEditor extends IntTagEditor {
  public TransparencyModeEditor() { // ...........................................
    super();
    // List order differs from the stored values. "none" is listed first, yet it stores 4, the
    // highest value.
    tags.add("none");          values[0]=4;
    tags.add("fastest");       values[1]=0;
    tags.add("alpha blended"); values[2]=2;// simple alpha blending
    tags.add("nicest");        values[3]=1;
    tags.add("screen door");   values[4]=3; // binary alpha
  } 
}
