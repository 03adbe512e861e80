/*
 * Loads images and reads the screen size by calling ImageIO. getDefaultToolkit returns a new
 * instance each time, and the class keeps no state of its own. When loading fails with an
 * IOException, the stack trace is printed and a HeadlessException is thrown. getScreenSize needs
 * ImageIO to hold an Android Context beforehand.
 */
package lt.selmera.chart.android.stubs.java.awt;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

import java.io.IOException;
import java.net.URL;

import lt.selmera.chart.android.stubs.java.awt.image.ImageProducer;
import lt.selmera.chart.android.stubs.javax.imageio.ImageIO;

public class Toolkit {
	
	public static Toolkit getDefaultToolkit() {
		return new Toolkit();
	}
	
	public Cursor createCustomCursor(Image img, Point p, String str) {
		return null;
	}
	
    public Image createImage(String str) throws HeadlessException {
		try {
			return ImageIO.read(str);
		} catch (IOException e) {
			e.printStackTrace();
			throw new HeadlessException();
		}
    }
    
    public Image createImage(ImageProducer producer) {
    	return new Image(producer);
    }

    /**
     * Same as createImage(String), including its exception handling.
     */
    public Image getImage(String str) throws HeadlessException {
		return createImage(str);
    }

    public Image getImage(URL url) throws HeadlessException {
		try {
			return ImageIO.read(url);
		} catch (IOException e) {
			e.printStackTrace();
			throw new HeadlessException();
		}
    }
    
    /**
     * Fails with IllegalArgumentException until ImageIO has a Context. The size comes from the
     * default display of the window manager.
     */
    public Dimension getScreenSize() {
    	Context ctx = ImageIO.getContext();
		if (ctx == null)
			throw new IllegalArgumentException("Current activity is not set.");
		Display display = ((WindowManager)ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    	return new Dimension(display.getWidth(), display.getHeight());
    }
}
