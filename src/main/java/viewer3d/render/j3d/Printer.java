package viewer3d.render.j3d;

import com.sun.j3d.utils.universe.SimpleUniverse;
import com.sun.j3d.utils.universe.ViewingPlatform;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.Arrays;
import java.util.Collection;

import javax.media.j3d.AmbientLight;
import javax.media.j3d.Background;
import javax.media.j3d.BoundingSphere;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Canvas3D;
import javax.media.j3d.DirectionalLight;
import javax.media.j3d.ImageComponent2D;
import javax.media.j3d.Light;
import javax.media.j3d.Screen3D;
import javax.vecmath.Color3f;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3f;

import viewer3d.geom.Renderable;
import viewer3d.translate.j3d.BranchGroupTranslator;

/**
 * Printer class takes Renderable objects, build a 
 * BranchGroup
 */

public class Printer {
	/**
	 * Builds the print scene from the same Renderable objects that setGroup hands to this
	 * translator.
	 */
	BranchGroupTranslator tr;
	PrinterJob printerJob;


	public Printer(){
		this.tr = new BranchGroupTranslator();
		this.printerJob = PrinterJob.getPrinterJob();
		this.printerJob.setJobName("Java3D.print");
		// One object serves as both the page count/format source and the painter for the job.
		PJobSource src = new PJobSource();
		this.printerJob.setPageable(src);
		this.printerJob.setPrintable(src);

	}

	public void setGroup(Object[] Os){
		this.setGroup(Arrays.asList(Os));
	}

	public void setGroup(Collection c){
		// A collection that is itself Renderable is wrapped as a single object, so it is drawn as
		// one item rather than element by element.
		if (c instanceof Renderable){
			this.setGroup(new Object[] {c});
			return;
		}
		this.tr.setGroup(c);
	}

	public void print(){
		try { 
			System.out.println("sending \"print\""); 
			printerJob.print(); 
		} catch (PrinterException e) {
			System.err.println(e);
		}

	}

	/**
	 * Shows standard print dialog. 
	 * @return Returns false if the user cancels printing; otherwise, 
	 * returns true. 
	 */
	public boolean showPrintDialog(){
		boolean result = printerJob.printDialog(); 
		return result;
	}

	public void showDialogAndPrint(){
		if (this.showPrintDialog()){
			this.print();
		}
	}

	class PJobSource implements Pageable, Printable {
		PageFormat fmt;
		public int getNumberOfPages(){ 
			System.out.println("return 1 getNumberOfPages");
			return 1; 
		}
		public PageFormat getPageFormat(int pageIndex) { 
			// The page dialog is shown only on the first request, starting from the default page;
			// later calls reuse the cached format.
			if (fmt == null){
				fmt = printerJob.pageDialog(printerJob.defaultPage());
			}
			System.out.println("return PagesFormat " + fmt);
			return fmt; 
		}
		public Printable getPrintable(int pageIndex){
			System.out.println("return printable " + this);
			return this;
		}

		/**
		 * Per instance: only the first print call of this source's lifetime reports the page
		 * without drawing.
		 */
		boolean firstTime = true;

		/**
		 * Only page 0 is drawn, by rendering the scene off screen into a 200x200 image and
		 * painting it onto the page.
		 */
		public int print(Graphics g, PageFormat f, int pageIndex) {
			Object lock = new Object();
			switch(pageIndex) {
				case 0:
					// the first call only reports that the page exists
					if(firstTime){
						System.out.println("first page exists.");
						firstTime = false;
						return Printable.PAGE_EXISTS;
					}
					System.out.println("start printing first page.");
					try {
						// The second argument makes the canvas off screen, so no window is needed
						// while printing.
						Canvas3D c3d = new Canvas3D(SimpleUniverse.getPreferredConfiguration(), true){
							public void postRender(){
								System.out.println("Rendered !");
							}
						};

						System.out.println("J3D Canvas created");
						SimpleUniverse universe = new SimpleUniverse(c3d);
						ViewingPlatform vp = universe.getViewingPlatform();
						vp.setNominalViewingTransform();

						// white background
						Color3f color = new Color3f(1.0f, 1.0f, 1.0f);
						Background backg = new Background(color);

						// Create the application region
						BoundingSphere bounds = new BoundingSphere(new Point3d(), 100.0);
						backg.setApplicationBounds(new BoundingSphere(new Point3d(), 100.0));

						// Set up the background graph
						BranchGroup scene = new BranchGroup();
						
						scene.setCapability(BranchGroup.ALLOW_DETACH);
						scene.addChild(backg);

						// adding light to the scene
						Color3f lt_color = new Color3f(0.8f, 0.8f, 0.8f);
						Vector3f lt_dir = new Vector3f(-1.0f, -2.0f, -5.0f);
						Light lt_light = new DirectionalLight(lt_color, lt_dir);
						lt_light.setInfluencingBounds(bounds);
						scene.addChild(lt_light);

						// adding ambient light to the scene
						Color3f amb_color = new Color3f(0.2f, 0.2f, 0.2f);
						Light amb_light = new AmbientLight(amb_color);
						amb_light.setInfluencingBounds(bounds);
						scene.addChild(amb_light);

						// The translator's node is moved into this print scene; detach comes
						// before addChild and attach only after compile.
						tr.detach();
						scene.addChild(tr.getNode());
						scene.setCapability(BranchGroup.ALLOW_BOUNDS_READ);
						scene.compile();
						tr.attach();

						universe.addBranchGraph(scene);
						System.out.println("J3D Canvas set up, starting rendering");
						// The image size must match the Screen3D size set below, both 200x200.
						BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
						ImageComponent2D ic = new ImageComponent2D(1, img);
						c3d.setOffScreenBuffer(ic);
						
						Screen3D s = c3d.getScreen3D();
						s.setSize(200, 200);
						// Equal physical width and height keep a 1:1 aspect for the square image.
						s.setPhysicalScreenWidth(1.0);
						s.setPhysicalScreenHeight(1.0);
						
						c3d.renderOffScreenBuffer();
						System.out.println("waiting");
						// Blocks until the buffer is filled, so the drawImage below sees the
						// rendered pixels.
						c3d.waitForOffScreenRendering();
						System.out.println("copying image data");
						// The buffer is by copy, so the rendered image is read back from it. Drawn
						// unscaled at the graphics origin, taking 200x200 units of the page.
						g.drawImage(ic.getImage(),0,0, Color.white, null);
						// The off-screen canvas and universe are released once the page is drawn.
						universe.cleanup();
						System.out.println("returning");
						return Printable.PAGE_EXISTS;

					} catch (Error e){
						e.printStackTrace();
						throw e;
					} catch (RuntimeException e){
						e.printStackTrace();
						throw e;
					}
				// Any index other than 0 ends the job.
				case 1: return Printable.NO_SUCH_PAGE;
				default: return Printable.NO_SUCH_PAGE;
			}
		}
	}
}
