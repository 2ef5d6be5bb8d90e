package viewer3d.export;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.ArrayList;

import viewer3d.geom.ClosedQuadMeshShape;
import viewer3d.geom.HasColors;
import viewer3d.geom.HasNormals;
import viewer3d.geom.HasTextureCoords;
import viewer3d.geom.QuadMeshShape;
import viewer3d.geom.TriangShape;

/**
 * This class is able to export {@link QuadMeshShape QuadMeshShapes} and {@link TriangShape TriangShapes} to the
 * Softimage XSI .xsi ASCII format.
 *
 * <h3>Time Dependent Vertex Coordinates</h3>
 *
 * DotXSIOut supports the export of surfaces with time dependent vertex coordinates. To this end a key frame with the
 * current vertex coordinates is set every time {@link #setKeyFrame()} is called. The reference to the {@link
 * QuadMeshShape} or {@link TriangShape} is still needed to get the information which ClosedQuadMeshShape or TriangShape
 * is to use. Depending on the {@link #setStrict(int) strict mode} the information of the current shape has to match
 * the information of the key frames set before, otherwise no key frame is set. <p>
 *
 * When the export starts ({@link #write()}) a time dependent shape is written into the export file only if more than one
 * key frame is set. The export includes both the original vertices and the key frames. <p>
 *
 * <h3>Materials</h3>
 *
 * By default a default material is written to the .xsi file for a {@link QuadMeshShape} or {@link TriangShape} with
 * {@link HasTextureCoords} (see {@link #setXsiMaterialHack(boolean)}). Most of its values like diffuse color are fixed.
 */
public class DotXSIOut implements Serializable {
	static final long serialVersionUID = 1L;
	private static final String head = "xsi 0300txt 0032";
	private static final String offset = "    ";
	private boolean xsiMaterialHack=true;
	private String material;

	private String defaultMaterialName="defaultDotXSIOut";
	private String noMaterialName="Scene_Root";
	
	private static final String defaultMaterial="SI_MaterialLibrary MATLIB-"+
								 	 	"defaultDotXSIOut { \n        2, \n"+
								 	 	"\tSI_Material defaultDotXSIOut { \n"+
								 	 	"\t\t0.700000, \n"+
								 	 	"\t\t0.700000, \n"+
								 	 	"\t\t0.700000, \n"+
								 	 	"\t\t1.000000, \n"+
								 	 	"\t\t50.000000, \n"+
								 	 	"\t\t1.000000, \n"+
								 	 	"\t\t1.000000, \n"+
								 	 	"\t\t1.000000, \n"+
								 	 	"\t\t0.000000, \n"+
								 	 	"\t\t0.000000, \n"+
								 	 	"\t\t0.000000, \n"+
								 	 	"\t\t2, \n"+
								 	 	"\t\t0.300000, \n"+
								 	 	"\t\t0.300000, \n"+
								 	 	"\t\t0.300000, \n"+
								 	 	"\t\tSI_Texture2D defaultDotXSIOut { \n"+
								 	 	"\t\t\t\"noIcon.pic\", \n"+
								 	 	"\t\t\t3, \n"+
								 	 	"\t\t\t454, \n"+
								 	 	"\t\t\t340, \n"+
								 	 	"\t\t\t0, \n"+
								 	 	"\t\t\t453, \n"+
								 	 	"\t\t\t0, \n"+
								 	 	"\t\t\t339, \n"+
								 	 	"\t\t\t0, \n"+
								 	 	"\t\t\t1, \n"+
								 	 	"\t\t\t1, \n"+
								 	 	"\t\t\t0, \n"+
								 	 	"\t\t\t0, \n"+
								 	 	"\t\t\t1.000000, \n"+
								 	 	"\t\t\t1.000000, \n"+
								 	 	"\t\t\t0.000000, \n"+
								 	 	"\t\t\t0.000000, \n"+
								 	 	"\t\t\t1.000000, \n"+
								 	 	"\t\t\t0.000000, \n"+
								 	 	"\t\t\t0.000000, \n"+
								 	 	"\t\t\t0.000000, \n"+
								 	 	"\t\t\t0.000000, \n"+
								 	 	"\t\t\t1.000000, \n"+
								 	 	"\t\t\t0.000000, \n"+
								 	 	"\t\t\t0.000000, \n"+
								 	 	"\t\t\t0.000000, \n"+
								 	 	"\t\t\t0.000000, \n"+
								 	 	"\t\t\t1.000000, \n"+
								 	 	"\t\t\t0.000000, \n"+
								 	 	"\t\t\t0.000000, \n"+
								 	 	"\t\t\t0.000000, \n"+
								 	 	"\t\t\t0.000000, \n"+
								 	 	"\t\t\t1.000000, \n"+
								 	 	"\t\t\t3, \n"+
								 	 	"\t\t\t1.000000, \n"+
								 	 	"\t\t\t0.750000, \n"+
								 	 	"\t\t\t1.000000, \n"+
								 	 	"\t\t\t0.000000, \n"+
								 	 	"\t\t\t0.000000, \n"+
								 	 	"\t\t\t0.000000, \n"+
								 	 	"\t\t\t0.000000, \n"+
								 	 	"\t\t}\n\n"+
								 	 	"\t}\n"+
								 	 	"}\n\n";	

	String fileName;
	String name;
	Object shape;
	ArrayList listOfPoints = new ArrayList();
	ArrayList listOfShapes = new ArrayList();
	boolean debug =true;
	int strict=0; //0...Strict mode, 1...Lax Mode, 2...Safe mode
	int x, y; // x and y sizes in QuadMeshShapes
	boolean xClosed, yClosed; // closedness in ClosedQuadMeshShapes
	int[] indices; //indices in TriangShapes


	/** Constructor without name. A more specialized constructor with filename should be prefered.
	 * 
	 * @see #setFileName
	 */
	public DotXSIOut() {
		setFileName("default");
	}
	/** Constructor. The file name including the directory is needed. The file extension will be added 
	 * if not yet set.
	 * 
	 * @param fileName
	 */
	public DotXSIOut(String fileName) {
		setFileName(fileName);
	}

	/**
	 * Sets a {@link QuadMeshShape} that will be referenced to while writing the file.
	 * 
	 * @param shape the shape which sizes will be referenced for writing the file
	 */
	public void setShape(QuadMeshShape shape) {  
		this.shape = shape; 
		// A null shape throws here on getClass().
		debugOut("Shape is now: "+shape.getClass().getName());
	}

	/**
	 * Sets a {@link TriangShape}, {@link HasNormals}, {@link HasColors} and/or {@link HasTextureCoords} that 
	 * will be referenced to while writing the file.
	 * 
	 * @param shape is the triangle shape with extensions
	 */

	public void setShape(TriangShape shape) {
		this.shape = shape;
		debugOut("Shape is now: " + this.shape.getClass().getName());
	}

	/** Setting the strict mode defines how the correspondence between key frames and reference shape is
	 * checked when a key frame is set. <p>
	 * 
	 * In mode (0) "Strict mode" every index of a {@link TriangShape} has to match the indices of the first key frame.
	 * In mode (1) "Lax mode" only the number of indices of a {@link TriangShape} is compared. For a
	 * {@link QuadMeshShape} both modes compare the X and Y sizes and, for a {@link ClosedQuadMeshShape}, the closedness.
	 * In mode (2) nothing is checked.<p> 
	 *  
	 * @param strict 0...Strict Mode, 1...Lax Mode, 2...Safe Mode
	 */
	public void setStrict(int strict) {
		this.strict = strict;
	}
	
	/** Returns the current strict mode.
	 * 
	 * @return 0...Strict Mode, 1...Lax Mode, 2...Safe Mode
	 */
	public int getStrict() {
		return strict;		
	}

	/** Causes the current {@link QuadMeshShape} or {@link TriangShape} (depending on {@link #setShape}) to be set as 
	 * a key frame. Use {@link #removeLastKeyFrame()} to undo the last set key frame and avoiding wrong key frames.
	 * 
	 * @return whether a key frame was set or not
	 */
	public boolean setKeyFrame() {
		if (shape instanceof QuadMeshShape){
			QuadMeshShape shape2 = (QuadMeshShape) shape;
			// Only the first key frame fixes x, y and closedness. Later key frames are checked
			// against these values but never change them.
			if ( listOfPoints.isEmpty() ){
				// setting up size and closedness
				x=shape2.getXSize();
				y=shape2.getYSize();
				xClosed=false;
				yClosed=false;
				if (shape instanceof ClosedQuadMeshShape) {
					xClosed=((ClosedQuadMeshShape) shape).isClosedInXDirection();
					yClosed=((ClosedQuadMeshShape) shape).isClosedInYDirection();
				}
			}
			// In mode 2 no sizes are compared, yet the export still uses the sizes of the first
			// key frame.
			if (strict!=2) {
				if (x!=shape2.getXSize()||y!=shape2.getYSize()||
						(shape instanceof ClosedQuadMeshShape)&&
						(xClosed!=((ClosedQuadMeshShape) shape).isClosedInXDirection()||
								yClosed!=((ClosedQuadMeshShape) shape).isClosedInYDirection())) {
					debugOut("XSize or YSize of the QuadMeshShape has changed or it is a ClosedQuadMeshShape and closedness has changed. KeyFrame not set.");
					return false;					
				}
			}
			// The points are copied, so later changes to the shape's own array do not alter a
			// stored key frame.
			double[] d = new double[shape2.getPoints().length];
			System.arraycopy(shape2.getPoints(),0, d, 0, shape2.getPoints().length);
			listOfPoints.add(d);
			// The wrapper stores only the position of the copied points in listOfPoints. Sizes and
			// closedness are read from the shared fields, which the first key frame sets, so every
			// key frame has the first frame's grid layout.
			listOfShapes.add(new CQMS(listOfPoints.size()-1));
	        return true;
		}
		else if (shape instanceof TriangShape) {
			TriangShape shape2 = (TriangShape) shape;
			// The first key frame's indices become the reference for every later comparison and
			// for the exported triangle list.
			if ( listOfPoints.isEmpty() ){
				// setting up indices
				indices=new int[shape2.getIndices().length];
				System.arraycopy(shape2.getIndices(),0, indices, 0, shape2.getIndices().length);
			}
			boolean check=false;
			// In mode 0 the first key frame always passes, because it is compared with its own
			// copy.
			if (// compare each index when strict mode is on
					(strict==0 &&
					 same(indices,shape2.getIndices()))||
					// only check array length when lax mode is on
					(strict==1 &&
							indices.length==shape2.getIndices().length)||
			// dont check anything when in safe mode
				(strict==2)) {
				check=true;
			}
			if (check){
				double[] d = new double[shape2.getPoints().length];
				System.arraycopy(shape2.getPoints(),0, d, 0, shape2.getPoints().length);
				listOfPoints.add(d);
				// As with CQMS, every TS shares the single indices array taken from the first key
				// frame.
				listOfShapes.add(new TS(listOfPoints.size()-1));
				return true;
			} 
			else {
				debugOut("The list of indices of the TriangShape has changed. KeyFrame not set.");
				return false;
			}
		}
		else {
			debugOut("Use shapeSet() first. KeyFrame not set.");
			return false;
		}
	}

	/** Gives a list of {@link ClosedQuadMeshShape} or {@link TriangShape} depending on the last set active shape.
	 * 
	 * @return for every shape that was set as active a ClosedQuadMeshShape or TriangShape, depending on setShape(...)
	 */
	public ArrayList getKeyFrames(){
		// This returns the internal list itself, so a caller's changes to it also change the key
		// frames that get exported.
		return listOfShapes;
	}
	
	/**
	 * A key frame seen as a TriangShape. Its points come from listOfPoints and its indices from
	 * the shared first-frame array.
	 */
	private class TS implements TriangShape{
		static final long serialVersionUID = 1L;
		
		@Override
		public int[] getIndices() {
			return indices;
		}

		@Override
		public double[] getPoints() {
			return (double[]) listOfPoints.get(index);
		}
		private int index;
		TS(int index){
			this.index=index;
		}
	}

	/**
	 * A key frame seen as a ClosedQuadMeshShape. It reports the sizes and closedness fixed by the
	 * first key frame.
	 */
	private class CQMS implements ClosedQuadMeshShape{
		static final long serialVersionUID = 1L;
		
		@Override
		public int getXSize() {
			return x;
		}
		@Override
		public int getYSize() {
			return y;
		}
		@Override
		public boolean isClosedInXDirection() {
			return xClosed;
		}
		@Override
		public boolean isClosedInYDirection() {
			return yClosed;
		}
		@Override
		public double[] getPoints() {
			return (double[]) listOfPoints.get(index);
		}
		private int index;
		CQMS(int index){
			this.index=index;
		}
	}

	/**
	 * Returns the count / number of keyframes that will be used for shape animation in the exported *.xsi file.
	 */
	public int getNbOfKeyFrames(){
		return( listOfPoints.size() );
	}
	/** Removes all key frames that have been set.
	 * 
	 */
	public void removeAllKeyFrames() {
		listOfPoints.clear();
		listOfShapes.clear();
	}
	/**Removes the key frames that have the specific index. Get an overview with {@link #getKeyFrames} to get the
	 * index number that is needed to remove the shape with that index number.
	 * 
	 * @param index number of the key frame
	 */
	public void removeKeyFrame(int index) {
		// Both lists are removed at the same position so that they stay the same length.
		listOfPoints.remove(index);
		listOfShapes.remove(index);
		// The later key frames move down one place with their points.
		for (int i = index; i < listOfShapes.size(); i++) {
			Object s = listOfShapes.get(i);
			if (s instanceof TS) ((TS) s).index--; else ((CQMS) s).index--;
		}
	}
	/** Removes the last key frame that has been set. If there is no keyframe set the call does nothing.
	 * 
	 */
	public void removeLastKeyFrame() {
		if(!listOfPoints.isEmpty()) {
			// Both lists always grow and shrink together, so their last entries belong to the same
			// key frame.
			listOfPoints.remove(listOfPoints.size()-1);
			listOfShapes.remove(listOfShapes.size()-1);
		}
	}

	/** Sets the name for the *.xsi file.
	 * 
	 * @param name
	 */
	public void setName(String name) {
		this.name=name;
		debugOut("name: "+this.name);
	}
	
	/** Returns the name for the *.xsi file.
	 * 
	 * @return
	 */
	public String getName(){
		return name;
	}
	
	/** Sets the name of the *.xsi file. The name used inside the file is set to the file name without
	 * directory and extension.<p>
	 * 
	 * The extension .xsi is added if not already set.
	 * 
	 * @param fileName in relative or absolute path format
	 */
	public void setFileName(String fileName) {
		// A fileName of null throws here.
		if (!fileName.endsWith(".xsi"))
			fileName=fileName+".xsi";
		this.fileName=fileName;
		// The name is the part after the last '/' with the 4 characters of ".xsi" removed. For
		// example, "out/mesh" becomes the file "out/mesh.xsi" with the name "mesh". Only '/' is
		// treated as a directory separator.
		setName(fileName.substring(fileName.lastIndexOf('/')+1, fileName.length()-4));
		debugOut("file name: "+this.fileName);		
	}

	/** Returns the filename and path.
	 * 
	 * @return file name and path
	 */
	public String getFileName() {
		return fileName;
	}

	/** Can be used to turn off or on debug messages on System.out. On is default.
	 * 
	 * @param debug
	 */
	public void setVerbose(boolean debug) {
		// The flag is assigned before debugOut, so switching output on prints this message and
		// switching it off prints nothing.
		this.debug=debug;
		debugOut("Verbose output "+(this.debug?"ON":"OFF")+".");
		this.debug=debug;
	}
	/** Gives the current or last setting of the debug status.
	 * 
	 * @return
	 */
	public boolean getVerbose() {
		return debug;
	}
	
	/** Turns on and off the inclusion of a default material in the export file for shapes with texture
	 * coordinates. Turn on is default.
	 * 
	 * @param xsiMaterialHack
	 */
	public void setXsiMaterialHack(boolean xsiMaterialHack) {
		this.xsiMaterialHack=xsiMaterialHack;
	}
	/** Gives the current settings for including a default material in the export file. See also {@link #setXsiMaterialHack(boolean)}.
	 * 
	 * @return
	 */
	public boolean getXsiMaterialHack() {
		return xsiMaterialHack;
	}
	
	/** Writes the Mesh and makes a *.xsi file out of it.
	 * 
	 * @throws java.io.IOException
	 */
	public void write() throws IOException {
		if (shape!=null) {
			debugOut("BEGIN writing to "+ getFileName() + "...");
			writeMesh();
			debugOut("END writing to "+getFileName()+".");
		}
		else
			debugOut("Use shapeSet() first. Nothing written.");
	}

	private void writeMesh() throws IOException {
		// The file is created or overwritten as soon as writing starts.
		PrintWriter dos = new PrintWriter(new FileWriter(fileName));
		
		dos.println(head);
		
		// without any key frame the current shape is used temporarily
		boolean pop=false;
		if(listOfPoints.isEmpty()) {
			setKeyFrame();
			pop=true;
		}
		
		// The first key frame, not the current shape, is written as the ORG shape. Normals, colors
		// and texture coordinates, however, come from the current shape.
		double[] p=(double[]) listOfPoints.get(0);
		
		float[] n=null;
		if (shape instanceof HasNormals)
			n=((HasNormals)shape).getNormals();
		
		float[] c=null;
		if (shape instanceof HasColors)
			c = ((HasColors) shape).getColors();
		
		float[] t=null;
		if (shape instanceof HasTextureCoords)
			t=((HasTextureCoords)shape).getTextureCoords();
		
		debugOut("Normals: "+(n!=null));
		debugOut("Colors: "+(c!=null));
		debugOut("Texture Coordinates: "+(t!=null));
		
		// The material must be chosen before writePolygonList or writeTriangleList runs, because
		// both write the material field as the name.
		if(t!=null && xsiMaterialHack) {
			dos.println(defaultMaterial);
			material=defaultMaterialName;
			debugOut("Material for Softimage XSI written.");
		} else {
			material=noMaterialName;
			debugOut("No Material for Softimage XSI written.");
		}

		dos.println(offset+"SI_Mesh MSH-"+name+" {");
		writeShape(dos,offset+offset,p,n,c,t,false,0);
		if(shape instanceof QuadMeshShape)
			writePolygonList(dos,offset+offset,x,y,xClosed,yClosed,(n!=null),(c!=null),(t!=null));
		if(shape instanceof TriangShape)
			writeTriangleList(dos,offset+offset,indices,(n!=null),(c!=null),(t!=null));
		// Animation is written only when there are at least two key frames. A single frame yields
		// a static mesh.
		if (listOfPoints.size()>1)
			writeShapeAnimation(dos,offset+offset);
		dos.println(offset+"}");
		
		// Closing flushes the PrintWriter. Without it the file may stay incomplete.
		dos.close();
		if (pop)
			removeAllKeyFrames();
	}


	/**
	 * @param p point coordinates
	 * @param n normal (only for the first key frame)
	 * @param c colors (only for the first key frame)
	 * @param t texture coordinates (only for the first key frame)
	 */
	private void writeShape( PrintWriter dos, String offset,
			double[] p, float[] n, float[] c, float[] t, boolean indexed, int number){

		if (indexed)
			dos.println(offset+"SI_Shape SHP-"+name+"-"+number+" {");
		else
			dos.println(offset+"SI_Shape SHP-"+name+"-ORG {");
		
		// write out streams to shapes
		
		String offset2=offset+"    ";
		
		// number of vertex attribute streams
		dos.println(offset2+(1+
					(n==null?0:1)+
					(c==null?0:1)+
					(t==null?0:1))+",");

		if(indexed)
			dos.println(offset2+"\"INDEXED\",");
		else
			dos.println(offset2+"\"ORDERED\",");
		dos.println();
		
		// coordinates
		dos.println(offset2+(p.length/3)+",");
		dos.println(offset2+"\"POSITION\",");
		if (indexed) {
			for (int i=0;i<p.length;)
				dos.println(offset2+((i/3))+","+p[i++]+","+p[i++]+","+p[i++]+",");
		}
		else
			for (int i=0;i<p.length;)
				dos.println(offset2+p[i++]+","+p[i++]+","+p[i++]+",");
		dos.println();
		
		// normals
		if(n!=null) {
			dos.println(offset2+(n.length/3)+",");
			dos.println(offset2+"\"NORMAL\",");		
			if (indexed) {
				for (int i=0;i<n.length;)
					dos.println(offset2+((i/3))+","+n[i++]+","+n[i++]+","+n[i++]+",");
			}
			else
				for (int i=0;i<n.length;)
					dos.println(offset2+n[i++]+","+n[i++]+","+n[i++]+",");

			dos.println();
		}
		
		// colors
		if(c!=null) {
			// Colors are read as RGB triples, and each one is written with a fixed alpha of 1.0.
			dos.println(offset2+(c.length/3)+",");
			dos.println(offset2+"\"COLOR\",");
			if (indexed) {
				for (int i=0;i<c.length;)
					dos.println(offset2+((i/3))+","+c[i++]+","+c[i++]+","+c[i++]+","+1.0+",");
			}
			else
				for (int i=0;i<c.length;)
					dos.println(offset2+c[i++]+","+c[i++]+","+c[i++]+","+1.0+",");
			dos.println();
		}
		
		// texture coordinates
		if(t!=null) {
			// Texture coordinates are UV pairs, so the count is t.length/2.
			dos.println(offset2+(t.length/2)+",");
			dos.println(offset2+"\"TEX_COORD_UV\",");
			if (indexed) {
				for (int i=0;i<t.length;)
					dos.println(offset2+((i/2))+","+t[i++]+","+t[i++]+",");
			}
			else
				for (int i=0;i<t.length;)
					dos.println(offset2+t[i++]+","+t[i++]+",");
			dos.println();
		}
		
		dos.println(offset+"}\n");
	}
	
	private void writePolygonList(PrintWriter dos, String offset, 
			int x, int y, boolean xClosed, boolean yClosed,
			boolean hasNormals, boolean hasColors, boolean hasTexCoords) {

		dos.println(offset+"SI_PolygonList {");
		String offset1=offset+"    ";

		// Worked count for an x by y grid: x=4, y=3 gives 3*2=6 open quads, plus 2 seam quads when
		// closed in x, plus 3 when closed in y, plus 1 corner quad when closed in both, so 12,
		// which equals x*y.
		int numberOfPolygons=(x-1)*(y-1)+(xClosed?y-1:0)+(yClosed?x-1:0)+(xClosed&&yClosed?1:0);
		
		//number of polygons
		dos.println(offset1+(numberOfPolygons)+",");
		//vertex attribute types
		dos.print(offset1+"\"");
		String sep="";
		if(hasNormals) {
				dos.print("NORMAL");
				sep="|";
		}
		if(hasColors) {
				dos.print(sep+"COLOR");
				sep="|";
		}
		if(hasTexCoords) {
			dos.print(sep+"TEX_COORD_UV");
		}
		dos.println("\",");		
		
		//material
		dos.println(offset1+"\""+material+"\",");
		
		//primitive resume
		dos.println(offset1+(numberOfPolygons*4)+",");
		
		for(int i=1;i<=numberOfPolygons;i++)
			dos.println(offset1+"4,");
		dos.println();
		
		// One index list for the vertices and one for each attribute, in the order the attribute
		// types are named. The texture coordinates are one per vertex, so their list is the
		// vertices' list too.
		int attributeTypes= 1+	// vertices
						(hasNormals?1:0)+
						(hasColors?1:0)+
						(hasTexCoords?1:0);
		
		for (int a=0; a<attributeTypes; a++) {
			for(int i=0;i<x-1;i++)
				for(int j=0;j<y-1;j++){
					// Vertex (i,j) sits at index x*j+i, so i runs along x and j along y. Each quad
					// lists its corners in the order (i,j), (i+1,j), (i+1,j+1), (i,j+1).
					dos.println(offset1	+(x*j+i)+","
										+(x*j+i+1)+","
										+(x*(j+1)+i+1)+","
										+(x*(j+1)+i)+",");
				}
			if(xClosed)
				for(int j=0;j<y-1;j++){
					// The x seam joins the last column (i=x-1) back to column 0 in every row.
					dos.println(offset1	+(x*j+x-1)+","
										+(x*j)+","
										+(x*(j+1))+","
										+(x*(j+1)+x-1)+",");
				}
			if(yClosed)
				for(int j=0;j<x-1;j++){
					// The y seam joins the last row (j=y-1) back to row 0.
					dos.println(offset1	+(x*(y-1)+j)+","
										+(x*(y-1)+j+1)+","
										+(j+1)+","
										+(j)+",");
				}
			if(xClosed && yClosed)
				dos.println(offset1+(x*(y-1)+x-1)+","
									+(x*(y-1))+","
									+(0)+","
									+(x-1)+",");
			dos.println();			
		}
		
		dos.println(offset+"}"+"\n");			
	}

	private void writeTriangleList (PrintWriter dos, String offset, int [] indices,
				boolean hasNormals, boolean hasColors, boolean hasTexCoords) {

			dos.println(offset+"SI_TriangleList {");
			String offset1=offset+"    ";
			
			//number of triangles
			dos.println(offset1+(indices.length/3)+",");
			
			//vertex attribute types
			dos.print(offset1+"\"");
			String sep="";
			if(hasNormals) {
					dos.print("NORMAL");
					sep="|";
			}
			if(hasColors) {
					dos.print(sep+"COLOR");
					sep="|";
			}
			if(hasTexCoords) {
				dos.print(sep+"TEX_COORD_UV");
			}
			dos.println("\",");		
			
			//material
			dos.println(offset1+"\""+material+"\",\n");

			// resume
			int attributeTypes= 1+	// vertices
				(hasNormals?1:0)+
				(hasColors?1:0)+
				(hasTexCoords?1:0);

			for (int a=0; a<attributeTypes; a++) {
				for (int i=0; i<indices.length;) 
					dos.println(offset1+indices[i++]+","+indices[i++]+","+indices[i++]+",");
				dos.println();
			}
			dos.println(offset+"}"+"\n");			
		}

	private void writeShapeAnimation (PrintWriter dos, String offset) {
		dos.println(offset+"SI_ShapeAnimation SHPANIM-"+name+" {");
		String offset1=offset+"    ";
		dos.println(offset1+"\"LINEAR\",");
		// This count must match the number of SI_Shape blocks written below, one per entry of
		// listOfPoints.
		dos.println(offset1+listOfPoints.size()+",\n");
		//write the source of the keyframes
		for (int i=0;i<listOfPoints.size(); i++) {
			writeShape(dos,offset1,(double[]) listOfPoints.get(i),null,null,null,true,i);
			dos.println();
		}
		dos.println(offset1+"SI_FCurve "+name+"-SHPANIM-1 {");
		String offset3=offset+"    ";
		dos.println(offset3+"\""+name+"\","); //Object Name
		dos.println(offset3+"\"SHPANIM-1\""+","); //FCurve Name
		dos.println(offset3+"\"LINEAR\","); //Curve Type
		dos.println(offset3+"1,1,");
		dos.println(offset3+listOfPoints.size()+","); //number of key frames
		for (int i=0;i<listOfPoints.size(); i++)
			dos.println(offset3+(i+1)+","+(i)+",");
		dos.println(offset1+"}");
		
		dos.println(offset+"}\n");
	}
	
	/**
	 * 
	 * @param mess output
	 */
	private void debugOut(String mess){
		if (debug) {
			System.out.println(getClass().getName()+": "+mess);
		}
	}
		  
	/**
	 * 
	 * @param array1
	 * @param array2
	 * @return whether both arrays have the same length and entries
	 */
	private boolean same(int[] array1, int[] array2) {
		// Comparing the lengths first keeps the loop inside both arrays.
		if(array1.length!=array2.length)
			return false;
		else {
			for(int i=0;i<array1.length;i++) {
				if (array1[i]!=array2[i])
					return false;
			}
		}
		return true;
	}

}
