/*
 * Writes triangle meshes as text files in the OFF format, either from a stored copy of a shape or
 * straight from given arrays. The setShape methods copy the face indices, point coordinates and,
 * for shapes with colors, the per-vertex colors into fields. The instance write methods pass those
 * fields, with the stored or a given file name, to the static four-argument write, where every
 * write path ends. Faces are read as index triples, and points and colors as three values per
 * vertex.
 */
package viewer3d.export;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.io.UncheckedIOException;

import viewer3d.geom.HasColors;
import viewer3d.geom.TriangShape;

public class OFFOut implements Serializable
{
	private static final long serialVersionUID = -1L;

	private int[] face;
	private double[] point;
	/**
	 * Null when the stored shape has no colors, and then writes produce a plain OFF file.
	 */
	private float[] color;
	private String filename = "test.off";

	public OFFOut() {}

    public OFFOut( int[] inFace, double[] inPoint )
	{
		setShape( inFace, inPoint );
	}

	public OFFOut( TriangShape inShape )
	{
		setShape( inShape );
	}

	public void setName( String inFilename ) {
		filename = inFilename;
	}
	public String getName() {
		return filename;
	}

    public void setShape( int[] inFace, double[] inPoint )
	{
        face = new int [inFace.length];
		System.arraycopy( inFace, 0, face, 0, inFace.length );
        point = new double [inPoint.length];
		System.arraycopy( inPoint, 0, point, 0, inPoint.length );
		// Colors of an earlier shape do not carry over to this one.
		color = null;
	}
	private void setColors( float[] inColor)
	{
		color = new float[inColor.length];
		System.arraycopy( inColor, 0, color, 0, inColor.length);
	}

	public void setShape( TriangShape inShape )
	{
		// The array overload runs first and clears color, so colors are kept only when the shape
		// implements HasColors and returns a non-null array.
		setShape( inShape.getIndices(), inShape.getPoints() );
		// A shape that can hold colors may have none set.
		float[] colors = (inShape instanceof HasColors) ? ((HasColors)inShape).getColors() : null;
		if ( colors != null ) {
			setColors( colors );
		}
	}

	/**
	 * Instance writes pass the stored faces, points and colors, if any.
	 */
	public void write()
	{
		write( filename, face, point, color);
	}

	public void write( String inFilename )
	{
		write( inFilename, face, point, color );
	}

	public static void write( String inFile, TriangShape inShape ) {
		if (inShape instanceof HasColors){
			write(inFile,
				inShape.getIndices(),
				inShape.getPoints(),
				((HasColors)inShape).getColors());
		} else {
			write( inFile, inShape.getIndices(), inShape.getPoints() );
		}
	}

    public static void write( String inFile,
                              int[] inFace, double[] inPoint )
	{
		write(inFile,inFace,inPoint,null);
    }

    public static void write( String inFile,
                              int[] inFace, double[] inPoint,
			      float[] inColor )
	{
		boolean	bHasColors = (inColor!=null) ? true : false;
		// Integer division: a face array of 7 entries gives 2 elements, and the leftover index is
		// never written.
		int nelement = inFace.length  / 3;
		int nvertex  = inPoint.length / 3;
		int idx = 0;

		System.out.println( "Writing file "+inFile+" with "+
							nvertex+" vertices and "+
							nelement+" elements" );

		// The file is closed also when a write fails.
		try (FileOutputStream fout = new FileOutputStream( inFile )) {
		DataOutputStream dout = new DataOutputStream( fout );

		// A leading C marks per-vertex colors; for 4 points and 2 triangles the count line reads 4
		// 2 0, with zero edges.
		if ( bHasColors ) {
			dout.writeBytes( "C" );
		}
		dout.writeBytes(	"OFF" + "\n" +
							(new Integer(nvertex)).toString() + " " +
							(new Integer(nelement)).toString() + " " +
							 "0" + "\n" +
							 "\n");

		// Write out the vertices
		for (int i=0;i<nvertex;i++)
		{
			dout.writeBytes( new Double( inPoint[idx+0] ).toString() +" "+
							   new Double( inPoint[idx+1] ).toString() +" "+
							   new Double( inPoint[idx+2] ).toString() +" ");

			// idx serves both arrays, so each vertex's colors come from the same offset as its
			// coordinates, followed by a fixed alpha of 0.75; inColor must be at least as long as
			// the used part of inPoint.
			if ( bHasColors ) {
				dout.writeBytes( "  " +
							       new Float( inColor[idx++] ).toString()+" "+
								   new Float( inColor[idx++] ).toString()+" "+
								   new Float( inColor[idx++] ).toString()+" "+
								   " 0.75");
			} else {
				idx += 3;
			}

			dout.writeBytes( "\n" );
		}

		dout.writeBytes( "\n" );

		// Write out the facets
		idx = 0;
		// Every face is written as a triangle with the leading vertex count 3.
		for ( int i=0;i<nelement;i++ )
		{
			dout.writeBytes( "3"+
							   "   "+
							   new Integer(inFace[idx++]).toString()+" " +
							   new Integer(inFace[idx++]).toString()+" " );
			dout.writeBytes(  new Integer(inFace[idx++]).toString()+"\n");
		}

		dout.flush();
		dout.close();

		} catch ( IOException e ) { throw new UncheckedIOException( e ); }
	}
}
