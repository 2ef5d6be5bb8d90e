package viewer3d.example;

import java.io.IOException;

import viewer3d.geom.Axis;
import viewer3d.geom.ByuFile;
import viewer3d.geom.examples.Boy;
import viewer3d.geom.examples.Icosaeder;
import viewer3d.geom.examples.Torus;
import viewer3d.render.j3d.ViewerFrame;
import viewer3d.scene.DefaultViewerConfiguration;

/**
 * Shows some of the library's shapes in a default scene, configured from the properties file
 * given as argument, if any.
 */
public class ViewerExample {

	public static void main(String[] args) throws IOException {
		DefaultViewerConfiguration config = args.length > 0
			? DefaultViewerConfiguration.load(args[0])
			: new DefaultViewerConfiguration();
		config.setContents(new Object[] { new Torus(), new Boy(), new Icosaeder(),
			Axis.create3System(true), new ByuFile() });
		ViewerFrame frame = config.getViewerFrame();
		frame.setExitOnClose(true);
		// a properties file may set the bounds; otherwise the frame takes its preferred size
		if (frame.getWidth() == 0)
			frame.pack();
		frame.show();
	}
}
