/*
 * Base chart view that runs a fixed paint sequence: an optional auto-axis prepass, plugin
 * adjustment, the subclass's paintChart, then plugin painting, and a trial mark when VersionInfo
 * reports a trial. Plugins are kept in an ordered list, installed and uninstalled against this
 * chart, and visited by index on each paint. In the auto-axis branch, invalidations raised while
 * plugins adjust are deferred through two flags and turned into a single re-layout. The trial mark
 * is an image in the projection area's lower-right corner, with mouse listeners that dismiss it,
 * or a rotated text frame when no image is loaded.
 */
package lt.selmera.chart;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.java.awt.Cursor;
import lt.selmera.chart.android.stubs.java.awt.Font;
import lt.selmera.chart.android.stubs.java.awt.FontMetrics;
import lt.selmera.chart.android.stubs.java.awt.Graphics2D;
import lt.selmera.chart.android.stubs.java.awt.Image;
import lt.selmera.chart.android.stubs.java.awt.event.MouseEvent;
import lt.selmera.chart.android.stubs.java.awt.event.MouseListener;
import lt.selmera.chart.android.stubs.java.awt.event.MouseMotionListener;
import lt.selmera.chart.android.stubs.java.awt.geom.AffineTransform;
import lt.selmera.chart.android.stubs.java.awt.image.BufferedImage;
import lt.selmera.chart.android.stubs.javax.imageio.ImageIO;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.Chart;
import lt.selmera.chart.engine.ChartEntity;
import lt.selmera.chart.engine.ChartPlugin;
import lt.selmera.chart.engine.NullViewContainer;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.plugins.AutoAxisAdjuster;
import lt.selmera.chart.style.tags.AbstractPaintTags;
import lt.selmera.chart.text.Graphics2DFallback;
import lt.selmera.math.geom.Rectangle2D;

public abstract class AbstractChart<PaintTags extends AbstractPaintTags, GeneralProjector extends Projector> extends
		AbstractView<PaintTags> implements Chart<GeneralProjector> {

	private static final long serialVersionUID = -4096750015851228580L;

	/**
	 * Mouse handler for the trial image: it changes the cursor while the pointer is over the image
	 * and sets trial once the image is pressed, which stops the mark from being drawn afterwards.
	 */
	private final class TrialEvent implements MouseListener, MouseMotionListener {
	
		private final double imageHeight, imageWidth;
		private boolean change = false;
	
		/**
		 * Image size is read once here, so this must be built only after image has been loaded, as
		 * trialVersion does.
		 */
		TrialEvent() {
			imageHeight = image.getHeight(null);
			imageWidth = image.getWidth(null);
		}
	
		/**
		 * Hit test for an 11-pixel square at the image's top-right corner: for an area ending at
		 * x=500 and y=300 with a 40-pixel-high image, it accepts 489 < x < 500 and 260 < y < 271.
		 */
		private boolean isOnClose(Rectangle2D d, int x, int y) {
			return x < (d.x + d.width) && x > ((d.x + d.width) - 11) && y > ((d.y + d.height) - imageHeight)
					&& y < (((d.y + d.height) - imageHeight) + 11);
		}
	
		/**
		 * Hit test for the image rectangle, anchored at the projection area's bottom-right corner
		 * as drawTrialLogo draws it; all bounds are exclusive.
		 */
		private boolean isOnImage(Rectangle2D d, int x, int y) {
			return x < (d.x + d.width) && x > ((d.x + d.width) - imageWidth) && y < d.y + d.height
					&& y > (d.y + d.height - imageHeight);
		}
	
		public void mouseClicked(MouseEvent e) {
		}
	
		public void mouseDragged(MouseEvent e) {
		}
	
		public void mouseEntered(MouseEvent e) {
		}
	
		public void mouseExited(MouseEvent e) {
		}
	
		/**
		 * The change flag makes the cursor be set only on entering or leaving the image, not on
		 * every move; once trial is set the handler does nothing.
		 */
		public void mouseMoved(MouseEvent e) {
			if (!trial)
				if (isOnImage(projector().getProjectionAreaReference(), e.getX(), e.getY()))
					if (!change) {
						// hand cursor
						getContainer().getComponent().setCursor(
								Cursor.getPredefinedCursor(12));
						change = true;
					} else;
				else if (change) {
					// default cursor
					getContainer().getComponent().setCursor(
							Cursor.getPredefinedCursor(0));
					change = false;
				}
		}
	
		public void mousePressed(MouseEvent e) {
	
			if (!trial) {
	
				Rectangle2D d = projector().getProjectionAreaReference();
				int x = e.getX();
				int y = e.getY();
	
				if (isOnImage(d, x, y)) {
	
					// Setting trial stops trialVersion from drawing or reloading the mark;
					// invalidate repaints without it, and the cursor is reset here because
					// mouseMoved no longer runs.
					trial = true;
	
					if (!isOnClose(d, x, y)) {
	
					}
	
					invalidate();
					getContainer().getComponent().setCursor(
							Cursor.getPredefinedCursor(0));
				}
	
			}
		}
	
		public void mouseReleased(MouseEvent e) {
		}
	
	}

	/**
	 * Gate for setDraftMode; while false, calls to setDraftMode are ignored and draftMode keeps
	 * its value.
	 */
	private boolean draftModeEnabled = false;

	protected final List<ChartPlugin<?>> plugins = new ArrayList<ChartPlugin<?>>();

	protected boolean draftMode = false;

	protected Locale locale = Locale.US;

	/**
	 * Cleared by dispose so finalize does not dispose a second time.
	 */
	private boolean _dirty = true;

	/**
	 * Trial image; it stays null when loading failed or the container is a NullViewContainer, and
	 * drawTrialLogo then falls back to drawTVFrame.
	 */
	private Image image = null;

	private boolean trial = false;

	/**
	 * Set by invalidate while isAdjustmentStep is true; paint then runs layout once and clears it.
	 */
	private boolean isInvalidatedDuringAdjustement;

	private boolean isAdjustmentStep;

	/**
	 * Starts with draft mode disabled and a 500 by 300 preferred size.
	 */
	public AbstractChart() {
		super();
		disableDrafMode();
		setPreferredSize(500, 300);
	}
	
	/**
	 * XORs each character with a key picked by its index modulo 5; because XOR is its own inverse,
	 * the same call both encodes and decodes.
	 */
	private static String decrypt(String s) {
	    char[] abc = s.toCharArray();
	    
	    int length = abc.length;
	    for (int i = 0; i < length; i++) {
	    	int c = 57;
	    	switch(i % 5) {
	    		case 0:
	    			c = 17;
	    			break;
	    		case 1:
	    			c = 50;
	    			break;
	    		case 3:
	    			c = 11;
	    			break;
	    	}
	        abc[i] = (char) (abc[i] ^ c); 
	    }
	    
	    return new String(abc);
	}

	/**
	 * Draws its text once, in the constructor: XOR mode against the given color, a
	 * semi-transparent shifted color, and a rotation by theta around the centre of rect with the
	 * text centred there; the previous transform is restored afterwards.
	 */
	private class TVFrame {

		public TVFrame(AbstractGraphics g2d, Rectangle2D rect, Color color, Font font, String tvVersion, double theta) {
			g2d.setXORMode(color);
			g2d.setColor(
		    new Color(modifyColorComponent(color.getRed()),
		                            modifyColorComponent(color.getGreen()), modifyColorComponent(color
		                              .getBlue()), 50));
			g2d.setFont(font);
			FontMetrics fm = g2d.getFontMetrics();
			int fontHeight = fm.getHeight();
			int fontWidth = fm.stringWidth(tvVersion);
			AffineTransform tr = g2d.getTransform();
			g2d.transform(AffineTransform.getRotateInstance(theta, rect.width / 2.0, rect.height / 2.0));
			g2d.drawString(tvVersion, (int) (rect.width / 2.0 - (fontWidth / 2)), (int) (rect.height / 2.0 + (fontHeight / 2)));
			g2d.setTransform(tr);
		}

	}

	/**
	 * Shifts a channel by 127 modulo 255, e.g. 0 becomes 127 and 200 becomes 72, so the text color
	 * differs from the background.
	 */
	private int modifyColorComponent(int i) {
		return (i + 127) % 255;
	}

	/**
	 * Only the first AutoAxisAdjuster in the list is consulted; when it needs readjustment, the
	 * chart is painted once into a 1 by 1 off-screen image so the prepass never reaches the real
	 * graphics.
	 */
	private void prepaintForAdjuster(AbstractGraphics g) {
		boolean adjuster = false;
		int size = plugins.size();
		for (int i = 0; i < size; i++) {
			ChartPlugin<?> plugin = plugins.get(i);
			if (plugin instanceof AutoAxisAdjuster) {
				AutoAxisAdjuster p = (AutoAxisAdjuster) plugin;
				adjuster = p.isReadjustNeeded();
				break;
			}
		}
		if (adjuster) {
			AbstractGraphics gdui2d = g.create();
			if (tempImage == null)
				tempImage = new BufferedImage(1, 1, 2);
				
				Graphics2D original = gdui2d.getGraphics2D();
			Graphics2D alternative = tempImage.createGraphics();
			gdui2d.setGraphics(alternative);
			{
				// The clip is copied from the real graphics so the off-screen pass uses the same
				// painting bounds.
				gdui2d.setClip(g.getClipBounds());
			}
			paintChart(gdui2d);// preprocess for axis adjusters
			// The original Graphics2D is put back before the copy is disposed; the off-screen
			// graphics is disposed on its own.
			gdui2d.setGraphics(original);
			gdui2d.dispose();
			alternative.dispose();
		}
	}

	/**
	 * Loads the image on first use and registers one TrialEvent as both mouse and motion listener;
	 * a failed read leaves image null, so loading is tried again on the next paint.
	 */
	private void trialVersion(AbstractGraphics gdui2d) {
		if (!trial) {
			if (image == null && !(getContainer() instanceof NullViewContainer)) {
				try {
					image = ImageIO.read(this.getClass().getResourceAsStream("/lt/selmera/chart/resources/trial.mark.png"));
					
					TrialEvent trialEvent = new TrialEvent();
					getContainer().addMouseListener(trialEvent);
					getContainer().addMouseMotionListener(trialEvent);
				} catch (IOException e) {
					image = null;
					e.printStackTrace();
				}
			}
			drawTrialLogo(gdui2d);
		}
	}

	/**
	 * The plugin is added before install, so it is already in the list returned by getPlugins when
	 * install runs.
	 */
	public void addPlugin(ChartPlugin plugin) {
		plugins.add(plugin);
		plugin.install(this);
	}
	
	protected void deactivate() {
		super.deactivate();
	}

	public void disableDrafMode() {
		this.draftModeEnabled = false;
	}

	/**
	 * Releases the temporary image, plugins and locale; plugins are cleared without being
	 * uninstalled. Clearing _dirty makes finalize skip a second dispose.
	 */
	public void dispose() {
		if (tempImage != null)
			tempImage.flush();
		tempImage = null;
		plugins.clear();
		locale = null;
		super.dispose();
		_dirty = false;
	}

	public void enableDraftMode() {
		draftModeEnabled = true;
	}

	public void fillEntitySheet(Properties properties) {
	}

	protected void finalize() throws Throwable {
		if (_dirty)
			dispose();
	}

	public String getDescription() {
		return null;
	}

	public Locale getLocale() {
		return locale;
	}

	public ChartEntity getParentEntity() {
		return null;
	}

	public List<ChartPlugin<?>> getPlugins() {
		return plugins;
	}

	public String getShortDescription() {
		return null;
	}

	/**
	 * During plugin adjustment the invalidation is only recorded, and paint turns it into one
	 * layout call.
	 */
	public void invalidate() {
		if (!isAdjustmentStep)
			super.invalidate();
		else
			isInvalidatedDuringAdjustement = true;
	}

	public boolean isDraftMode() {
		return draftMode;
	}

	@Override
	protected void layout(AbstractGraphics v) {
		// The projector gets the current bounds before prepare, so prepare works on the up-to-date
		// area.
		this.projector().setProjectionArea(this.getBounds());
		projector().prepare();
	}

	/**
	 * Adjustments run before paintChart so it paints the adjusted state, and plugins paint
	 * afterwards so they overlay the chart; size is read before each loop, so plugins added during
	 * a loop are not visited in it.
	 */
	final protected void paint(AbstractGraphics gdui2d) {

		int size;
		if (AutoAxisAdjuster.isEnabledForChart(this)) {
			prepaintForAdjuster(gdui2d);
			
			{
				// While set, invalidate calls made from adjustChart are deferred instead of
				// reaching the view.
				isAdjustmentStep = true;
				
				// adjust chart
				size = plugins.size();
				for (int i = 0; i < size; i++) {
					plugins.get(i).adjustChart();
				}
				
				isAdjustmentStep = false;
				if (isInvalidatedDuringAdjustement)
					layout(gdui2d);
				isInvalidatedDuringAdjustement = false;
			}
		}
		else {
			// adjust chart
			size = plugins.size();
			// Without the auto adjuster, invalidations from adjustChart go straight to
			// super.invalidate.
			for (int i = 0; i < size; i++) {
				plugins.get(i).adjustChart();
			}
		}

		paintChart(gdui2d);

		// paint plugins
		size = plugins.size();
		for (int i = 0; i < size; i++) {
			plugins.get(i).paint(gdui2d);
		}

		if (VersionInfo.isTrial()) {
			trialVersion(gdui2d);
		}
	}

	private BufferedImage tempImage;

	/**
	 * The image is drawn only when the projection area is at least twice its size in each
	 * direction, e.g. an 80 by 40 image needs at least 160 by 80.
	 */
	private void drawTrialLogo(AbstractGraphics gdui2d) {
		if (image != null) {
			Rectangle2D d = projector().getProjectionAreaReference();
			double imageHeight = image.getHeight(null);
			double imageWidth = image.getWidth(null);
			if (!(d.width < 2.0 * imageWidth) && !(d.height < 2.0 * imageHeight)) {
				gdui2d.drawImage(image, d.x + d.width - imageWidth, d.y + d.height - imageHeight, imageWidth, imageHeight, null);
			}
		}
		else
			drawTVFrame(gdui2d);
	}

	/**
	 * Draws text along the projection area's diagonal: theta is the negative diagonal angle, e.g.
	 * -45 degrees for a square area, and the font size is a tenth of the shorter side, e.g. 30 for
	 * a 500 by 300 area; drawing happens with the origin moved to the area's corner.
	 */
	private void drawTVFrame(AbstractGraphics gdui2d) {
        Graphics2DFallback.strategy.setAntialiasing(gdui2d, false);
		String tvVersion = decrypt("");
		Font font = gdui2d.getFont();
		Color color = gdui2d.getColor();
		gdui2d.setFont(new Font("Verdana", 1, 10));
		Rectangle2D rect = projector().getProjectionAreaReference();

		gdui2d.translate(rect.x, rect.y);
		
		try {
			double theta = -StrictMath.atan(rect.height / rect.width);

			double pt = rect.height <= rect.width ? rect.height / 10.0 : rect.width / 10.0;
			Font tvFont = new Font(decrypt(""), 1, (int) pt);
			Color background = paintStyle.getBackground();
			new TVFrame(gdui2d, rect, background == null ? Color.white : background, tvFont, tvVersion, theta);
			gdui2d.setFont(font);
			gdui2d.setColor(color);
			gdui2d.translate(-rect.x, -rect.y);
		}
		catch (NullPointerException e) {

		}
	}

	/**
	 * Uninstalls before removing; remove drops the first element equal to the plugin.
	 */
	public void removePlugin(ChartPlugin plugin) {
		plugin.uninstall(this);
		plugins.remove(plugin);
	}

	/**
	 * Only exact class matches are removed, so subclasses of pluginClass stay; matches are
	 * collected first so the list is not changed while it is walked by index.
	 */
	public void removePlugins(Class<?> pluginClass) {
		List<ChartPlugin<?>> toRemove = new ArrayList<ChartPlugin<?>>();
		int size = plugins.size();
		for (int i = 0; i < size; i++) {
			ChartPlugin<?> plugin = plugins.get(i);
			if (plugin != null && plugin.getClass().equals(pluginClass))
				toRemove.add(plugin);
		}
		for (ChartPlugin<?> plugin : toRemove) {
			removePlugin(plugin);
		}
	}

	protected abstract void paintChart(AbstractGraphics gdui2d);

	/**
	 * Ignored unless enableDraftMode was called.
	 */
	public void setDraftMode(boolean draftMode) {
		if (draftModeEnabled)
			this.draftMode = draftMode;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

}
