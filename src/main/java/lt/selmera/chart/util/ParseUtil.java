/*
 * Static, stateless helpers that convert chart settings between text and typed values: numbers and
 * booleans with fallbacks instead of exceptions, font style flags, fill style names, colors as
 * names or #rrggbb hex, and intervals split at a middle colon; isSmaller orders two values of
 * possibly mixed type.
 */
package lt.selmera.chart.util;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.StringTokenizer;

import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.style.enums.PaintMode;

public final class ParseUtil {

	private ParseUtil() {
		// private constructor to prevent instantiation of the class
	}

	/**
	 * Only a case-insensitive "true" gives true; text such as "yes" or "1" gives false.
	 */
	public static boolean parseBoolean(String value) {
		return value.toLowerCase().equals("true");
	}

	public static int parseInteger(String value) {
		return parseInteger(value, 0);
	}

	/**
	 * Any text Integer.parseInt rejects, null included, yields defaultValue; the one-argument form
	 * uses 0.
	 */
	public static int parseInteger(String value, int defaultValue) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/**
	 * Unparsable text yields 0, as in parseFloat below.
	 */
	public static double parseDouble(String value) {
		double d = 0;
		try {
			d = Double.parseDouble(value);
		} catch (NumberFormatException e) {
			// ignore
		}
		return d;
	}

	public static float parseFloat(String value) {
		float f = 0;
		try {
			f = Float.parseFloat(value);
		} catch (NumberFormatException e) {
			// ignore
		}
		return f;
	}

	// style flags: 0 plain, 1 bold, 2 italic, 3 bold italic
	public static int getStyle(String styleName) {
		int style = 0;
		// Matching ignores case; null and unknown names give 0 (plain).
		if (styleName != null && !styleName.toLowerCase().equals("plain")) {
			if (styleName.toLowerCase().equals("italic")) {
				style = 2;
			} else if (styleName.toLowerCase().equals("bold")) {
				style = 1;
			} else if (styleName.toLowerCase().equals("bolditalic")) {
				style = 3;
			}
		}
		return style;
	}

	/**
	 * Inverse of getStyle(String); values outside 0..3 give "plain".
	 */
	public static String getStyle(int style) {
		String styleName = "plain";
		switch (style) {
		case 1:
			styleName = "bold";
			break;
		case 2:
			styleName = "italic";
			break;
		case 0:
			styleName = "plain";
			break;
		case 3:
			styleName = "bolditalic";
			break;
		}
		return styleName;
	}

	/**
	 * Splits at the middle token so inner colons survive: "10:00:12:00" has 7 tokens, the first 3
	 * form "10:00", the middle colon is skipped, and the last 3 form "12:00".
	 */
	public static Object[] getInterval(String intervalDescription) {
		Object[] interval = { "", "" };

		StringTokenizer tizer = new StringTokenizer(intervalDescription, ":",
				true);
		int count = tizer.countTokens();
		for (int i = 0; i < count / 2; i++) {
			interval[0] += tizer.nextToken();
		}
		tizer.nextToken();
		for (int i = count / 2; i < count - 1; i++) {
			interval[1] += tizer.nextToken();
		}
		return interval;
	}

	/**
	 * Dates compare by time, and numbers compare as doubles, with values DoubleComparator.equals
	 * accepts counting as not smaller; for other pairs, null or same-class pairs give false and
	 * different classes give true, so mixed types are "smaller" both ways. Any exception gives
	 * false.
	 */
	public static boolean isSmaller(Object o1, Object o2) {
		try {
			if (o1 instanceof Date && o2 instanceof Date) {
				Date d1 = (Date) o1;
				Date d2 = (Date) o2;
				return d1.getTime() < d2.getTime();
			} else if (o1 instanceof Number && o2 instanceof Number) {
				double d1 = ((Number) o1).doubleValue();
				double d2 = ((Number) o2).doubleValue();
				return (d1 < d2) && !lt.selmera.chart.util.DoubleComparator.equals(d1, d2);
			} else {
				if (o1 == null || o2 == null) {
					return false;
				} else {
					String type1 = o1.getClass().getName();
					String type2 = o2.getClass().getName();
					int cmp = type1.compareTo(type2);
					if (cmp == 0) {
						return false;
					}
				}
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Modes not listed here stay "simple".
	 */
	public static String getFillStyle(PaintMode fillType) {
		String fillStyle = "simple";
		switch (fillType) {
		case FILL_PAINT:
			fillStyle = "simple";
			break;
		case GRADIENT_PAINT:
			fillStyle = "gradient";
			break;
		case HATCH_PAINT:
			fillStyle = "hatch";
			break;
		}
		return fillStyle;
	}

	/**
	 * Null means "random"; other names are looked up as public static Color fields, then "#rrggbb"
	 * is tried, and anything else gets a random color with components 0..254 because
	 * Math.random()*255 is truncated.
	 */
	public static Color getColor(String colorString) {
		Color color = null;

		if (colorString == null) {
			colorString = "random";
		}
		colorString = colorString.toLowerCase();

		if (colorString.equals("random")) {
			int r = (int) (Math.random() * 255);
			int g = (int) (Math.random() * 255);
			int b = (int) (Math.random() * 255);
			color = new Color(r, g, b);
		} else if (colorString.equals("transparent")) {
			color = new Color(0, 0, 0, 0);
		} else {
			try {
				Field f = Color.class.getField(colorString);
				color = (Color) f.get(null);
			} catch (Exception e) {
				// For example "#ff8000" becomes the integer 0xFF8000.
				if (colorString.length() > 0 && colorString.startsWith("#") && colorString.length() == 7) {
					String colorInfo = colorString.substring(1, 7);
					int colorNum = Integer.parseInt(colorInfo, 16);
					color = new Color(colorNum);
				} else {
					int r = (int) (Math.random() * 255);
					int g = (int) (Math.random() * 255);
					int b = (int) (Math.random() * 255);
					color = new Color(r, g, b);
				}
			}
		}
		return color;
	}

	/**
	 * Pads each channel to two hex digits, so (255, 8, 0) gives "#ff0800"; alpha is dropped and
	 * null gives "white".
	 */
	public static String getColor(Color color) {
		String colorString = "white";
		if (color != null) {
			String red = Integer.toHexString(color.getRed());
			String green = Integer.toHexString(color.getGreen());
			String blue = Integer.toHexString(color.getBlue());
			String colorInfo = "";
			if (red.length() == 1) {
				red = "0" + red;
			}
			if (green.length() == 1) {
				green = "0" + green;
			}
			if (blue.length() == 1) {
				blue = "0" + blue;
			}
			colorInfo = colorInfo + red + green + blue;
			colorString = "#" + colorInfo;
		}
		return colorString;
	}

}
