package viewer3d.render.j3d;

import com.sun.j3d.utils.geometry.Primitive;
import com.sun.j3d.utils.universe.SimpleUniverse;
import com.sun.j3d.utils.universe.ViewingPlatform;

import java.awt.AWTError;
import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.LayoutManager;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.Beans;
import java.io.ObjectStreamException;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.media.j3d.AmbientLight;
import javax.media.j3d.Background;
import javax.media.j3d.BoundingLeaf;
import javax.media.j3d.BoundingSphere;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Canvas3D;
import javax.media.j3d.DirectionalLight;
import javax.media.j3d.GraphicsConfigTemplate3D;
import javax.media.j3d.Group;
import javax.media.j3d.Light;
import javax.media.j3d.Node;
import javax.media.j3d.Shape3D;
import javax.media.j3d.Switch;
import javax.media.j3d.TransformGroup;
import javax.media.j3d.View;
import javax.vecmath.Color3f;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3f;

import viewer3d.geom.Renderable;
import viewer3d.translate.j3d.BranchGroupTranslator;

/**
 * Viewer extension of Panel that is capable of creation and rendering
 * of 3D scenes of hierarchical structures using the
 * Java 3D extension.
 * Viewer is a simple container for <code>Renderable</code> objects that
 * constitute a scene to be created and rendered using
 * BranchGroup and a Canvas3D placed in the center of the panel.
 */
public class Viewer extends Panel {
	/** true when running inside a bean builder */
	private static boolean allowAll = Beans.isDesignTime();
	/** set once construction has passed; layout changes are refused after that */
	private boolean initPassed = true;

	private Color3f backgroundColor;
	/** current awt background color found in paint()	 */
	private Color bg;

	private Canvas3D canvas3D;
	private Background backg;
	private BoundingSphere bounds;
	private BranchGroup scene;
	BranchGroupTranslator translator;
	/**
	 * Maps border constraint strings to side components; read by writeReplace and kept in step by
	 * addImpl and remove.
	 */
	private Hashtable comps = new Hashtable();

	private SimpleUniverse simpleU;
	private View view;
	/**
	 * Transient, so it is true only in a viewer built through the serialization constructor.
	 */
	private transient boolean deSerialized;
	private Collection contents;	/* collection of renderable objects	 */


	/**
	 * An empty constructor method
	 */
	public Viewer() {

		// During super() the field initializers have not run yet, so initPassed is still false and
		// the overridden setLayout accepts this BorderLayout; once initializers have run, every
		// setLayout call throws.
		super(new BorderLayout());
		backgroundColor = new Color3f(0.0F, 0.0F, 0.0F);
		build();
	}

	/**
	 * Constructor for internal serialization
	 */
	Viewer(Color3f bg,Color fg, Rectangle r, boolean v, boolean enab, String n, Component nn,Component s,Component e,Component w, int hg, int vg, Collection c) {

		super(new BorderLayout());
		System.out.println(" --------------------------------  constructor pressed u");
		// Makes addNotify skip its deferred update.
		deSerialized = true;
		setForeground(fg);
		// Must be set before build(), which creates the Background from this color.
		backgroundColor = bg;
		setEnabled(enab);
		setName(n);
		build();
		// The viewer's own AWT background, the inverse of updateBg, keeps the parent's from
		// overwriting the stored colour.
		setBackground(new Color((int)(bg.x*256), (int)(bg.y*256), (int)(bg.z*256)));
		BorderLayout l = (BorderLayout)getLayout();
		l.setHgap(hg);l.setVgap(vg);
		// add goes through addImpl, which records each side in comps for later serialization.
		if(nn != null) add(nn,"North");
		if(s  != null) add(s,"South");
		if(e  != null) add(e,"East");
		if(w  != null) add(w,"West");
		setBounds(r);
		setVisible(v);
		if(c != null) setGroup(c);
	}

	private void build(){

		translator = new BranchGroupTranslator();

		// Create the background and the application region
		backg = new Background(backgroundColor);
		// One radius-100 sphere at the origin bounds both lights.
		bounds = new BoundingSphere(new Point3d(), 100.0);
		backg.setApplicationBounds(new BoundingSphere(new Point3d(), 100.0));

		// Set up the background graph
		scene = new BranchGroup();

		// adding background to the scene
		scene.setCapability(17);
		backg.setCapability(17);
		backg.setCapability(16);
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

		scene.setCapability(13);
		scene.setCapability(14);
		translator.detach();
		scene.addChild(translator.getNode());
		scene.setCapability(3);
		scene.compile();
		translator.attach();

		// register for key events
		enableEvents(AWTEvent.KEY_EVENT_MASK);
	}

	/**
	 * Actual creation of Canvas.
	 * Invoked when the panel becomes displayable.
	 */
	public synchronized void addNotify() {
		super.addNotify();
		// Repeated addNotify calls keep the existing canvas instead of creating a second one.
		if (canvas3D != null) {
			return;
		}

		canvas3D = new Canvas3D(getBestConfig());

		// The universe and the scene graph are created only once; a canvas made after removeNotify
		// is attached to the existing view.
		if (simpleU == null) {
			simpleU = new SimpleUniverse(canvas3D);
			// Position the camera for optimal viewing
			ViewingPlatform vp = simpleU.getViewingPlatform();
			vp.setNominalViewingTransform();
			simpleU.addBranchGraph(scene);
			view = canvas3D.getView();
		}
		else {
			view.addCanvas3D(canvas3D);
		}
		// The canvas holds focus, so its key releases are forwarded to the panel's handler.
		canvas3D.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent ev) {
				processKeyEvent(ev);
			}
		});
		// Calls super.addImpl directly because the overridden addImpl rejects the center area.
		super.addImpl( canvas3D, BorderLayout.CENTER, -1 );
		validate();
		updateBg();
		if (!deSerialized) {
			// The first update runs later on the event thread, after the canvas is laid out.
			EventQueue.invokeLater(new Runnable() {
				public void run() {
					update();
				}
			});
		}
		requestFocus();
	}

	/**
	 * Actual destruction of Canvas.
	 * Invoked when the panel stops being displayable.
	 */
	public synchronized void removeNotify() {

		super.removeNotify();
		if ( canvas3D == null ) { return; }
		super.remove(canvas3D);
		// Only the canvas is released; the view and universe stay for the next addNotify.
		view.removeCanvas3D(canvas3D);
		canvas3D = null;
	}

	GraphicsConfiguration getBestConfig(){
		GraphicsConfiguration gc = getGraphicsConfiguration();
		GraphicsDevice gdev = gc != null ? gc.getDevice():null;
		// Falls back to the default screen when the panel is not yet on a device.
		if(gdev == null){
			gdev = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
		}
		GraphicsConfigTemplate3D gct3d = new GraphicsConfigTemplate3D();
		String stereo = (String)AccessController.doPrivileged(
																													new PrivilegedAction() {
																														public Object run() {
																															return System.getProperties().getProperty("j3d.stereo");
																														}
																													});
		// Matching is case sensitive; any other value leaves the template's stereo default.
		if(stereo != null){
			if(stereo.equals("REQUIRED")) gct3d.setStereo(GraphicsConfigTemplate3D.REQUIRED);
			else if(stereo.equals("PREFERRED")) gct3d.setStereo(GraphicsConfigTemplate3D.PREFERRED);
		}
		return gdev.getBestConfiguration(gct3d);
	}

	public void paint(Graphics g) {
		updateBg();
		super.paint(g);
	}

	public void setBackground(Color c) {
		super.setBackground(c);
		updateBg();
	}

	private void updateBg(){
		Color c = getBackground();
		// Pushes a color to the Background only when the AWT color actually changes.
		if(c!=null&&!c.equals(bg)){
			bg=c;
			// Divides by 256, so 128 gives 0.5 and 255 gives about 0.996, never exactly 1.0.
			backgroundColor.x=c.getRed()/256.0f;
			backgroundColor.y=c.getGreen()/256.0f;
			backgroundColor.z=c.getBlue()/256.0f;
			backg.setColor(backgroundColor);
		}
	}

	/**
	 * Set a list of objects to be represented.
	 * This procedure resets (throws away) entire current set of objects 
	 * and replaces with a new one
	 * @param Os array of Renderable objects
	 */
	public synchronized void setGroup(Object [] Os) {
		// Kept in contents for serialization; Arrays.asList gives a fixed-size list backed by the
		// array.
		translator.setGroup(contents=Arrays.asList(Os));
	}

	/**
	 * Set a list of objects to be represented.
	 * This procedure resets (throws away) entire current set of objects 
	 * and replaces with a new one
	 * @param c Collection containing Renderable objects
	 */
	public synchronized void setGroup(Collection c) {
		if(c instanceof Renderable){
			setGroup(new Object [] {c});
		}else{
			translator.setGroup(contents=c);
		}
	}

	/**
	 * invalidates current set of objects and regenerates with current set
	 * usually will cause entire scene/branchgroup to be regenerated
	 */
	public void update() {
		this.translator.update();
	}
	
	public Dimension getPreferredSize() {
		return new Dimension(256,256);
	}

	/**
	 * process key releases: 'u' for update, F9 to list the translator
	 */
	protected void processKeyEvent(KeyEvent e) {
		// The panel's own key listeners hear every key event first.
		super.processKeyEvent(e);
		int id = e.getID();
		// Only key releases act; presses and typed events are ignored.
		if (id != KeyEvent.KEY_RELEASED) return;
		switch (e.getKeyCode()) {
			case KeyEvent.VK_F9 :
				this.translator.list();
				break;
			case KeyEvent.VK_U :
				update();
				System.out.println("pressed u");
				break;
		}
	}

	/**
	 * Lets the panel take the focus that addNotify requests.
	 */
	public boolean isFocusTraversable() {
		return true;
	}

	/**
	 * The canvas is not serialized; only the side components recorded in comps and the contents
	 * are written.
	 */
	private Object writeReplace() throws ObjectStreamException {
		BorderLayout l = (BorderLayout)getLayout();
		int hg = l.getHgap();int vg = l.getVgap();

		return new SerializedViewer(backgroundColor,
																getForeground(), getBounds(),isVisible(),isEnabled(),getName(),
																(Component)comps.get("North"),(Component)comps.get("South"),
																(Component)comps.get("East"),(Component)comps.get("West"),
																hg,vg, contents);
	}

	/**
	 * The layout can only be set while the viewer is being constructed;
	 * afterwards changing it is refused, so that the BorderLayout keeps
	 * the canvas in the center.
	 */

	public void setLayout(LayoutManager mgr){
		if(!initPassed)
			super.setLayout(mgr);
		else
			throw new AWTError("changing layout is not supported");
	}

	/**
	 * Overrides the container implementation of addImpl();
	 * the center of the BorderLayout is reserved for the canvas
	 */
	protected void addImpl (Component comp, Object constraints, int index) {
		// A null constraint is refused like "Center", so every added component needs a side
		// string.
		if ((!"Center".equals(constraints)) && (constraints != null)){
			if(comp == null)
				throw new NullPointerException("component");
			try{
				comps.put((String)constraints,comp);
			} catch (ClassCastException cce) {
				throw new AWTError("constraints must be a String");
			}
			super.addImpl(comp, constraints, index);
		}
		else
			throw new AWTError("Canvas3D takes center area");
	}

	/**
	 * Removes the component specified
	 */
	public void remove(int i){
		// Matches by identity and drops the entry from comps, so writeReplace does not save a
		// removed component.
		Component c = getComponent(i);
		Enumeration e = comps.keys();
		Object key;
		while(e.hasMoreElements()){
			if(comps.get(key=e.nextElement())==c){
				comps.remove(key);
				super.remove(i);
				return;
			}
		}
		super.remove(i);
	}

	/**
	 * Removes all components(except canvas3D) specified
	 */
	public void removeAll(){
		// The canvas is put back in the center after clearing, so it survives removeAll.
		comps.clear();
		super.removeAll();
		if(canvas3D!=null) super.addImpl(canvas3D, BorderLayout.CENTER, -1 );
	}

	/**
	 * Set all permissions that might be needed on nodes so that the branch group
	 * can be supplied as a live object.
	 * @param result any java3d node
	 */
	static void setAllPermissions(Node result) {
		// Must run before the node is live or compiled. A node matching several types, such as a
		// BranchGroup, which is also a Group, gets the union of their bits.
		result.setCapability(Node.ALLOW_BOUNDS_READ);
		result.setCapability(Node.ALLOW_BOUNDS_WRITE);
		result.setCapability(Node.ALLOW_PICKABLE_READ);
		result.setCapability(Node.ALLOW_PICKABLE_WRITE);
		result.setCapability(Node.ALLOW_COLLIDABLE_READ);
		result.setCapability(Node.ALLOW_COLLIDABLE_WRITE);
		result.setCapability(Node.ALLOW_AUTO_COMPUTE_BOUNDS_READ);
		result.setCapability(Node.ALLOW_AUTO_COMPUTE_BOUNDS_WRITE);
		result.setCapability(Node.ALLOW_LOCAL_TO_VWORLD_READ);
		if (result instanceof Background) {
			result.setCapability(Background.ALLOW_APPLICATION_BOUNDS_READ);
			result.setCapability(Background.ALLOW_APPLICATION_BOUNDS_WRITE);
			result.setCapability(Background.ALLOW_COLOR_READ);
			result.setCapability(Background.ALLOW_COLOR_WRITE);
			result.setCapability(Background.ALLOW_GEOMETRY_READ);
			result.setCapability(Background.ALLOW_GEOMETRY_WRITE);
			result.setCapability(Background.ALLOW_IMAGE_READ);
			result.setCapability(Background.ALLOW_IMAGE_WRITE);
		}
		if (result instanceof BoundingLeaf) {
			result.setCapability(BoundingLeaf.ALLOW_REGION_READ);
			result.setCapability(BoundingLeaf.ALLOW_REGION_WRITE);
		}
		if (result instanceof Shape3D) {
			result.setCapability(Shape3D.ALLOW_APPEARANCE_READ);
			result.setCapability(Shape3D.ALLOW_APPEARANCE_WRITE);
			result.setCapability(Shape3D.ALLOW_COLLISION_BOUNDS_READ);
			result.setCapability(Shape3D.ALLOW_COLLISION_BOUNDS_WRITE);
			result.setCapability(Shape3D.ALLOW_GEOMETRY_READ);
			result.setCapability(Shape3D.ALLOW_GEOMETRY_WRITE);
		}
		if (result instanceof Group) {
			result.setCapability(Group.ALLOW_CHILDREN_EXTEND);
			result.setCapability(Group.ALLOW_CHILDREN_READ);
			result.setCapability(Group.ALLOW_CHILDREN_WRITE);
			result.setCapability(Group.ALLOW_COLLISION_BOUNDS_READ);
			result.setCapability(Group.ALLOW_COLLISION_BOUNDS_WRITE);
		}
		if (result instanceof BranchGroup) {
			result.setCapability(BranchGroup.ALLOW_DETACH);
		}
		if (result instanceof Primitive) {
			result.setCapability(Primitive.ENABLE_APPEARANCE_MODIFY);
		}
		// TransformGroup and switch
		if (result instanceof Switch) {
			result.setCapability(Switch.ALLOW_SWITCH_READ);
			result.setCapability(Switch.ALLOW_SWITCH_WRITE);
		}
		if (result instanceof TransformGroup) {
			result.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
			result.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
		}
	}

}
