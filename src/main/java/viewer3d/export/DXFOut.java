/*
 * Writes a triangle list or a quad grid as an ASCII DXF file holding one polyface-mesh POLYLINE
 * entity. setShape only stores the shape. write calls writeFile, or only prints a message when no
 * shape is set. writeFile emits the header with version, insertion base and extents from
 * writeCenterMinMax, then empty TABLES and BLOCKS sections. Next come the polyline with its flag
 * and counts, one VERTEX record per point, and the face records from writeFacesForQuadMesh or
 * writeFacesForTriangShape. The face count in the polyline header is worked out in writeFile apart
 * from the face writers, so both must stay in step.
 */
package viewer3d.export;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Serializable;

import viewer3d.geom.ClosedQuadMeshShape;
import viewer3d.geom.QuadMeshShape;
import viewer3d.geom.TriangShape;

/*
 * Write a QuadMeshShape or TriangShape as a
 * DXF polyface mesh.
 */
public class DXFOut  implements Serializable{    
    static final long serialVersionUID = 1L ;
    String fileName;    
    Object shape;
    boolean centered = true;  // default: insertion base at the data center.
    /**
     * Verbose is on from the start, so even the constructors' setFileName call prints to standard
     * output.
     */
    boolean debug = true;
    
    
    public DXFOut(){
        setFileName("default");
    }

    
    /**
     * Constructor for the DXFOut object
     *
     * @param name  the output file name
     */
    public DXFOut(String name) {
        setFileName(name);
    }
    
    
    /**
     * Replaces any earlier shape. Nothing is read from it until writeFile.
     */
    public void setShape( QuadMeshShape qms ){
        shape = qms;
        debugOut("Shape is now: "+shape.getClass().getName());
    }
    
    
     public void setShape( TriangShape qms ){
        shape = qms;
        debugOut("Shape is now: "+shape.getClass().getName());
    }
    
    /**
     *  Sets the fileName
     *
     * @param  name  The new fileName
     */
    public void setFileName(String name) {
        // The check is case-sensitive, so "part" becomes "part.dxf" but "part.DXF" gains a second
        // suffix.
        if( !name.endsWith(".dxf") )
            name += ".dxf";
        fileName = name;
        debugOut("file name: "+fileName);
    }
    
    
    /**
     *  Gets the fileName
     *
     * @return    The fileName
     */
    public String getFileName() {
        return fileName;
    }
    
    
    /**
     * The flag is set before the message, so turning verbose on prints it and turning it off
     * prints nothing.
     */
    public void setVerbose(boolean verbose){
        debug = verbose;   
        debugOut("Verbose output "+(debug ? "ON" : "OFF") + ".");
        debug = verbose;
    }
    
    public boolean getVerbose(){
        return debug;
    }   
    
    
    /**
     *  Sets centered flag. this will set the DXF-
     * file to be centered around its min and max data bounds.
     * Default is set to true,centered.
     * @param c true to center around data.
     */
    public void setCentered( boolean c ){
        centered = c;
    }
    
    
    /**
     * return centered flag
     */  
    public boolean getCentered(){
	return centered;
    }
  
    
    /**
     * Without a shape, no file is created, and the notice shows only when verbose is on.
     */
    public void write() throws IOException {
        if( shape != null ){
          debugOut("BEGIN writing to "+getFileName()+"...");
          writeFile();
          debugOut("END writing to "+getFileName()+".");
        }else{
          debugOut("Use shapeSet() first. Nothing written.");
        }
    }

    private void writeFile() throws IOException {            
           
            PrintWriter write = new PrintWriter(new FileWriter(fileName));                        
            
            double[] p = null;
            boolean cx = false;
            boolean cy = false;
            int nFaces = 0;
            
            int xs = 0;
            int ys = 0;
	    
            // A quad grid of xs by ys vertices gets one face per grid cell plus one per
            // wrap-around row or column.
            if( shape instanceof QuadMeshShape ){
                p = ((QuadMeshShape)shape).getPoints();     
                xs = ((QuadMeshShape)shape).getXSize();
		ys = ((QuadMeshShape)shape).getYSize();
                
                if( shape instanceof ClosedQuadMeshShape ){
                    cx = ((ClosedQuadMeshShape)shape).isClosedInXDirection();
                    cy = ((ClosedQuadMeshShape)shape).isClosedInYDirection();                    
                }
                
                // For example, a 4 by 3 grid closed both ways gives 3 * 2 + 2 + 3 + 1 = 12 faces,
                // one per vertex.
                nFaces = (xs-1) * (ys-1) + (cx? (ys-1) : 0) + (cy? (xs-1) : 0);
		nFaces += (cx&&cy ? 1 : 0);	    
            }
            // Three indices per triangle.
            if( shape instanceof TriangShape ){
                p = ((TriangShape)shape).getPoints(); 
                nFaces = ((TriangShape)shape).getIndices().length / 3;
            }
            
                        
            // Group code 999 marks a comment line in DXF.
            write.println("999");
            write.println("DXF created from java class: "+this.getClass().getName() );            
            
            //-- header
            write.println(
                "0\n" +
                "SECTION\n" +
                "2\n" +
                "HEADER\n" +
                "9\n" +
                "$ACADVER\n" +
                "1\n" +
                "AC1009" 
            );
            
            // Must come inside the HEADER section, before the ENDSEC below.
            writeCenterMinMax(p,write);
                    
            
            //-- end header
            write.println("0\n" + "ENDSEC");
            
            
            //-- tables
            write.println(
                "0\n" +
                "SECTION\n" +
                "2\n" +
                "TABLES\n" +
                "0\n" +
                "ENDSEC"
            );
            
            
            //-- blocks
             write.println(
                "0\n" +
                "SECTION\n" +                
                "2\n" +
                "BLOCKS\n" +
                "0\n" +
                "ENDSEC"
            );           
              

            //-- start entities
            write.println(
                "0\n" +
                "SECTION\n" +                
                "2\n" +
                "ENTITIES"
            );

            
            //----------------------------POLYLINE
            //-- start polyline
            write.println(
                "0\n" +
                "POLYLINE\n" +
                "66\n" +
                "1\n" +
                "10\n" +
                "0\n" +
                "20\n" +
                "0\n" +
                "30\n" +
                "0"
            );
            
            //-- flags & number of verts number of faces
            write.println(
                "70\n" +
                ((cx ? 1 : 0) + (cy ? 32 : 0) + 64)
            );
            // The 70 value above is 64, plus 1 when closed in x and 32 when closed in y, so a grid
            // closed both ways writes 97. Group 71 is the vertex count and 72 the face count that
            // the face records must match.
            write.println(
                "71\n" +
                (p.length/3) + "\n" +
                "72\n" +
                nFaces
            );

            
            //-- vertices
            for(int i=0; i < p.length;){
                // Each record takes three coordinates, so the array length must be a multiple of
                // three. Flag 192 marks these as coordinate vertices, unlike the face records with
                // flag 128.
                write.println(
                        "0\n" +
                        "VERTEX\n" +
                        "70\n" +
                        "192\n" +
                        "10\n" + p[i++] + "\n" +
                        "20\n" + p[i++] + "\n" +
                        "30\n" + p[i++]
                );
            }
	    
	    
	    //-- faces
	    if( shape instanceof QuadMeshShape )    
	        writeFacesForQuadMesh(write,xs,ys,cx,cy);
	    
	    // At most one branch applies per shape here. Face records follow all coordinate vertices,
	    // because their indices refer to them in order.
	    if( shape instanceof TriangShape )
	        writeFacesForTriangShape(write, ((TriangShape)shape).getIndices() );
	    
    	               
            //-- end polyline
            write.println(
                "0\n" +
                "SEQEND\n" +
                "0\n" +
                "ENDSEC"
            );            
                         
            
            //-- end file
            write.println(
                "0\n" +
                "EOF"
            );            
                        
            //-- close writer
            write.close();            
            // PrintWriter reports write failures only through this flag, so a failed write is
            // turned into an IOException here.
            if( write.checkError() )
                throw new IOException("could not write " + fileName);
    }
    
    
    /**
     * min and max start at the origin, so the bounds always contain it. For example, x values from
     * 2 to 5 give min 0, max 5 and an insertion base of 2.5. The two inner increments plus the
     * loop's own step move three values per pass.
     */
    private void writeCenterMinMax(double[] p, PrintWriter write){
        
        //-- bounds, starting from the origin
        double[] min = { 0, 0, 0 };
        double[] max = { 0, 0, 0 };
        
        for(int i=0; i < p.length; i++){
            if( min[0] > p[i] ) min[0] = p[i];
            if( max[0] < p[i] ) max[0] = p[i];
            i++;
            if( min[1] > p[i] ) min[1] = p[i];
            if( max[1] < p[i] ) max[1] = p[i];
            i++;
            if( min[2] > p[i] ) min[2] = p[i];
            if( max[2] < p[i] ) max[2] = p[i];           
        }               
        
        if( getCentered() ){
        write.println(
            "9\n" +
            "$INSBASE\n" +
            "10\n" + (min[0]+max[0])/2 + "\n" +
            "20\n" + (min[1]+max[1])/2 + "\n" +
            "30\n" + (min[2]+max[2])/2
        );
	}else{
        write.println( "9\n" +
            "$INSBASE\n" +
            "10\n" + "0\n" +
            "20\n" + "0\n" +
            "30\n" + "0"
            );
	}   
        
            write.println(
            "9\n" +
            "$EXTMIN\n" +
            "10\n" + min[0] + "\n" +
            "20\n" + min[1] + "\n" +
            "30\n" + min[2]
            );

            write.println(
             "9\n" +
              "$EXTMAX\n" +
              "10\n" + max[0] + "\n" +
              "20\n" + max[1] + "\n" +
              "30\n" + max[2]
             );	    	    
    
    }
    
    
    /**
     * write faces for quad meshes.
     */
    private void writeFacesForQuadMesh(
        PrintWriter w, int xs, int ys, boolean cx, boolean cy ){
    
        // Faces are emitted column by column, and (j*xs)+i+1 is the 1-based index of column i, row
        // j. With xs 3 and ys 2 this gives (1,2,5,4) and then (2,3,6,5).
        for( int i=0; i<xs-1; i++ ){
            for( int j=0; j<ys-1; j++){
                    w.println(
                        "0\n" +
                        "VERTEX\n" +
                        "70\n" +
                        "128\n" +
                        "10\n" + 0 + "\n" +
                        "20\n" + 0 + "\n" +
                        "30\n" + 0 + "\n" +
                        "71\n" + ((j*xs)+i+1) + "\n" +
                        "72\n" + ((j*xs)+i+2) + "\n" +
                        "73\n" + ((j+1)*xs+i+2) + "\n" +
                        "74\n" + ((j+1)*xs+i+1) 
                    );
            }
        }
	
	// Links each row band's last column to its first. With xs 3, band 0 gives (3,1,4,6).
	if(cx)
	for( int j=0; j<ys-1; j++)
                w.println(
                        "0\n" +
                        "VERTEX\n" +
                        "70\n" +
                        "128\n" +
                        "10\n" + 0 + "\n" +
                        "20\n" + 0 + "\n" +
                        "30\n" + 0 + "\n" +
                        "71\n" + ((j*xs)+xs) + "\n" +
                        "72\n" + ((j*xs)+1) + "\n" +
                        "73\n" + ((j+1)*xs+1) + "\n" +
                        "74\n" + ((j+1)*xs+xs) 
                );
	
	// Links the last row to the first row. With xs 3 and ys 2, i = 0 gives (4,5,2,1).
	if(cy)
	for( int i=0; i<xs-1; i++)
                w.println(
                        "0\n" +
                        "VERTEX\n" +
                        "70\n" +
                        "128\n" +
                        "10\n" + 0 + "\n" +
                        "20\n" + 0 + "\n" +
                        "30\n" + 0 + "\n" +
                        "71\n" + ((ys-1)*xs+i+1) + "\n" +
                        "72\n" + ((ys-1)*xs+i+2) + "\n" +
                        "73\n" + (i+2) + "\n" +
                        "74\n" + (i+1) 
                );
	// The single corner face. With xs 3 and ys 2 it is (6,4,1,3).
	if(cx&&cy){
                w.println(
                        "0\n" +
                        "VERTEX\n" +
                        "70\n" +
                        "128\n" +
                        "10\n" + 0 + "\n" +
                        "20\n" + 0 + "\n" +
                        "30\n" + 0 + "\n" +
                        "71\n" + ((ys-1)*xs+xs) + "\n" +
                        "72\n" + ((ys-1)*xs+1) + "\n" +
                        "73\n" + 1 + "\n" +
                        "74\n" + xs 
                );
	}
    }
    
    
    /**
     * Shape indices are 0-based and DXF face indices are 1-based, so each one gets 1 added. The
     * length must be a multiple of three.
     */
    private void writeFacesForTriangShape( PrintWriter w, int[] f ){

        for( int i=0; i<f.length; ){
                    w.println(
                        "0\n" +
                        "VERTEX\n" +
                        "70\n" +
                        "128\n" +
                        "10\n" + 0 + "\n" +
                        "20\n" + 0 + "\n" +
                        "30\n" + 0 + "\n" +
                        "71\n" + (f[i++]+1) + "\n" +
                        "72\n" + (f[i++]+1) + "\n" +
                        "73\n" + (f[i++]+1) 
                    );
        }
        
    }
    
    
    /**
     * Prefixes each message with the class name and prints it to standard output only while
     * verbose is on.
     */
    private void debugOut(String dout){
        if(debug)
            System.out.println(this.getClass().getName()+": "+dout);
    }
}// ----------------- end class DXFOut --------------------//
