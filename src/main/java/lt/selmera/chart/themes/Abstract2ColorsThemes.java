/*
 * Builds chart palettes around one base RGB color, varying one channel at a time while the other
 * two keep their base values. A subclass fills in the base channels, each channel's limits and
 * ranges, the grid colors and three empty center lists. getPalette first places the limit colors
 * of red, then green, then blue. It then spreads the remaining slots as evenly spaced values
 * inside each channel's limits, shares them out by channel range, and deals them out in red,
 * green, blue turns.
 */
package lt.selmera.chart.themes;

import java.util.ArrayList;

import lt.selmera.chart.android.stubs.java.awt.Color;

/**
 * Abstract theme class.
 * Scope: Two Colored Gradient Theme.
 *
 */
public abstract class Abstract2ColorsThemes extends
		AbstractColorThemes {
	
	public int red;
	public int green;
	public int blue;
	
	public int redLeftLimit;
	public int redRightLimit;
	public int redRange;
	
	public int greenLeftLimit;
	public int greenRightLimit;
	public int greenRange;
	
	public int blueLeftLimit;
	public int blueRightLimit;
	public int blueRange;
	
	public int range;
	
	/**
	 * Scratch lists that each getPalette call fills and then fully drains; a leftover entry would
	 * add a color past the counted free slots.
	 */
	public ArrayList<Integer> redCenters;
	public ArrayList<Integer> greenCenters;
	public ArrayList<Integer> blueCenters;
	
	public Color gridBg;
	public Color gridFg;
	public Color parentColor;
	
	private static final long serialVersionUID = 6680379492950148625L;
	
	/**
	 * Adds evenly spaced values lying between the two borders to the list.
	 */
	private void locateCenters(int minBorder, int maxBorder, int numberInRange, ArrayList<Integer> centersList) {
		// The step is (maxBorder - minBorder) / (numberInRange + 1), rounded down; for 80, 210 and
		// 2 it is 43, which adds 123 and 166, and a count of 0 adds nothing.
		int center = (maxBorder - minBorder) / (numberInRange + 1);		
		for (int i =0;i<numberInRange;i++) {
			minBorder+=center;
			centersList.add(minBorder);
		}
	}
	
	@Override
	public Color[] getPalette(int size) {
		
		Color[] colors = new Color[size];
		
		int n = 0;
		
		// Replaced by the first limit color unless only one color is requested
		colors[n] = parentColor;
		
		// The last slot is null exactly while free slots remain. With size 1 the parent color
		// already fills it, and size 0 fails on the first write.
		if (colors[size-1] == null) {
			// A base value strictly between the limits, or outside them, yields both limit colors;
			// a base equal to one limit yields only the other limit.
			if (red != redLeftLimit && red != redRightLimit) {
				colors[n++] = new Color(redLeftLimit, green, blue);
				if (colors[size-1] == null)
					colors[n++] = new Color(redRightLimit, green, blue);
			} else {
				if (red != redLeftLimit)
					colors[n++] = new Color(redLeftLimit, green, blue);
				else
					colors[n++] = new Color(redRightLimit, green, blue);
			}
		}
		
		if (colors[size-1] == null) {
			if (green != greenLeftLimit && green != greenRightLimit) {
				colors[n++] = new Color(red, greenLeftLimit, blue);
				if (colors[size-1] == null)
					colors[n++] = new Color(red, greenRightLimit, blue);
			} else if (green != greenLeftLimit)
				colors[n++] = new Color(red, greenLeftLimit, blue);
			else
				colors[n++] = new Color(red, greenRightLimit, blue);
		}
		
		if (colors[size-1] == null) {
			if (blue != blueLeftLimit && blue != blueRightLimit) {
				colors[n++] = new Color(red, green, blueLeftLimit);
				if (colors[size-1] == null)
					colors[n++] = new Color(red, green, blueRightLimit);
			} else if (blue != blueLeftLimit)
				colors[n++] = new Color(red, green, blueLeftLimit);
			else
				colors[n++] = new Color(red, green, blueRightLimit);
		}
		
		// The number of slots the limit colors left free.
		int count = 0;
		for (Color c : colors) {
			if (c == null)
				count++;
		}
		
		// Slots left over by the rounding of the per-channel shares go to red
		int remainder = count - ((count * redRange/range) + (count * greenRange/range) + (count * blueRange/range));
		
		// The three counts sum to count, so the centers fill the free slots exactly. For example,
		// BlueGreenTheme at size 8 has 3 free slots: its shares are 0, 0 and 3*240/445 = 1, the
		// remainder is 2, so red gets 123 and 166 and blue gets 120.
		locateCenters(redLeftLimit, redRightLimit, remainder + (count * redRange/range), redCenters);
		locateCenters(greenLeftLimit, greenRightLimit, count * greenRange/range, greenCenters);
		locateCenters(blueLeftLimit, blueRightLimit, count * blueRange/range, blueCenters);
		
		boolean wasRed = false;
		boolean wasGreen = false;
		boolean wasBlue = false;
		
		// Each pass takes at most one center per channel, and the loop ends once all three lists
		// are empty; in the example, slots 5 to 7 get red 123, blue 120, red 166.
		while (!wasRed || !wasGreen || !wasBlue) {
			if (!redCenters.isEmpty()) {
				colors[n++] = new Color(redCenters.get(0), this.green, this.blue);
				redCenters.remove(0);
			} else {
				wasRed = true;
			}			
			if (!greenCenters.isEmpty()) {
				colors[n++] = new Color(this.red, 
						greenCenters.get(0), 
						this.blue);
				greenCenters.remove(0);
			} else {
				wasGreen = true;
			}			
			if (!blueCenters.isEmpty()) {
				colors[n++] = new Color(this.red, 
						this.green, 
						blueCenters.get(0));
				blueCenters.remove(0);
			} else {
				wasBlue = true;
			}			
		}
		
		return colors;
		
	}
	
}
