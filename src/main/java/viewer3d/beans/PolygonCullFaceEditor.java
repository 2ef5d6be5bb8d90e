package viewer3d.beans;

/**
  Editor for specifying polygon cull face tags
 */
public class PolygonCullFaceEditor extends IntTagEditor {
  public PolygonCullFaceEditor() {
    super();
    // Tag position and stored value coincide: none 0, back 1, front 2.
    tags.add("none");       values[0]=0;
    tags.add("back");       values[1]=1;
    tags.add("front");      values[2]=2;
  }
}
