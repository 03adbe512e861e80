/*
 * Stands in for an AWT-style font on Android, holding a family name or a base Android Typeface, a
 * style bit mask, an integer size and underline and strikethrough flags. The Android Typeface is
 * built from these on first request and then kept. Fonts loaded from files are read from the app
 * assets under "fonts/" and cached by file name in a static table, so setContext must run before
 * createFont is given a file. Metrics are measured on a scratch copy of the render context's paint
 * with this font applied, and cached until a different render context is passed. The deriveFont
 * methods return new instances and leave this one unchanged.
 */
package lt.selmera.chart.android.stubs.java.awt;

import android.content.Context;
import android.graphics.Typeface;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Map;

import lt.selmera.chart.android.stubs.java.awt.font.FontRenderContext;
import lt.selmera.chart.android.stubs.java.awt.font.LineMetrics;
import lt.selmera.chart.android.stubs.java.awt.font.TextAttribute;
import lt.selmera.chart.android.utils.AndroidGraphicsUtils;

public class Font {

	public static final String DEFAULT_FONT_NAME = "Default";

	public static final int DEFAULT_FONT_SIZE = 12;

	public static final int BOLD = 1;

	public static final int ITALIC = 2;

	public static final int TRUETYPE_FONT = 0;

	public static final int LAYOUT_LEFT_TO_RIGHT = 0;

	public static final int LAYOUT_NO_START_CONTEXT = 2;

	public static final int LAYOUT_NO_LIMIT_CONTEXT = 4;

	public static final int LAYOUT_RIGHT_TO_LEFT = 1;

	public static final int PLAIN = 0;

	/**
	 * Bit mask of BOLD (1) and ITALIC (2); the constructors turn any value with other bits set
	 * into PLAIN.
	 */
	private int style;

	private String name = DEFAULT_FONT_NAME;
	private int size = DEFAULT_FONT_SIZE;
	private boolean underline;
	private boolean strikeThru;

	/**
	 * typeFace is built lazily by getTypeface; paramTypeface is a base typeface from a file or a
	 * derive call, and when set it is used instead of name.
	 */
	private Typeface typeFace, paramTypeface;

	private FontMetrics cachedFontMetrics;
	private FontRenderContext cachedFontMetricsFRC;
	/**
	 * Scratch paint shared by the font-metrics and line-metrics paths; each call resets it from
	 * the render context's paint before applying this font.
	 */
	private android.graphics.Paint tempPaint;

	private LineMetrics cachedLineMetrics;
	private FontRenderContext cachedLineMetricsFRC;

	/**
	 * Keyed by bare file name, so two files with the same name in different directories share one
	 * Font.
	 */
	private static final Hashtable<String, Font> loadedFonts = new Hashtable<String, Font>();
	private static Context context;

	/**
	 * With a null typeface the name stays "Default". Style 5 (BOLD plus bit 4) has a bit outside
	 * 0x3 and becomes 0, so bold is lost too.
	 */
	private Font(Typeface typeface, int style, int size) {
		if (typeface != null)
			paramTypeface = typeface;
		else
			name = DEFAULT_FONT_NAME;
		this.style = ((style & ~0x3) != 0) ? 0 : style;
		this.size = size;
	}

	/**
	 * Only the file's name is used, and style and size keep their defaults (PLAIN, 12); a null
	 * context here throws NullPointerException.
	 */
	private Font(File fontFile) {
		paramTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/"
				+ fontFile.getName());
		this.name = fontFile.getName();
	}

	public Font(String name, int style, int size) {
		this.name = (name != null) ? name : DEFAULT_FONT_NAME;
		this.style = ((style & ~0x3) != 0) ? 0 : style;
		this.size = size;
	}

	public Font(Map<TextAttribute, Object> attributes) {
		setAttributes(attributes);
	}

	/**
	 * Copies everything except the built typeface and the metric caches, so the copy rebuilds them
	 * for its own settings.
	 */
	private Font(Font font) {
		this.name = font.name;
		this.style = font.style;
		this.size = font.size;
		this.underline = font.underline;
		this.strikeThru = font.strikeThru;
		this.paramTypeface = font.paramTypeface;
	}

	public static Font createFont(int fontFormat, File fontFile)
			throws FontFormatException, IOException {
		// only TrueType fonts are handled
		if (fontFormat != Font.TRUETYPE_FONT) {
			throw new FontFormatException("Not impelemented");
		}
		// if loaded earlier, returned the same instance
		Font font = loadedFonts.get(fontFile.getName());
		if (font == null) {
			font = new Font(fontFile);
			loadedFonts.put(fontFile.getName(), font);
		}
		return font;
	}

	/**
	 * Always throws; only the File overload loads fonts.
	 */
	public static Font createFont(int fontFormat, InputStream fontStream)
			throws Exception, IOException {
		throw new Exception("Not impelemented");
	}

	/**
	 * Maps the style bits to Android style constants, e.g. style 3 gives BOLD_ITALIC, then derives
	 * from paramTypeface if present and otherwise looks the family up by name.
	 */
	private Typeface createTypeface() {
		int tfStyle = 0;
		if (isBold() && isItalic()) {
			tfStyle = Typeface.BOLD_ITALIC;
		} else if (isBold()) {
			tfStyle = Typeface.BOLD;
		} else if (isItalic()) {
			tfStyle = Typeface.ITALIC;
		}
		return paramTypeface != null ? Typeface.create(paramTypeface, tfStyle)
				: Typeface.create(name, tfStyle);
	}

	/**
	 * Recomputes only when frc differs, by equals, from the last one. The returned FontMetrics
	 * measures with tempPaint itself, not a copy.
	 */
	private FontMetrics getFontMetrics(FontRenderContext frc) {
		if (cachedFontMetricsFRC == null || !cachedFontMetricsFRC.equals(frc)) {
			if (tempPaint == null) {
				tempPaint = new android.graphics.Paint(frc.getPaint());
			} else {
				tempPaint.set(frc.getPaint());
			}
			AndroidGraphicsUtils.applyAWTFont(tempPaint, this);
			cachedFontMetrics = new FontMetrics(tempPaint);
			cachedFontMetricsFRC = frc;
		}
		return cachedFontMetrics;
	}

	/**
	 * Uncached; the public getLineMetrics overload caches the result per render context.
	 */
	private LineMetrics getLineMetrics(FontRenderContext frc) {
		if (tempPaint == null) {
			tempPaint = new android.graphics.Paint(frc.getPaint());
		} else {
			tempPaint.set(frc.getPaint());
		}
		AndroidGraphicsUtils.applyAWTFont(tempPaint, this);
		return new LineMetrics(tempPaint);
	}

	/**
	 * Size is rounded half up, e.g. 11.6 gives (int) 12.1 = 12. Style is reset to PLAIN first, so
	 * a missing WEIGHT or POSTURE clears bold or italic, while underline and strikethrough change
	 * only when their keys are present. A value of another type throws ClassCastException.
	 */
	private void setAttributes(Map<TextAttribute, Object> attributes) {
		String family = (String) attributes.get(TextAttribute.FAMILY);
		if (family != null) {
			this.name = family;
		}
		Float fontSize = (Float) attributes.get(TextAttribute.SIZE);
		if (fontSize != null) {
			this.size = (int) (fontSize + 0.5);
		}
		this.style = PLAIN;
		Float weightObj = (Float) attributes.get(TextAttribute.WEIGHT);
		if (weightObj != null && weightObj >= 2.0F) {
			this.style |= BOLD;
		}
		Float posuteObj = (Float) attributes.get(TextAttribute.POSTURE);
		if (posuteObj != null && posuteObj >= 0.2F) {
			this.style |= ITALIC;
		}
		Integer uderlineObj = (Integer) attributes
				.get(TextAttribute.UNDERLINE);
		if (uderlineObj != null) {
			underline = uderlineObj.equals(TextAttribute.UNDERLINE_ON);
		}
		Boolean strikeThruObj = (Boolean) attributes
				.get(TextAttribute.STRIKETHROUGH);
		if (strikeThruObj != null) {
			strikeThru = strikeThruObj.equals(TextAttribute.STRIKETHROUGH_ON);
		}
	}

	public static void setContext(Context context) {
		Font.context = context;
	}

	// every character is reported as displayable
	public boolean canDisplay(char c) {
		return true;
	}

	/**
	 * Truncates, so 12.9 gives size 12; all other settings are copied.
	 */
	public Font deriveFont(float size) {
		Font f = new Font(this);
		f.size = (int) size;
		return f;
	}

	/**
	 * Drops underline and strikethrough. When paramTypeface is set, the new font's name is
	 * "Default" rather than this font's name.
	 */
	public Font deriveFont(int style, int size) {
		return paramTypeface != null ? new Font(paramTypeface, style, size)
				: new Font(name, style, size);
	}

	public Font deriveFont(Map<TextAttribute, Object> attributes) {
		// returns the same instance when no attributes are given
		Font f = this;
		if (attributes != null) {
			f = new Font(this);
			f.setAttributes(attributes);
		}
		return f;
	}

	/**
	 * Underline and strikethrough are ignored; paramTypeface is compared only when name is null.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof Font)) {
			return false;
		}
		Font f = (Font) o;
		return (this.style == f.style) && (this.size == f.size)
				&& (name != null ? name.equals(f.name) : (paramTypeface == null
				|| paramTypeface.equals(f.paramTypeface)));
	}

	/**
	 * Inverse of setAttributes: size as a Float, no underline as Integer 0, no strikethrough as
	 * Boolean.FALSE.
	 */
	@SuppressWarnings("boxing")
	public Hashtable<TextAttribute, Object> getAttributes() {
		Hashtable<TextAttribute, Object> attributes = new Hashtable<TextAttribute, Object>();
		attributes.put(TextAttribute.FAMILY, name);
		attributes.put(TextAttribute.SIZE, new Float(size));
		attributes
				.put(TextAttribute.WEIGHT, (style & BOLD) != 0 ? TextAttribute.WEIGHT_BOLD : TextAttribute.WEIGHT_REGULAR);
		attributes
				.put(TextAttribute.POSTURE, (style & ITALIC) != 0 ? TextAttribute.POSTURE_OBLIQUE : TextAttribute.POSTURE_REGULAR);
		attributes
				.put(TextAttribute.UNDERLINE, (underline ? TextAttribute.UNDERLINE_ON : Integer.valueOf(0)));
		attributes
				.put(TextAttribute.STRIKETHROUGH, (strikeThru ? TextAttribute.STRIKETHROUGH_ON : Boolean.FALSE));
		return attributes;
	}

	public String getFontName() {
		return name;
	}

	/**
	 * The string is ignored; one cached result serves every string until the render context
	 * changes.
	 */
	public LineMetrics getLineMetrics(String str, FontRenderContext frc) {
		if (cachedLineMetricsFRC == null || !cachedLineMetricsFRC.equals(frc)) {
			cachedLineMetrics = getLineMetrics(frc);
			cachedLineMetricsFRC = frc;
		}
		return cachedLineMetrics;
	}

	public String getName() {
		return name;
	}

	public int getSize() {
		return size;
	}

	/**
	 * Width is the rounded measured width of str; height is ascent plus descent plus leading.
	 */
	public Dimension getStringBounds(String str, FontRenderContext frc) {
		FontMetrics fm = getFontMetrics(frc);
		return fm.getStringBounds(str);
	}

	public int getStyle() {
		return style;
	}

	public Typeface getTypeface() {
		if (typeFace == null) {
			typeFace = createTypeface();
		}
		return typeFace;
	}

	public boolean isBold() {
		return (style & BOLD) != 0;
	}

	public boolean isItalic() {
		return (style & ITALIC) != 0;
	}

	public boolean isStrikeThru() {
		return strikeThru;
	}

	public boolean isUnderline() {
		return underline;
	}
}
