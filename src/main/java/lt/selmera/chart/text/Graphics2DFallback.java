/*
 * Holds one shared Strategy used to switch antialiasing and to set composite, rendering hints and
 * stroke on an AbstractGraphics, and to derive a color with a new alpha. When any of these
 * settings is null, the setter falls back to a default: the SrcOver composite, an empty hint set
 * or a default BasicStroke.
 */
package lt.selmera.chart.text;

import java.util.HashMap;
import java.util.Map;

import lt.selmera.chart.android.stubs.java.awt.AlphaComposite;
import lt.selmera.chart.android.stubs.java.awt.BasicStroke;
import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.java.awt.Composite;
import lt.selmera.chart.android.stubs.java.awt.RenderingHints;
import lt.selmera.chart.android.stubs.java.awt.Stroke;
import lt.selmera.chart.engine.AbstractGraphics;

public final class Graphics2DFallback {

	public interface Strategy {

		void setAntialiasing(AbstractGraphics g, boolean onOff);

		void setComposite(AbstractGraphics g, Object composite);

		void setHints(AbstractGraphics g, Object hints);

		void setStroke(AbstractGraphics g, Object stroke);

		Color setTransparency(Color c, int alpha);

	}

	private static class Java15Strategy implements Strategy {

		private static final Stroke defaultStroke = new BasicStroke();

		/**
		 * Built from an empty map, and installed whenever setHints receives null.
		 */
		private static final RenderingHints defaultRenderingHints
				= new RenderingHints(new HashMap<RenderingHints.Key, Object>());

		@Override
		public void setAntialiasing(AbstractGraphics g, boolean onOff) {
			// Passes a one-entry map to addRenderingHints rather than calling setRenderingHints,
			// touching only the antialiasing key.
			Map<RenderingHints.Key, Object> hints
					= new HashMap<RenderingHints.Key, Object>();
			hints.put(RenderingHints.KEY_ANTIALIASING, onOff
					? RenderingHints.VALUE_ANTIALIAS_ON
					: RenderingHints.VALUE_ANTIALIAS_OFF);
			g.addRenderingHints(hints);
		}

		@Override
		public void setComposite(AbstractGraphics g, Object composite) {
			// The non-null argument is cast to Composite, so an object of another type throws
			// ClassCastException; setHints and setStroke cast the same way.
			g.setComposite((Composite)
					(composite != null ? composite : AlphaComposite.SrcOver));
		}

		@Override
		public void setHints(AbstractGraphics g, Object hints) {
			g.setRenderingHints(hints != null
					? (RenderingHints) hints : defaultRenderingHints);
		}

		@Override
		public void setStroke(AbstractGraphics g, Object stroke) {
			g.setStroke((Stroke) (stroke != null ? stroke : defaultStroke));
		}

		@Override
		public Color setTransparency(Color c, int alpha) {
			// Builds a new Color from the red, green and blue of c with the given alpha; c is not
			// modified.
			return new Color(c.getRed(), c.getGreen(), c.getBlue(), alpha);
		}

	}

	/**
	 * A single static instance used by all callers. Its only fields are static defaults, and no
	 * method changes them.
	 */
	public static final Strategy strategy = new Java15Strategy();

}
