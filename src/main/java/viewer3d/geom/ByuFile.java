package viewer3d.geom;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.util.StringTokenizer;

import viewer3d.tool.Tool;

/**
 * Reads a BYU file, a text based format describing a set of polygons.
 *
 * The ByuFile class is a shape; it has methods for getting its points,
 * indices, etc.  The returned point and index arrays are clones of the
 * internal arrays.
 */

public class ByuFile implements MutableShape {

    static final long serialVersionUID = 9183171717223515566l;


    private static final Tool[] NO_TOOLS = new Tool[0];
	   private double[] points;
    private int indices[];

    private int nParts;
    private int nPoints, nPolys, nConnects;
    private ShapeSupport msSupport = new ShapeSupport(this);

    public Tool[] getManipulationTools() {
	return NO_TOOLS;
    }

    /**
     * Reads the default.byu resource.
     * @throws IOException if an I/O error occurs
     */
    public ByuFile() throws IOException {
	// Loads default.byu from beside this class.
	try (Reader in = new InputStreamReader(ByuFile.class
				   .getResourceAsStream("default.byu"))) {
	    parse(new BufferedReader(in));
	}
    }

    /**
     * Opens the specified file from input.
     *
     * @param in the name of the file to read
     * @exception IOException if an I/O error occurs
     */
    public ByuFile(String in) throws IOException {
	this(new File(in));
    }

    /**
     * Opens the specified file from input.
     *
     * @param in the file to read
     * @exception IOException if an I/O error occurs
     */
    public ByuFile(File in) throws IOException {
	try (Reader r = new FileReader(in)) {
	    parse(new BufferedReader(r));
	}
    }

    /**
     * Creates a ByuFile from the specified Reader.
     * @param in the Reader for parsing the file
     * @exception IOException if an I/O error occurs
     */
    public ByuFile(Reader in) throws IOException {
		// parse needs a BufferedReader for readLine and mark/reset.
		parse( in instanceof BufferedReader ? (BufferedReader) in
								: new BufferedReader(in));
    }

    private void parse(BufferedReader in) throws IOException {
		int lineno = 1;
		StringTokenizer st = new StringTokenizer( in.readLine());
		// The header holds exactly five integers, and the fifth must be 0.
		int parts = Integer.parseInt( st.nextToken());
        int numPoints = Integer.parseInt( st.nextToken());
		int numPolys = Integer.parseInt( st.nextToken());
		int numConnects = Integer.parseInt( st.nextToken());
		int warn = Integer.parseInt( st.nextToken());
		if( st.hasMoreTokens() || warn!=0 ) {
		    throw new IOException("malformed byu file" + lineno);
		}
		int[] lines = new int[2*parts];
		// Each part line must hold exactly two integers; they are only checked.
		for( int part = 0, linex = 0; part < parts; part++) {
		    lineno++;
		    st = new StringTokenizer( in.readLine());
	    	lines[linex++]  = Integer.parseInt( st.nextToken());
		    lines[linex++] = Integer.parseInt( st.nextToken());
	    	if( st.hasMoreTokens()) {
				throw new IOException("malformed byu file, line "+lineno);
	    	}
		}
		// two points per line, each coordinate 12 characters wide
		char[] vlin = new char[12];
		double[] pp = new double[3*numPoints];
		int ppIndex = 0;
		// The loop body consumes two points and advances point twice. An odd last point stops
		// without reading the rest of its line.
		for( int point = 0 ; point < numPoints; point++) {
		    lineno++;
		    readFully( in, vlin); pp[ppIndex++] = Double.parseDouble( new String(vlin));
		    readFully( in, vlin); pp[ppIndex++] = Double.parseDouble( new String(vlin));
		    readFully( in, vlin); pp[ppIndex++] = Double.parseDouble( new String(vlin));
		    point++;
		    if( point==numPoints) {
				break;
	    	}
		    readFully( in, vlin); pp[ppIndex++] = Double.parseDouble( new String(vlin));
		    readFully( in, vlin); pp[ppIndex++] = Double.parseDouble( new String(vlin));
		    readFully( in, vlin); pp[ppIndex++] = Double.parseDouble( new String(vlin));
	    	String line = in.readLine();
	    	// After a pair of points, only blanks may remain on the line.
	    	if( line.trim().length() > 0) {
				throw new IOException("malformed byu file, line "+lineno);
	    	}
		}
		// up to 16 indices per line, each 6 characters wide
		char[] vert = new char[6];
		int[] ll = new int[numConnects];
		int llIndex = 0;
		for( int connect = 0; connect < numConnects; ) {
		    lineno++;
	    	int c;
		    // Skips line ends left by the previous line; reset then returns the first other
		    // character to the stream.
		    do {
				in.mark(2);
				c = in.read();
	    	} while( c == '\n' || c == '\r');
		    in.reset();
	    	// Values are kept as read, sign included.
	    	for( int i = 0; i < 16 && connect < numConnects; i++, connect++) {
				readFully( in, vert);
				String n = new String(vert).trim();
				try {
		    	    ll[llIndex++] = Integer.parseInt( n);
				} catch( NumberFormatException nfe) {
		    	    throw new NumberFormatException( nfe.getMessage() + " line " +
												 lineno + ": \"" + n + '\"');
				}
	    	}
		    String line = in.readLine();
	    	// The last line may end the file without a line break.
	    	if( line != null && line.trim().length() > 0) {
				throw new IOException("malformed byu file, line "+lineno);
			}
		}
		// only now replace the current data
		points = pp;
		indices = ll;
        nParts = parts;
		nPoints = numPoints;
	    nPolys = numPolys;
		nConnects = numConnects;
    }

    /**
     * Reads a ByuFile from the URL.
     */
    public void readFrom(URL url) throws IOException {
		try (Reader in = new InputStreamReader( url.openConnection().getInputStream())) {
		    readFrom(in);
		}
    }

    /**
     * Loads this ByuFile from the input file.
     *
     * @param in the file to read
     * @exception IOException if an I/O error occurs
     */
    public void readFrom(File in) throws IOException {
		try (Reader r = new FileReader( in)) {
		    readFrom(r);
		}
    }

    /**
     * Loads this ByuFile from the input reader.
     *
     * @param in the Reader to read from
     * @exception IOException if an I/O error occurs
     */
    public void readFrom(Reader in) throws IOException {
		parse( in instanceof BufferedReader ? (BufferedReader) in
						   : new BufferedReader(in));
		// Fired only after a successful parse, with reason code 3.
		msSupport.shapeChanged( 3);
    }

    public double[] getPoints() {
	// A clone, so callers cannot alter the shape.
	return points.clone();
    }
    public void getPoints( double[] buf) {
	// buf must hold at least 3*nPoints values.
	System.arraycopy( points, 0, buf, 0, 3*nPoints);
    }
    public int[] getIndices() {
		return indices.clone();
    }
    public void getIndices( int[] buf) {
		System.arraycopy( indices, 0, buf, 0, nConnects);
    }
    public int getNumPoints() { return nPoints; }
    public int getNumPatches() { return nPolys; }
    public int getNumIndices() {return nConnects; }
    public int getNumConnects() { return nConnects; }
    public int getNumParts() { return nParts; }

    public void addShapeListener(ShapeListener l) {
        msSupport.addShapeListener( l);
    }

    public void removeShapeListener(ShapeListener l) {
        msSupport.removeShapeListener( l);
    }

    static void readFully(Reader r, char[] cbuf)
	throws IOException
    {
	int len = cbuf.length;
	int n = 0;
	while (n < len) {
	    // read may return fewer characters than asked for, so it loops; end of stream before the
	    // buffer is full raises EOFException.
	    int count = r.read(cbuf, n, len - n);
	    if (count < 0)
		throw new EOFException();
	    n += count;
	}
    }
}
