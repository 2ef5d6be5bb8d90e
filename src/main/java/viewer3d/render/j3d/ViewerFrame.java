package viewer3d.render.j3d;

import com.sun.j3d.utils.universe.SimpleUniverse;

import java.awt.AWTError;
import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GraphicsConfigTemplate;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.MenuBar;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.beans.Beans;
import java.io.ObjectStreamException;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.media.j3d.AmbientLight;
import javax.media.j3d.Background;
import javax.media.j3d.BoundingSphere;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Canvas3D;
import javax.media.j3d.DirectionalLight;
import javax.media.j3d.GraphicsConfigTemplate3D;
import javax.media.j3d.Light;
import javax.media.j3d.SpotLight;
import javax.vecmath.Color3f;
import javax.vecmath.Point3d;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3f;

import viewer3d.geom.Renderable;
import viewer3d.translate.j3d.BranchGroupTranslator;

/**
 * Frame whose center area is taken by a Canvas3D showing the group of
 * renderables; the other BorderLayout areas can hold further components.
 */
public class ViewerFrame extends Frame {
  // init passed (guards layout change)
  private boolean initPassed = true;
  private static boolean allowAll = Beans.isDesignTime();
  // color background
  private Color3f backgroundColor;
  private Canvas3D canvas3D; // canvas 3D
  private Background backg;
  private BoundingSphere bounds;
  private BranchGroup scene;
  private SimpleUniverse universe;
  BranchGroupTranslator translator;
  // components by BorderLayout constraint
  private Hashtable comps = new Hashtable();
  private boolean exitOnClose;

  // entidades
  private Collection contents;

  // Bean Pattern
  public ViewerFrame() {
    backgroundColor = new Color3f(0.0f, 0.0f, 0.0f);
  }

  public ViewerFrame(String title) {
    super(title);
    backgroundColor = new Color3f(0.0f, 0.0f, 0.0f);
  }
  
  /**
   * Rebuilds a frame from its serialized form.
   */
  ViewerFrame(Color3f backgroundColor, Color foreground,
           String title, double opacity, int cursorType, Rectangle bounds,
           boolean visible, boolean enabled, String name, Image iconImage,
           boolean resizable, int state, MenuBar mbar,
           Component north, Component south, Component east, Component west, int hgap, int vgap,
           boolean exitOnClose,
           Collection contents
           )  {
      super(title);
          // Set before show() below, so the addNotify it triggers skips the deferred update.
          deSerialized = true;
          if (foreground != null) {
              setForeground(foreground);
          }
          if (backgroundColor != null)
          	  this.backgroundColor = backgroundColor;
          else this.backgroundColor = new Color3f(0.0f, 0.0f, 0.0f);
          
          setEnabled(enabled);
          setName(name);
          if (iconImage != null) {
              setIconImage(iconImage);
          }
          setResizable(resizable);
          setMenuBar(mbar);
        // Frame installs a BorderLayout during construction, so the cast holds.
        BorderLayout borderLayout = (BorderLayout)getLayout();
        borderLayout.setHgap(hgap);
        borderLayout.setVgap(vgap);
          if (north != null) {
              add(north, BorderLayout.NORTH);
          }
          if (south != null) {
              add(south, BorderLayout.SOUTH);
          }
          if (east != null) {
              add(east, BorderLayout.EAST);
          }
          if (west != null) {
              add(west, BorderLayout.WEST);
          }
          if (bounds != null) {
              setBounds(bounds);
        }
        setExitOnClose(exitOnClose);
         validate();
          // No translator exists yet, so the group is only stored until addNotify.
          if (contents != null) {
              setGroup(contents);
          }
          if (visible) {
              show();
          }
  }

  private transient boolean deSerialized;

  /**
   * Called from every addNotify; removeNotify nulls these fields, so a frame shown again after
   * removeNotify gets a new canvas, scene, universe and translator.
   */
  private void build() {
    translator = new BranchGroupTranslator();  
    backg = new Background(backgroundColor);
    // A radius of Double.MAX_VALUE lets the background and every light apply wherever the view
    // moves.
    bounds = new BoundingSphere(new Point3d(), Double.MAX_VALUE);
    // canvas 3D va para o centro do frame
      canvas3D = new Canvas3D(getBestGraphicsConfiguration());
      // Goes to super.addImpl because this class's addImpl rejects the CENTER constraint.
      super.addImpl(canvas3D, BorderLayout.CENTER, -1);    // put bg in scene
    backg.setApplicationBounds(bounds);
    scene = new BranchGroup();
    // background capabilities
    backg.setCapability(Background.ALLOW_COLOR_WRITE);
    backg.setCapability(Background.ALLOW_COLOR_READ);
    scene.addChild(backg);    // create lights (direction, spot, etc) and put them into the scene
    Color3f lColor = new Color3f(0.8f, 0.8f, 0.8f);
    Vector3f lDirection = new Vector3f(-1.0f, -2.0f, -5.0f);
    Light dLight = new DirectionalLight(lColor, lDirection);
    dLight.setInfluencingBounds(bounds);
    scene.addChild(dLight);
    // The vector and color are reused for the spot light, which gets direction (-3, -7, -2) and
    // color (0.8, 0.75, 0.6).
    lDirection.set(-3.0f, -7.0f, -2.0f);
    lColor.z = 0.6f;
    lColor.y = 0.75f;
    // Spread angle is 60 degrees in radians, 60 * π / 180 ≈ 1.047; concentration is 50.
    Light lgt = new SpotLight(true, lColor, new Point3f(0.0f, 4.0f, -0.9f), new Point3f(0.4f, 0.1f, 0.01f), lDirection, (float) (60.0 * Math.PI / 180.0), 50.0f);
    lgt.setInfluencingBounds(bounds);
    scene.addChild(lgt);
    // ambient light
    // Bounds cannot be null for light atributtion
    lColor = new Color3f(0.3f, 0.3f, 0.3f);
    lgt = new AmbientLight(lColor);
    lgt.setInfluencingBounds(bounds);
    scene.addChild(lgt);
    
    // Capabilities are set before compile() and addBranchGraph, since Java 3D rejects
    // setCapability on compiled or live nodes.
    scene.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);
    scene.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);
    
    // The translator node joins the scene and is compiled while the translator is detached; attach
    // comes only after compile().
    translator.detach();
    scene.addChild(translator.getNode());
     scene.setCapability(BranchGroup.ALLOW_BOUNDS_READ);
     scene.compile();
    
    translator.attach();
    // make the universe
    universe = new SimpleUniverse(canvas3D);
    universe.getViewingPlatform().setNominalViewingTransform();    // add the scene
    universe.addBranchGraph(scene);    // enable keys
    // The canvas holds keyboard focus, so released keys are forwarded to this frame's
    // processKeyEvent.
    canvas3D.addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent e) {
        processKeyEvent(e); }
    });
    enableEvents(AWTEvent.KEY_EVENT_MASK);
  }

  /**
   * Get backgroundColor.
   * @return backgroundColor as Color3f.
   */
  public Color3f getBackgroundColor() {
    return backgroundColor;
  }

  /**
   * Set backgroundColor.
   * @param backgroundColor as Color3f
   */
  public void setBackgroundColor(Color3f backgroundColor) {
    // PropertyChangeSupport sends no event when the old and new values are equal and non-null.
    Color3f oldBackgrounColor = this.backgroundColor;
    this.backgroundColor = backgroundColor;
    // backg is null before the first addNotify and after removeNotify; build applies the stored
    // color then.
    if (backg != null) backg.setColor(this.backgroundColor);
    firePropertyChange("backgroundColor", oldBackgrounColor, backgroundColor);
  }
  
  /**
   * set group
   * @param contentArray - renderables to be shown
   */
  public synchronized void setGroup(Object[] contentArray) {
      // A null array throws NullPointerException in Arrays.asList.
      setGroup(Arrays.asList(contentArray));
  }

  /**
   * A Renderable passed in as the collection is wrapped in a one-element list. The group is kept
   * even without a translator and handed over in addNotify.
   */
  public synchronized void setGroup(Collection collections)
  { 
      // colecao de renderizaveis. singleton Collection se renderizavel
    if (collections instanceof Renderable)
    	collections = Collections.singletonList(collections);
    this.contents = collections;
    if (translator != null) translator.setGroup(collections);
  }


  public void update() 
  { if (translator != null) translator.update();
  }
  
  public void addNotify() {
          // The peer must exist first, since build asks it for a graphics configuration.
          super.addNotify();
          build();
          if (contents != null) translator.setGroup(contents);
          // Deserialized frames skip the deferred update; others run it on the event thread after
          // addNotify returns.
          if (!deSerialized){
                   EventQueue.invokeLater(new Runnable() {
                   	    public void run() {
     							update();
    					}});
                      
          }
  }

  /**
   * Called to release system resources (ie windows) allocated
   * to the peer during addNotify().
   */
  public void removeNotify() {
    super.removeNotify();
    // Clearing the field first makes a repeated removeNotify return early.
    Canvas3D tmp = canvas3D;
    canvas3D = null;
    if (tmp == null) {
        return;
    }
      // By index, past this class's remove(int), which finds no comps entry for the canvas.
      super.remove(getComponentZOrder(tmp));
        translator.dispose();
    universe.cleanup();
    universe = null;
    backg = null;
    bounds = null;
    scene = null;
     translator = null;
  }


  public Dimension getPreferredSize() {
      return new Dimension(256, 256);
  }

  protected void processKeyEvent(KeyEvent e) {
    // The frame's own key listeners hear every key event first.
    super.processKeyEvent(e);
    if (e.getID() != KeyEvent.KEY_RELEASED) return;
    switch (e.getKeyCode()) {
      case KeyEvent.VK_B: {
        backgroundColor = new Color3f(0.0f, 0.0f, 0.0f);
        // Key events come only from the canvas listener added in build, so backg is already set
        // here.
        backg.setColor(backgroundColor);
        break;
      }
      case KeyEvent.VK_W: {
        backgroundColor = new Color3f(1.0f, 1.0f, 1.0f);
        backg.setColor(backgroundColor);
        break;
      }
    }
  }
  /**
   * Replaced by SerializedViewerFrame.
   */
  private Object writeReplace() throws ObjectStreamException {
      // The getLayout cast holds because setLayout cannot replace the BorderLayout once
      // construction is done.
      BorderLayout borderLayout = (BorderLayout) getLayout();
      int hgap = borderLayout.getHgap();
      int vgap = borderLayout.getVgap();
      // Opacity is always saved as 1.0 and the cursor as DEFAULT_CURSOR. Only the border regions
      // recorded in comps are saved; build makes a new canvas.
      return new SerializedViewerFrame(backgroundColor,
              getForeground(), getTitle(),
              1.0,
              Frame.DEFAULT_CURSOR,
              getBounds(), isVisible(), isEnabled(), getName(),
              getIconImage(), isResizable(), getState(), getMenuBar(),
              (Component) comps.get(BorderLayout.NORTH)
              , (Component) comps.get(BorderLayout.SOUTH)
              , (Component) comps.get(BorderLayout.EAST)
              , (Component) comps.get(BorderLayout.WEST),
              hgap, vgap, exitOnClose, contents);
  }

  
  /**
   * Sets the LayoutManager.
   * Overridden here to make BorderLayout mandatory.
   *
   * @param mgr the specified layout manager
   * @see #doLayout
   * @see #remove(Component)
   */
  public void setLayout(LayoutManager mgr) {
      // While the superclass constructor runs, this field is still false, as field initializers
      // run after super(). So the layout set then is accepted, and every later call throws.
      if (!initPassed) {
          super.setLayout(mgr);
      } else {
          throw new AWTError("changing layout is not supported");
      }
  }

  /**
   * Adds the specified component to this container.
   * This method is overridden from <code>Container.addImpl()</code>.
   * The constraints argument should be either <code>BorderLayout.NORTH</code>,
   * <code>BorderLayout.SOUTH</code>, <code>BorderLayout.EAST</code>,
   * <code>BorderLayout.WEST</code>, or <code>BorderLayout.CENTER</code>.
   * You aren't allowed to add a component in the center area, since
   * Canvas3D takes over that area.
   *
   * @param comp        the specified component to be added
   * @param constraints an object specifying the positioning and/or
   *                        size of the component
   * @param index       the position in the container's list at which to
   *                        insert the component, where <code>-1</code> means
   *                        append to the end
   * @exception AWTError if <code>constraints</code> is not a String
   * @exception NullPointerException if <code>component</code> is null
   * @see java.awt.BorderLayout
   * @see java.awt.Container#add
   */
  protected void addImpl(Component comp, Object constraints, int index) {
      // A null constraint is rejected along with CENTER. Adding a second component to the same
      // region replaces its comps entry.
      if ((constraints != null) && (!(BorderLayout.CENTER.equals(constraints)))) {
          if (comp == null) {
              throw new NullPointerException("component");
          }
          try {
              comps.put((String) constraints, comp);
          } catch (ClassCastException cce) {
              throw new AWTError("constraints must be a String");
          }
          super.addImpl(comp, constraints, index);
      } else {
          throw new AWTError("Canvas3D takes center area");
      }

  }

  /**
   * Remove the component at the specified index.
   *
   * @param index the position of the component to be removed
   * @see #add
   */
  public void remove(int index) {
      // Only components recorded in comps are removed; the canvas and any unrecorded index are
      // left in place.
      Component comp = getComponent(index);
      // die canvas3D!!!
      if (comp == canvas3D) {
          throw new AWTError("will not remove the Canvas3D");
      }

      //Get the key associated with this component
      // key é 'contraint' do Frame (BorderLayout)
      for (Enumeration e = comps.keys(); e.hasMoreElements();) {
          Object key = e.nextElement();
          if (comps.get(key) == comp) {
              comps.remove(key);
              super.remove(index);
              break;
          }
      }
  }

  /**
   * Gets the state of the <code>exitOnClose</code> property.
   *
   * @see #setExitOnClose
   */
  public boolean getExitOnClose() {
      return this.exitOnClose;
  }

  /**
   * Sets whether closing this window exits the VM.
   * Fires a property change for <code>exitOnClose</code> when the value changes.
   *
   * @see #getExitOnClose
   * @see java.awt.Window#processWindowEvent
   */
  public void setExitOnClose(boolean exitOnClose) {
      // The event fires only on an actual change. Window events are enabled so WINDOW_CLOSING
      // reaches processWindowEvent even with no listener registered.
      if (this.exitOnClose != exitOnClose) {
          this.exitOnClose = exitOnClose;
          firePropertyChange("exitOnClose",  (exitOnClose ? Boolean.FALSE: Boolean.TRUE),
                  (exitOnClose ? Boolean.TRUE : Boolean.FALSE));
          if (exitOnClose) {
              enableEvents(AWTEvent.WINDOW_EVENT_MASK);
          }
      }
  }

  /**
   * Processes window events occurring on this window by
   * dispatching them to any registered WindowListener objects.
   * The ViewerFrame overrides this method to perform exitOnClose.
   *
   * @param e the window event
   * @see java.awt.Window#processWindowEvent
   */
  protected void processWindowEvent(WindowEvent e) {
      if (exitOnClose && e.getID() == WindowEvent.WINDOW_CLOSING) {
          // Exits with status 0 only while exitOnClose is true; otherwise normal dispatch goes on.
          System.exit(0);
      } else {
          super.processWindowEvent(e);
      }
  }

  /**
   * Remove all the componentes from this container, then puts
   * the Canvas3D back into the center area.
   *
   */
  public void removeAll() {
      comps.clear();
      super.removeAll();
      if (canvas3D != null) {
          // Re-adds the canvas through super.addImpl to get past the CENTER check.
          super.addImpl(canvas3D, BorderLayout.CENTER, -1);
      }
  }

  /**
   * Return the best graphics configuration for 3D.
   */
  private GraphicsConfiguration getBestGraphicsConfiguration()  {
    GraphicsDevice device = null;
    // Before the frame has a peer this may be null, and the default screen device is used instead.
    GraphicsConfiguration gc = getGraphicsConfiguration();
    if (gc != null) {
        device = gc.getDevice();
        }
      if (device == null) device = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
    GraphicsConfigTemplate3D template = new GraphicsConfigTemplate3D();
    // Requesting stereo - change field accordingly
      String str = (String) AccessController.doPrivileged(
              new PrivilegedAction() {
                  public Object run() {
                      try {
                          return System.getProperty("j3d.stereo");
                      } catch (SecurityException se) {
                          return null;
                      }
                  }
              });
      // Values other than REQUIRED or PREFERRED leave the template's stereo setting as it is.
      if (str != null) {
          if (str.equals("REQUIRED")) {
              template.setStereo(GraphicsConfigTemplate.REQUIRED);
          } else if (str.equals("PREFERRED")) {
              template.setStereo(GraphicsConfigTemplate.PREFERRED);
          }
      }
      return device.getBestConfiguration(template);
  }
}
