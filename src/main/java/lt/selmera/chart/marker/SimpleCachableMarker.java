/*
 * Base for markers that can render themselves once into an offscreen image and reuse it.
 * Subclasses fill cacheImage during drawing when caching is on and the image is null. This class
 * flushes and drops that image when the size or the listened style changes, so the next draw
 * re-renders it. The constructor registers this marker as a listener on the inherited style, and
 * dispose unregisters it and drops the cache.
 */
package lt.selmera.chart.marker;

import lt.selmera.chart.android.stubs.java.awt.Image;
import lt.selmera.chart.android.stubs.java.awt.image.BufferedImage;
import lt.selmera.chart.style.Key;
import lt.selmera.chart.style.Stylesheet;
import lt.selmera.chart.style.StylesheetListener;

public abstract class SimpleCachableMarker extends AbstractMarker implements SymetricMarker, StylesheetListener {

	static public interface ImageFactory {
		public Image createImage(int width, int height);
	}

	static protected final class BufferedImageFactory implements ImageFactory {
		@Override
		public Image createImage(int width, int height) {
			return new BufferedImage(width, height, 6);
		}
	}

	private static final long serialVersionUID = 8943066959700664088L;

	/**
	 * Shared by all instances; the subclasses create their cache images through it.
	 */
	protected static final ImageFactory imageFactory = new BufferedImageFactory();

	protected Image cacheImage;

	protected double markerSize = 0.0D;

	protected boolean cachingEnabled = false;

	public SimpleCachableMarker() {
		style.addListener(this);
	}

	@Override
	public void dispose() {
		super.dispose();
		style.removeListener(this);
		cacheImage = null;
	}

	@Override
	public double getMarkerSize() {
		return markerSize;
	}

	public boolean isCachingEnabled() {
		return cachingEnabled;
	}

	/**
	 * Flushing before dropping the reference releases the image's resources; the null check makes
	 * repeated calls harmless.
	 */
	protected void resetCache() {
		if (cacheImage != null) {
			cacheImage.flush();
			cacheImage = null;
		}
	}

	/**
	 * Only stores the flag; an existing cache image is left as it is.
	 */
	public void setCachingEnabled(boolean cachingEnabled) {
		this.cachingEnabled = cachingEnabled;
	}

	@Override
	public void setMarkerSize(double markerSize) {
		this.markerSize = markerSize;

		// The cache is dropped only while caching is enabled.
		if (cachingEnabled)
			resetCache();
	}

	/**
	 * Any stylesheet change may alter colours or strokes baked into the cached image, so it is
	 * rebuilt on the next draw.
	 */
	@Override
	public void stylesheetChanged(Stylesheet sheet) {
		if (cachingEnabled)
			resetCache();
	}

	@Override
	public void stylesheetKeyChanged(Stylesheet sheet, Key key) {
		if (cachingEnabled)
			resetCache();
	}
}
