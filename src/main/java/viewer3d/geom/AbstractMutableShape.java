package viewer3d.geom;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;

import viewer3d.tool.Tool;

/**
 * A basic implementation of MutableShape.
 * This class exposes a protected method to queue shape change events
 * and keeps a list of manipulation tools.  The MutableShape methods
 * addShapeListener, removeShapeListener, and getManipulationTools are
 * implemented.
 */
public class AbstractMutableShape implements MutableShape {

    static final long serialVersionUID = -5095364928509239217l;

    ShapeSupport support;
    Tool[] tool;
    ArrayList tools;

    public AbstractMutableShape () {
		tools = new ArrayList();
		support = new ShapeSupport( this );
    }

    public void addShapeListener( ShapeListener l ) {
		support.addShapeListener( l );
    }
    public void removeShapeListener( ShapeListener l ) {
		support.removeShapeListener( l );
    }

    /**
     * The reason code is passed unchanged to the listeners registered on support.
     */
    protected void fireShapeChange( int reason ) {
        support.shapeChanged( reason );
	}

    protected void addTool( Tool t ){
        tools.add( t );
	}
    protected void removeTool( Tool t ) {
		tools.remove( t );
	}

    /**
     * The returned array is cached and refilled on every call. It is reallocated only when the
     * tool count changes, so an array handed out earlier may be overwritten.
     */
    public Tool[] getManipulationTools() {
		if( tool == null || tool.length != tools.size() )
			tool = new Tool[tools.size()];
        tools.toArray( tool );
		return tool;
    }

    /**
     * Reads the fields by name so that a missing tool list or shape
     * support in the stream is replaced by a fresh one.
     */
    private final void readObject(ObjectInputStream ois)
                      throws IOException, ClassNotFoundException {
	ObjectInputStream.GetField fields = ois.readFields();

        tool = (Tool[]) fields.get("tool", null );
        tools = (ArrayList) fields.get("tools",null);
	if (tools == null)
	    tools=new ArrayList();
	// A support field absent from the stream gets a new ShapeSupport bound to this shape.
	support = fields.defaulted("support")?
	    new ShapeSupport(this) : (ShapeSupport)fields.get("support", null);

	fields.getObjectStreamClass().getFields();
    }

}
