package viewer3d.beans;

/**
  Editor for specifying polygon mode tags
 */
public class PolygonModeEditor extends IntTagEditor {
  public PolygonModeEditor() {
    super();
    // Stored values equal the tag positions: points 0, lines 1, fill 2.
    tags.add("points");       values[0]=0;
    tags.add("lines");        values[1]=1;
    tags.add("fill");         values[2]=2;
  }
}
