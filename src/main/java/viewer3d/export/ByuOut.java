/*
 * Turns a triangle list or a quad grid into a single-part .byu mesh and writes it as fixed-width
 * text. A setShape overload takes the shape's flat coordinate array and builds a 1-based index
 * array in which each polygon's last index is negative to mark where it ends. write then prints a
 * line of counts, a part line, the coordinates six per row and the indices sixteen per row.
 * writeMesh sizes its rows from npoints, npolys and nconnects, so these counts must match the
 * arrays set alongside them. setShape must therefore run before write, and each call replaces the
 * earlier shape's data.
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
 * Write an X Y Z data array to a .byu file.
 *
 */
public  class ByuOut implements Serializable{
    static final long serialVersionUID = 1L ;    
    String fileName;    
    /**
     * Always one part, and ntest below is written as the last field of the count line and stays 0.
     */
    int nparts = 1;
    int npoints;
    int npolys;
    int nconnects;
    int ntest = 0;
    /**
     * Flat x, y, z triples, so the vertex count is the length divided by three.
     */
    double[] points;
    /**
     * Polygon connectivity in the written form: 1-based, with each polygon's closing index
     * negated.
     */
    int[] indices;
    Object shape;
    
    
    public ByuOut(){
        //-- set default file name
        setFileName("defaultOut");        
    }
    
    
    public ByuOut(String fileName){
        setFileName(fileName);
    }


    /**
     * The suffix check is case-sensitive, so "mesh" becomes "mesh.byu" but "mesh.BYU" becomes
     * "mesh.BYU.byu".
     */
    public void setFileName(String name){
        if(!name.endsWith(".byu"))
            name = name + ".byu";
        fileName = name;
    }
    
    
    public String getFileName(){
        return fileName;
    }
    
    
    /**
     * The casts run in order, and the first that succeeds picks the overload at compile time. An
     * object of none of the three types is silently ignored, so the data from any earlier shape
     * stays in place.
     */
    public void setShape(Object s){
        // cycle through a few known shape classes.
        try{
            setShape( (TriangShape) s );
        }catch(ClassCastException e){
            try{
                setShape( (ClosedQuadMeshShape) s );
            }catch(ClassCastException f){
                try{
                    setShape( (QuadMeshShape) s );
                }catch(ClassCastException g){}
            }
        }
    }
    
    
    /**
     * The indices are cloned because the loop below edits them in place, which would otherwise
     * change the shape's own array. For example, triangle (0,1,2) becomes 1, 2, -3. The length
     * must be a multiple of three, or the loop runs past the end.
     */
    public void setShape(TriangShape shape){
        points = shape.getPoints();
        npoints = points.length / 3;
        indices = shape.getIndices().clone();
        npolys = indices.length / 3;
        nconnects = indices.length;        
        // 1-based indices, last index of each triangle negated
        int i=0;
        while(i<nconnects){
            indices[i++]++; 
            indices[i++]++; 
            indices[i]++; 
            indices[i++] *= -1;
        }
    }
    
        
    /**
     * A grid of xsize by ysize vertices has one quad fewer than vertices in each direction. For
     * example, 3 by 4 vertices gives 2 * 3 = 6 quads and 24 indices.
     */
    public void setShape(QuadMeshShape shape){
        this.shape = shape;        
        points = shape.getPoints();
        npoints = points.length / 3;
        int xq = shape.getXSize() - 1;
        int yq = shape.getYSize() - 1;
        npolys = xq * yq ;
        nconnects = 4 * npolys;
        
        createQuadIndices(false, false, xq, yq);
    }
    
        
    /**
     * Each closed direction adds one wrap-around quad per row or column. For example, 3 by 4
     * vertices closed in x gives 3 * 3 = 9 quads. createQuadIndices still gets the open counts and
     * adds the wrap quads from the flags.
     */
    public void setShape(ClosedQuadMeshShape shape){
        this.shape = shape;
        boolean cx = shape.isClosedInXDirection();
        boolean cy = shape.isClosedInYDirection();        
        points = shape.getPoints();
        npoints = points.length / 3;
        int xq = cx ? shape.getXSize() : shape.getXSize() - 1;
        int yq = cy ? shape.getYSize() : shape.getYSize() - 1;
        npolys = xq * yq ;
        nconnects = 4 * npolys;
        
        createQuadIndices(cx, cy, shape.getXSize()-1, shape.getYSize()-1);
    }
    
    
    /**
     * Assumes the vertices are stored row by row, xvert + 1 per row. nconnects must already be 4 *
     * (xvert + cx) * (yvert + cy), since it sizes the array that is filled here.
     */
    private final void createQuadIndices(
        boolean cx, boolean cy, int xvert, int yvert){
            
        // build a 1-based quad index list, last index of each quad negated
        
        int ip_index1 = 0;
        int i_index2 = 0;
        int xsize = xvert + 1;
        indices = new int[nconnects];
        
        // ip_index1 is the 0-based offset of row j and ip_index2 that of the next row. With xsize
        // 3, row 0 yields (1,4,5,-2) and (2,5,6,-3).
        for(int j=0; j<yvert; j++){
            int ip_index2 = ip_index1 + xsize;
            for(int i=1; i<xsize; i++){
                
                indices[i_index2++] = ip_index1 + i;
                indices[i_index2++] = ip_index2 + i;
                indices[i_index2++] = ip_index2 + i + 1;
                indices[i_index2] = ip_index1 + i + 1;
                indices[i_index2++] *= -1;
                
            }
            // Joins the row's last vertex to its first. With xsize 3, row 0 adds (3,6,4,-1).
            if(cx){ // close in x
                
                indices[i_index2++] = ip_index1 + xsize;
                indices[i_index2++] = ip_index2 + xsize;
                indices[i_index2++] = ip_index2 + 1;
                indices[i_index2] = ip_index1 + 1;
                indices[i_index2++] *= -1;
            }
            // After the last pass, ip_index1 holds the offset of the final row, which the y
            // closure below needs.
            ip_index1 = ip_index2;
        }
        
        // Pairs the final row with the first row, whose 1-based indices are simply 1 to xsize.
        if(cy){ // close in y
            for(int i=1; i<xsize; i++){
                indices[i_index2++] = ip_index1 + i;
                indices[i_index2++] = i;
                indices[i_index2++] = i + 1;
                indices[i_index2] = ip_index1 + i + 1;
                indices[i_index2++] *= -1;
            }
            
            // The one corner quad that links the final row's last and first vertices to the first
            // row's.
            if(cx){ // close in x and y
                indices[i_index2++] = ip_index1 + xsize;
                indices[i_index2++] = xsize;
                indices[i_index2++] = 1;
                indices[i_index2] = ip_index1 + 1;
                indices[i_index2++] *= -1;
            }
        }
    }
    

    /**
     * An empty coordinate array writes no file at all.
     */
    public void write() throws IOException{    
        if(points.length > 0)
            writeMesh();
    }
    
    
    private final void writeMesh() throws IOException{
        
        PrintWriter pw = new PrintWriter(new FileWriter(fileName));

        pw.println(
                   toString(nparts) + 
                   toString(npoints) + 
                   toString(npolys) + 
                   toString(nconnects) + 
                   toString(ntest)
                   );   
        
        // Each coordinate row holds two vertices, so it takes a ceiling of npoints / 2 rows, and
        // the inner loop stops early on an odd count.
        int npRows = getNumber(npoints, 2);
        int ncRows = getNumber(nconnects, 16);
        // The part runs from the first to the last polygon.
        pw.println(toString(1) + toString(npolys));
                                
        int p = 0;
        for(int i=0; i<npRows; i++){
            for(int j=0; j<6 && p<points.length; j++){
                pw.print( toString(points[p++]) );
            }
            pw.print("\n");
        }
        
        p = 0;
        for(int i=0; i<ncRows; i++){
            for(int j=0; j<16 && p<nconnects; j++){
                pw.print( toString(indices[p++]) );
            }
            pw.print("\n");
       }
        
        pw.close();   
        // PrintWriter keeps its errors to itself; a file that could not be written is reported.
        if(pw.checkError())
            throw new IOException("could not write " + fileName);
    }
    
    
    /**
     * Ceiling division: 33 and 16 give 2 remainder 1, so 3; 0 gives 0.
     */
    private final int getNumber(int p, int n){
        int result = p / n;
        return (p % n)>0 ? result+1 : result ;
    }
    
    
    /**
     * Right-justifies to six characters, so 42 becomes four spaces then 42. Longer values keep
     * only their first six characters, so -1234567 becomes -12345.
     */
    private final String toString(int i){
        StringBuffer sb = new StringBuffer(Integer.toString(i));    
        int delta = 6 - sb.length();
        if(delta < 0) return sb.substring(0, 6);
        for(int j=0; j<delta; j++)
            sb.insert(0, " ");
        return sb.toString();
    }

    
    /**
     * Pads to twelve characters. When the text is longer, the exponent is kept and the mantissa is
     * trimmed: 1.2345678901234E-5 (18 characters, E at 15) becomes 1.2345678 plus E-5.
     */
    private final String toString(double d){
        String sd = Double.toString(d);
        int sdL = sd.length();        
        int delta = 12 - sdL;
        if(delta < 0){
            int indE = sd.indexOf("E");
            if(indE == -1)
                return sd.substring(0, 12); 
            else{
                return sd.substring(0, 12 - (sdL-indE)) + sd.substring(indE, sdL);
            }
        }
        StringBuffer sb = new StringBuffer(sd);        
        for(int j=0; j<delta; j++)
            sb.insert(0, " ");
        return sb.toString();
    }
}
