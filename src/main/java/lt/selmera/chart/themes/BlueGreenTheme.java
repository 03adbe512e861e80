/*
 * Sets up a gradient theme around the base color (129, 219, 0) for the inherited getPalette, and
 * returns fixed colors for axes, background, grid, legend and marker lines.
 */
package lt.selmera.chart.themes;

import java.util.ArrayList;

import lt.selmera.chart.android.stubs.java.awt.Color;

/**
 * Predefined theme in bluish-green tones.
 *
 */
public class BlueGreenTheme extends
		Abstract2ColorsThemes {

	public BlueGreenTheme() {
		
		gridBg = new Color(153, 221, 255);
		gridFg = new Color(179, 255, 255);
		
		// Red and green lie strictly inside their limits and blue equals its left limit, so
		// getPalette starts with five limit colors: red 80 and 210, green 180 and 255, blue 240.
		red = 129;
		green = 219;
		blue = 0;
		
		parentColor = new Color(red, green, blue);
		
		redLeftLimit = 80;
		redRightLimit = 210;
		redRange = redRightLimit - redLeftLimit;
		
		greenLeftLimit = 180;
		greenRightLimit = 255;
		greenRange = greenRightLimit - greenLeftLimit;
		
		blueLeftLimit = 0;
		blueRightLimit = 240;
		blueRange = blueRightLimit - blueLeftLimit;
		
		// 130 + 75 + 240 = 445, the divisor for each channel's share of the free slots.
		range = redRange + greenRange + blueRange;
		
		redCenters = new ArrayList<Integer>(); 
		greenCenters = new ArrayList<Integer>();
		blueCenters = new ArrayList<Integer>();
		
	}

	private static final long serialVersionUID = -4523549266411089687L;

	@Override
	public Color[] getAxesColors() {
		return new Color[] { 
				Color.black,
				Color.black, 
				Color.black, 
				Color.black
		};
	}

	@Override
	public Color getBackgroundColor() {
		return Color.white;
	}

	@Override
	public Color[] getGridColors() {
		return new Color[] { 
				gridBg, 
				gridFg
		};
	}

	@Override
	public Color[] getLegendColors() {
		// gridBg also serves as the legend background here and as the marker-line filler below.
		return new Color[] { 
				gridBg,
				Color.BLACK,
				Color.BLACK};
	}

	@Override
	public Color[] getMarkerColors() {
		return null;
	}

	@Override
	public Color[] getMarkerLineColors() {
		return new Color[] {
				Color.RED, 
				gridBg,
				Color.BLACK};
	}

}
