/*
 * Sets up a gradient theme around the base color (255, 128, 0) for the inherited getPalette, and
 * returns fixed colors for axes, background, grid, legend and marker lines.
 */
package lt.selmera.chart.themes;

import java.util.ArrayList;

import lt.selmera.chart.android.stubs.java.awt.Color;

/**
 * Predefined theme in bluish-orange tones.
 *
 */
public class BlueOrangeTheme extends
		Abstract2ColorsThemes {

	public BlueOrangeTheme() {
		
		gridBg = new Color(153, 221, 255);
		gridFg = new Color(179, 255, 255);
		
		// Red equals its right limit, green lies inside its limits and blue equals its left limit,
		// so getPalette starts with four limit colors: red 200, green 50 and 220, blue 150.
		red = 255;
		green = 128;
		blue = 0;
		
		parentColor = new Color(red, green, blue);
		
		redLeftLimit = 200;
		redRightLimit = 255;
		redRange = redRightLimit - redLeftLimit;
		
		greenLeftLimit = 50;
		greenRightLimit = 220;
		greenRange = greenRightLimit - greenLeftLimit;
		
		blueLeftLimit = 0;
		blueRightLimit = 150;
		blueRange = blueRightLimit - blueLeftLimit;
		
		// 55 + 170 + 150 = 375, the divisor for each channel's share of the free slots.
		range = redRange + greenRange + blueRange;
		
		redCenters = new ArrayList<Integer>(); 
		greenCenters = new ArrayList<Integer>();
		blueCenters = new ArrayList<Integer>();
		
	}

	private static final long serialVersionUID = -5653477291016362314L;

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
