/*
 * Pairs a DefaultScene with a ViewerFrame that shows it and keeps them in step: each content
 * change goes to the scene's appearance list and then calls viewerFrame.update. The load methods
 * read Properties from a file name, File, URL or stream, then apply them through PD.configure to
 * both the frame and the scene's appearance attributes.
 */
package viewer3d.scene;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.util.Collection;
import java.util.Properties;

import viewer3d.beans.PD;
import viewer3d.render.j3d.ViewerFrame;

/**
* A collection (of renderable objects)
* and a viewerFrame that displays them.
*/
public class DefaultViewerConfiguration implements Serializable {
	DefaultScene defaultScene;
	ViewerFrame viewerFrame;

	public DefaultViewerConfiguration(Properties props) {
		// Must run first so that the frame and scene exist before PD.configure touches them.
		this();
		PD.configure(viewerFrame, props);
		PD.configure(
			defaultScene.getAppearanceAttributes(), 
			props
		);
	}
	public DefaultViewerConfiguration() {
		defaultScene = new DefaultScene();
		viewerFrame = new ViewerFrame();
		viewerFrame.setGroup(defaultScene);
	}
	public DefaultViewerConfiguration(Collection c) {
		this();
		setContents(c);
	}
	public void setContents(Collection c) {
		defaultScene.setContents(c);
		viewerFrame.update();
	}
	public void setContents(Object[] objs) {
		defaultScene.setContents(objs);
		viewerFrame.update();
	}
	public void add(Object o) {
		// Writes straight into scene[0], the appearance list, leaving its other entries in place.
		defaultScene.scene[0].add(o);
		viewerFrame.update();
	}
	public void remove(Object o) {
		defaultScene.scene[0].remove(o);
		viewerFrame.update();
	}
	public DefaultScene getDefaultScene() {
		return defaultScene;
	}
	public ViewerFrame getViewerFrame() {
		return viewerFrame;
	}
	
	public static DefaultViewerConfiguration load(String fileName) throws IOException {
		return load(new File(fileName));
	}
	
	public static DefaultViewerConfiguration load(File file) throws IOException {
		// The try-with-resources block closes the file stream even when loading throws.
		try (InputStream is = new FileInputStream(file)) {
			return load(is);
		}
	}
	
	public static DefaultViewerConfiguration load(URL url) throws IOException {
		try (InputStream is = url.openStream()) {
			return load(is);
		}
	}
	
	/**
	 * Leaves the given stream open, so the caller must close it.
	 */
	public static DefaultViewerConfiguration load(InputStream is) throws IOException {
		Properties p = new Properties();
		p.load(is);
		return new DefaultViewerConfiguration(p);
	}
}
