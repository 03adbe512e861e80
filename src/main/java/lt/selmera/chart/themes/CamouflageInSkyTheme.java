/*
 * Serves the leading entries of a fixed 24-color table as the chart palette. It uses (200, 245,
 * 255) as the grid and legend background, black legend text, and (162, 214, 255) for the first
 * axes color, the grid sub color and the legend borders.
 */
package lt.selmera.chart.themes;

import lt.selmera.chart.android.stubs.java.awt.Color;

public class CamouflageInSkyTheme extends
		AbstractColorThemes {

	private static final long serialVersionUID = -6927068443867786050L;

/**
 * A palette of n colors is exactly the first n entries, so this order decides which colors small
 * palettes get.
 */
private Color[] camouflage = new Color[] {		
			
			new Color(113, 163, 72),
			new Color(189, 138, 72),
			new Color(0, 171, 131),
			new Color(150, 110, 57),
			new Color(204, 189, 129),
			new Color(56, 126, 71),
			new Color(115, 0, 0),
			new Color(112, 82, 43),
			new Color(72, 163, 92),
			new Color(139, 201, 89),
			new Color(166, 153, 104),
			new Color(24, 63, 79),
			new Color(200, 207, 0),
			new Color(127, 127, 127),
			new Color(0, 133, 102),
			new Color(86, 125, 55),
			new Color(0, 95, 73),
			new Color(91, 119, 130),
			new Color(0, 168, 0),
			new Color(129, 102, 0),
			new Color(0, 207, 0),
			new Color(153, 0, 0),
			new Color(162, 168, 0),
			new Color(168, 132, 0)			
			
		};
	
	public CamouflageInSkyTheme() {
		
		// Equals the table length, the largest count getPalette can serve.
		palette_size = 24;
		
	}
	
	@Override
	public Color[] getAxesColors() {
		return new Color[] {				
				new Color(162, 214, 255), 
				Color.black,					
				Color.black,
				Color.black
		};
	}

	@Override
	public Color getBackgroundColor() {
		return Color.WHITE;
	}

	@Override
	public Color[] getGridColors() {
		return new Color[] { 
				new Color(200, 245, 255), 
				new Color(162, 214, 255)
		};
	}

	@Override
	public Color[] getLegendColors() {
		return new Color[] { 
				new Color(200, 245, 255), 
				Color.BLACK,
				new Color(162, 214, 255)
		};
	}

	@Override
	public Color[] getMarkerColors() {
		return null;
	}

	@Override
	public Color[] getMarkerLineColors() {
		return null;
	}

	@Override
	public Color[] getPalette(int numColors) {
		
		Color[] colors = new Color[numColors];
		
		// More than 24 colors makes arraycopy throw IndexOutOfBoundsException, and a negative
		// count fails when the array is created; the result shares the table's Color objects.
		System.arraycopy(camouflage, 0, colors, 0, numColors);
			
		return colors;
		
	}

}
