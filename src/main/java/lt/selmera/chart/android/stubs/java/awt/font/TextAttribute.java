package lt.selmera.chart.android.stubs.java.awt.font;

import java.io.InvalidObjectException;

/**
 * <p>The keys of a font's attribute map and their standard values. Keys are compared by identity
 * and resolve to the same constant when deserialized.</p>
 */
public final class TextAttribute implements java.io.Serializable {

	private static final long serialVersionUID = 7744112784117861702L;

	private static final java.util.Map<String, TextAttribute> instanceMap = new java.util.HashMap<String, TextAttribute>(8);

	/** Key of the font family name, a <code>String</code>. */
	public static final TextAttribute FAMILY = new TextAttribute("family");

	/** Key of the font weight, a <code>Float</code>. */
	public static final TextAttribute WEIGHT = new TextAttribute("weight");

	public static final Float WEIGHT_REGULAR = Float.valueOf(1.0f);

	public static final Float WEIGHT_BOLD = Float.valueOf(2.0f);

	/** Key of the font posture, a <code>Float</code>. */
	public static final TextAttribute POSTURE = new TextAttribute("posture");

	public static final Float POSTURE_REGULAR = Float.valueOf(0.0f);

	public static final Float POSTURE_OBLIQUE = Float.valueOf(0.20f);

	/** Key of the font size in points, a <code>Float</code>. */
	public static final TextAttribute SIZE = new TextAttribute("size");

	/** Key of underlining, an <code>Integer</code>; 0 is no underline. */
	public static final TextAttribute UNDERLINE = new TextAttribute("underline");

	public static final Integer UNDERLINE_ON = Integer.valueOf(1);

	/** Key of strikethrough, a <code>Boolean</code>. */
	public static final TextAttribute STRIKETHROUGH = new TextAttribute("strikethrough");

	public static final Boolean STRIKETHROUGH_ON = Boolean.TRUE;

	private final String name;

	private TextAttribute(String name) {
		this.name = name;
		instanceMap.put(name, this);
	}

	protected Object readResolve() throws InvalidObjectException {
		TextAttribute instance = instanceMap.get(name);
		if (instance == null) {
			throw new InvalidObjectException("unknown attribute name");
		}
		return instance;
	}

	@Override
	public String toString() {
		return getClass().getName() + "(" + name + ")";
	}
}
