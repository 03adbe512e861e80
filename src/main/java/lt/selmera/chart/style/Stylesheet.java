package lt.selmera.chart.style;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import lt.selmera.chart.android.stubs.java.awt.AlphaComposite;
import lt.selmera.chart.android.stubs.java.awt.BasicStroke;
import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.java.awt.Composite;
import lt.selmera.chart.android.stubs.java.awt.Font;
import lt.selmera.chart.android.stubs.java.awt.Image;
import lt.selmera.chart.android.stubs.java.awt.Paint;
import lt.selmera.chart.android.stubs.java.awt.RenderingHints;
import lt.selmera.chart.android.stubs.java.awt.Stroke;
import lt.selmera.chart.style.enums.StyleObject;
import lt.selmera.chart.util.BufferedImageWrapper;
import lt.selmera.util.listener.DefaultListenerList;
import lt.selmera.util.listener.ListenerList;
import lt.selmera.util.listener.WeakListenerList;

/**
 * Stylesheets are used to customize the visual appearance of a chart.
 * <p>
 * Values are stored per "tag" and "attribute". A tag refers to a particular object (or group of objects) in a
 * chart and uses a dot notation, such as "axes.x". An attribute names a property of visual appearance, such as
 * "foreground" or "font".
 * <p>
 * When a value is looked up and no value is set for the given tag, the lookup falls back to the parent tag
 * (the part before the last dot), up to the empty root tag.
 */
public class Stylesheet implements Serializable {

	/**
	 * stylesheet values
	 */
	protected static final Object nullValue = "<NULL>";

	/**
	 * Passing this to setValue removes the entry so the tag inherits again. It is never stored.
	 */
	public static final Object inheritedValue = "<INHERITED>";

	/**
	 * stylesheet holding default chart values
	 */
	public static final Stylesheet defaultStylesheet;

	private boolean _dirty;

	/**
	 * Scratch key reused by findValue for every lookup. It is never stored in settings.
	 */
	private Key key = new Key("", "");

	private boolean suspendListeners = false;

	/**
	 * Maps a tag and attribute pair to a value, or to nullValue for an explicit null. Absent keys
	 * inherit from the parent tag. Written by defaultWrite rather than default serialization.
	 */
	transient Hashtable<Key, Object> settings = new Hashtable<Key, Object>();
	protected transient DefaultListenerList<StylesheetListener> stylesheetListeners = new DefaultListenerList<StylesheetListener>(
			new StylesheetListener[0]);

	protected transient ListenerList<StylesheetListener> weakStylesheetListeners = new WeakListenerList<StylesheetListener>(
			new StylesheetListener[0]);

	static {
		// Built and filled at class load, so defaultStylesheet is complete before any other code
		// reads it.
		defaultStylesheet = new Stylesheet();
		JavaStylesheetDefaults.fill(defaultStylesheet);
	}

	/**
	 * Constructor.
	 */
	public Stylesheet() {

	}

	/**
	 * Deserialize Stylesheet.
	 * 
	 * <p>
	 * <h3>Used Classes</h3>
	 * <ul>
	 * {@link #defaultRead(ObjectInputStream, Hashtable)}
	 * </ul>
	 * 
	 * @param in
	 *            the stream to read the deserialized styles.
	 */
	@SuppressWarnings("unchecked")
	private void readObject(java.io.ObjectInputStream in) throws IOException {
		try {
			in.defaultReadObject();
			Object[] eventListeners = (Object[]) in.readObject();

			// transient fields are not initialized on deserialization
			stylesheetListeners = new DefaultListenerList<StylesheetListener>(new StylesheetListener[0]);
			weakStylesheetListeners = new WeakListenerList<StylesheetListener>(new StylesheetListener[0]);
			// Restored listeners go into the weak list only, since only that list was written.
			for (Object l : eventListeners) {
				weakStylesheetListeners.addListener((StylesheetListener) l);
			}

			// settings is transient, so it is replaced by the table read from the stream.
			settings = defaultRead(in, settings);
		} catch (ClassNotFoundException e) {
			// A missing class is printed, not rethrown. settings stays null if the failure comes
			// before it is read.
			e.printStackTrace();
		}
	}

	/**
	 * Serialize Stylesheet.
	 * 
	 * <p>
	 * <h3>Used Classes</h3>
	 * <ul>
	 * {@link #defaultWrite(ObjectOutputStream, Hashtable)}
	 * </ul>
	 * 
	 * @param out
	 *            the stream to write the serialized styles.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		// The write order must match readObject: default fields, then the listener array, then
		// defaultWrite's table and four lists.
		out.defaultWriteObject();
		// Only weak listeners are written, so each of them must be serializable. Listeners added
		// with addListener are not written and are absent after reading.
		Object[] eventListeners = weakStylesheetListeners.getListeners();
		out.writeObject(eventListeners);
		defaultWrite(out, settings);
	}

	/**
	 * Add listeners to the stylesheet.
	 * 
	 * @param l
	 *            the listener to add.
	 */
	public void addListener(StylesheetListener l) {
		stylesheetListeners.addListener(l);
	}

	/**
	 * Add weak listeners to the styles.
	 * 
	 * @param l
	 *            the listener to add.
	 */
	public void addWeakListener(StylesheetListener l) {
		weakStylesheetListeners.addListener(l);
	}

	/**
	 * Read nonstandard stylesheet entries from {@link ObjectInputStream} to the {@link Hashtable}.
	 * 
	 * <p>
	 * <h3>Used Classes</h3>
	 * <ul>
	 * {@link AlphaCompositeEntry} {@link BasicStrokeEntry} {@link RenderingHintsEntry} {@link BufferedImageWrapper}
	 * </ul>
	 * 
	 * @param in
	 *            the stream to read data from.
	 * @param div
	 *            the hash map to set data values.
	 */
	@SuppressWarnings("unchecked")
	protected Hashtable<Key, Object> defaultRead(ObjectInputStream in, Hashtable<Key, Object> div) throws IOException, ClassNotFoundException {
		int i, n;
		// The argument is replaced by the table from the stream, so callers must use the return
		// value.
		div = (Hashtable<Key, Object>) in.readObject();

		// The four lists must be read in the order defaultWrite writes them: composites, strokes,
		// hints, images.
		ArrayList<Stylesheet.AlphaCompositeEntry> composites = (ArrayList<Stylesheet.AlphaCompositeEntry>) in.readObject();
		ArrayList<Stylesheet.BasicStrokeEntry> strokes = (ArrayList<Stylesheet.BasicStrokeEntry>) in.readObject();
		ArrayList<Stylesheet.RenderingHintsEntry> hints = (ArrayList<Stylesheet.RenderingHintsEntry>) in.readObject();
		ArrayList<BufferedImageWrapper> imgs = (ArrayList<BufferedImageWrapper>) in.readObject();

		// These entries were removed from the written table, so putting them back restores the
		// full set. Each key appears in only one place.
		n = composites.size();
		for (i = 0; i < n; i++) {
			AlphaCompositeEntry entry = composites.get(i);
			div.put(entry.getKey(), entry.getValue());
		}

		n = strokes.size();
		for (i = 0; i < n; i++) {
			BasicStrokeEntry entry = strokes.get(i);
			div.put(entry.getKey(), entry.getValue());
		}

		n = hints.size();
		for (i = 0; i < n; i++) {
			RenderingHintsEntry entry = hints.get(i);
			div.put(entry.getKey(), entry.getValue());
		}

		n = imgs.size();
		for (i = 0; i < n; i++) {
			BufferedImageWrapper w = imgs.get(i);
			div.put(w.getKey(), w.getImage());
		}

		composites.clear();
		strokes.clear();
		hints.clear();
		imgs.clear();

		return div;
	}

	/**
	 * Writes nonstandard stylesheet entries from the {@link Hashtable} to the {@link ObjectOutputStream}.
	 * 
	 * <p>
	 * <h3>Used Classes</h3>
	 * <ul>
	 * {@link AlphaCompositeEntry} {@link BasicStrokeEntry} {@link RenderingHintsEntry} {@link BufferedImageWrapper}
	 * </ul>
	 * 
	 * @param out
	 *            the stream to write the serialized styles.
	 * @param design
	 *            the map holding the styles to write.
	 */
	protected void defaultWrite(ObjectOutputStream out, Hashtable<Key, Object> design) throws IOException {
		ArrayList<AlphaCompositeEntry> alphaComposites = new ArrayList<AlphaCompositeEntry>();
		ArrayList<BasicStrokeEntry> basicStrokes = new ArrayList<BasicStrokeEntry>();
		ArrayList<RenderingHintsEntry> renderingHints = new ArrayList<RenderingHintsEntry>();
		ArrayList<BufferedImageWrapper> bufferedImages = new ArrayList<BufferedImageWrapper>();

		AlphaComposite alphaComposite;
		BasicStroke basicStroke;
		RenderingHints renderingHint;
		Image image;

		ArrayList<Key> keysToRemove = new ArrayList<Key>();

		Enumeration<Key> keys = design.keys();
		while (keys.hasMoreElements()) {
			Key next = keys.nextElement();

			// Values of these attributes and types are written as side entries that keep only the
			// fields needed to rebuild them. They are also removed from the written table. Values
			// of other types under the same attributes stay in the table.
			if (next.getAttribute().equals("image")) {
				Object value = design.get(next);
				if (value instanceof Image) {
					image = (Image) value;
					bufferedImages.add(new BufferedImageWrapper(next, image));
					keysToRemove.add(next);
				}

			} else if (next.getAttribute().equals("composite") || next.getAttribute().equals("shadowComposite")) {
				Object value = design.get(next);
				if (value instanceof AlphaComposite) {
					alphaComposite = (AlphaComposite) value;
					alphaComposites.add(new AlphaCompositeEntry(next, alphaComposite));
					keysToRemove.add(next);
				}

			} else if (next.getAttribute().equals("stroke")) {
				Object value = design.get(next);
				if (value instanceof BasicStroke) {
					basicStroke = (BasicStroke) value;
					basicStrokes.add(new BasicStrokeEntry(next, basicStroke));
					keysToRemove.add(next);
				}

			} else if (next.getAttribute().equals("renderingHints")) {
				Object value = design.get(next);
				if (value instanceof RenderingHints) {
					renderingHint = (RenderingHints) value;
					renderingHints.add(new RenderingHintsEntry(next, renderingHint));
					keysToRemove.add(next);
				}

			} else if (next.getAttribute().equals("paint")) {
				Object value = design.get(next);
				// Paint values under "paint" are removed and written nowhere. After reading, that
				// key is absent, so lookups fall back to the parent tag.
				if (value instanceof Paint) {
					keysToRemove.add(next);
				}
			}
		}

		// remove the entries from the list.
		@SuppressWarnings("unchecked")
		Hashtable<Key, Object> clone = (Hashtable<Key, Object>) design.clone();
		// The removals act on a clone, so the live settings keep every entry after serializing.
		int i, n = keysToRemove.size();
		for (i = 0; i < n; i++) {
			Key k = keysToRemove.get(i);
			clone.remove(k);
		}

		out.writeObject(clone);

		out.writeObject(alphaComposites);
		out.writeObject(basicStrokes);
		out.writeObject(renderingHints);
		out.writeObject(bufferedImages);

		out.flush();
		alphaComposites.clear();
		basicStrokes.clear();
		renderingHints.clear();
		bufferedImages.clear();
	}

	/**
	 * Dispose the stylesheet. Clears all settings.
	 */
	public void dispose() {
		// Listeners stay registered and are not notified.
		settings.clear();
		_dirty = false;
	}

	@Override
	protected void finalize() throws Throwable {
		if (_dirty)
			dispose();
	}

	protected Object findValue(String id, String attr) {
		Object val = null;

		if (".".equals(id))
			id = "";

		// Walks from the full tag up through each parent tag until a stored value is found.
		// Example: "axes.x.label" tries "axes.x.label", then "axes.x", then "axes", then "". The
		// shared key field is reset and reused instead of allocating a new Key, so lookups on one
		// instance must not run concurrently.
		for (key.reset(id, attr);; key.setTag(id)) {
			Object v = settings.get(key);
			if (v != null) {
				// A stored nullValue is an explicit null. It ends the walk and returns null
				// instead of inheriting from a parent. The check uses equals, so a stored string
				// equal to "<NULL>" also reads as null.
				if (!nullValue.equals(v))
					val = v;
				break;
			}

			// The root tag has no parent, so the search ends here with null.
			if (id.length() == 0) {
				break;
			}

			int idx = id.lastIndexOf('.');
			// A leading dot (idx 0) and no dot (idx -1) both go straight to the root tag "".
			id = idx <= 0 ? "" : id.substring(0, idx);
		}

		return val;
	}

	/**
	 * Notifies listeners, that Stylesheet if changed.
	 * 
	 * <p>
	 * <h3>Used Classes</h3>
	 * <ul>
	 * {@link DefaultListenerList}
	 * </ul>
	 */
	protected void fireStylesheetChanged() {
		// Weak listeners are notified before strong ones. Changes made while suspended are not
		// queued, which is why resumeListeners requires a manual fireStylesheetChanged.
		if (!suspendListeners) {
			StylesheetListener[] listeners = weakStylesheetListeners.getListeners();
			for (StylesheetListener l : listeners) {
				l.stylesheetChanged(this);
			}

			listeners = stylesheetListeners.getListeners();
			for (StylesheetListener l : listeners) {
				l.stylesheetChanged(this);
			}
		}
	}

	protected void fireStylesheetKeyChanged(Key key) {
		if (!suspendListeners) {
			StylesheetListener[] listeners = weakStylesheetListeners.getListeners();
			for (StylesheetListener l : listeners) {
				l.stylesheetKeyChanged(this, key);
			}

			listeners = stylesheetListeners.getListeners();
			for (StylesheetListener l : listeners) {
				l.stylesheetKeyChanged(this, key);
			}
		}
	}

	/**
	 * @see #getContext(StringBuilder)
	 * 
	 * @return the context string, empty by default.
	 */
	public String getContext() {
		return "";
	}

	/**
	 * Appends the context of this stylesheet to the builder.
	 * 
	 * @param sb
	 *            the builer to store the context.
	 * @return the builder having stored the context.
	 */
	public StringBuilder getContext(StringBuilder sb) {
		return sb;
	}

	/**
	 * Get the parent stylesheet.
	 * 
	 * @return the stylesheet.
	 */
	public Stylesheet getParentStylesheet() {
		return null;
	}

	/**
	 * Gets the background color for an element.
	 * 
	 * @param id
	 *            the id.
	 * @return the color.
	 */
	public Color getBackground(String id) {
		return getColor(id, "background");
	}

	/**
	 * Returns the Color to be used when painting elements identified by <code>id</code>. If the retrieved object is an array of Colors and <code>id</code>
	 * points to an index element, it will be used to derive the Color, else the color itself is returned.
	 * 
	 * @param id
	 *            CSS element id
	 * @param attr
	 *            CSS element attribute
	 * @return Color to be used
	 */
	public Color getColor(String id, String attr) {
		Color result;

		Object obj = getObject(id, attr);
		if (obj instanceof Color[]) {
			result = null;

			// is this a color palette?
			Color[] colors = (Color[]) obj;

			try {
				if (".".equals(id))
					id = getContext();

				int idx = id.indexOf('.');
				if (idx >= 0) {
					idx = id.lastIndexOf('.');
					id = id.substring(idx + 1);
				}

				// Palette lookup: the last dot-separated segment of the id is the index, wrapped
				// by the palette size. Example: id "series.7" with three colors gives colors[1]. A
				// non-numeric segment leaves the result null.
				idx = Integer.parseInt(id);
				result = colors[idx % colors.length];
			} catch (final NumberFormatException e) {
			}
		} else {
			// Any value that is not a palette must be a Color, or this cast throws
			// ClassCastException.
			result = (Color) obj;
		}

		return result;
	}

	public Object getComposite(String id) {
		return getObject(id, "composite");
	}

	public int getFlag(String id, String name) {
		// A missing or explicitly null flag reads as 0. A non-Integer value throws
		// ClassCastException.
		final Integer i = (Integer) getObject(id, name);
		return i == null ? 0 : i;
	}

	/**
	 * Get font.
	 * 
	 * @param id
	 *            the id.
	 */
	public Font getFont(String id) {
		return (Font) getObject(id, "font");
	}

	/**
	 * Get foreground color.
	 * 
	 * @param id
	 *            the id.
	 */
	public Color getForeground(String id) {
		return getColor(id, "foreground");
	}

	public Object getObject(String id, String name) {
		return findValue(id, name);
	}

	/**
	 * Get the paint object.
	 * 
	 * @return the object.
	 */
	public Object getPaint() {
		// "." is the root tag, so this reads the paint set by setPaint(Paint).
		return getObject(".", "paint");
	}

	/**
	 * Get the paint object.
	 * 
	 * @param id
	 *            the id.
	 * @return the object.
	 */
	public Object getPaint(String id) {
		return getObject(id, "paint");
	}

	public StyleObject getProperty(String id, String name) {
		return (StyleObject) getObject(id, name);
	}

	public Object getRenderingHints(String id) {
		return getObject(id, "renderingHints");
	}

	public Object getStroke(String id) {
		return getObject(id, "stroke");
	}

	/**
	 * Removes a stylesheet listener.
	 * 
	 * @param l
	 *            the stylesheet listener.
	 */
	public void removeListener(StylesheetListener l) {
		stylesheetListeners.removeListener(l);
	}

	/**
	 * Removes a stylesheets weak listener.
	 * 
	 * @param l
	 *            the listener.
	 */
	public void removeWeakListener(StylesheetListener l) {
		weakStylesheetListeners.removeListener(l);
	}

	/**
	 * Resumes listeners calling. After resuming the listeners, caller must call {@link #fireStylesheetChanged()} manually, to notify listeners that setting
	 * <code>suspendListeners</code> is disabled.
	 */
	public void resumeListeners() {
		suspendListeners = false;
	}

	/**
	 * Set background color for an element.
	 * 
	 * @param id
	 *            the id.
	 * @param val
	 *            the color value.
	 */
	public void setBackground(String id, Color val) {
		setColor(id, "background", val);
	}

	/**
	 * Set color for an element.
	 * 
	 * @param id
	 *            the id.
	 * @param name
	 *            the color name.
	 * @param value
	 *            the color value.
	 * 
	 * @see #setObject(String, String, Object)
	 */
	public void setColor(String id, String name, Color value) {
		setObject(id, name, value);
	}

	public void setComposite(String id, Composite composite) {
		setObject(id, "composite", composite);
	}

	/**
	 * Set the value of flag to found style.
	 * 
	 * @param id
	 *            the id.
	 * @param name
	 *            the name.
	 * @param flag
	 *            the flag.
	 */
	public void setFlag(String id, String name, int flag) {
		setObject(id, name, flag);
	}

	public void setFont(String id, Font font) {
		setObject(id, "font", font);
	}

	public void setForeground(String id, Color val) {
		setColor(id, "foreground", val);
	}

	/**
	 * Set the value for the given element and attribute.
	 * 
	 * @param id
	 *            the id.
	 * @param name
	 *            the name.
	 * @param value
	 *            the value.
	 */
	public void setObject(String id, String name, Object value) {
		setValue(id, name, value);
	}

	/**
	 * Set paint.
	 * 
	 * @param value
	 *            the value.
	 */
	public void setPaint(Paint value) {
		setObject(".", "paint", value);
	}

	/**
	 * Set paint.
	 * 
	 * @param value
	 *            the value.
	 * @param id
	 *            the id.
	 */
	public void setPaint(Paint value, String id) {
		setObject(id, "paint", value);
	}

	public void setProperty(String tag, String name, StyleObject value) {
		setObject(tag, name, value);
	}

	public void setRenderingHints(String id, RenderingHints val) {
		setObject(id, "renderingHints", val);
	}

	public void setStroke(String id, Stroke stroke) {
		setObject(id, "stroke", stroke);
	}

	/**
	 * Sets the value to stylesheet for specific identifier and attribute.
	 * 
	 * <p>
	 * <h3>Used Classes</h3>
	 * <ul>
	 * {@link Key}
	 * </ul>
	 * 
	 * @param id
	 *            the element identifier
	 * @param attr
	 *            the attribute to change
	 * @param newValue
	 *            the attribute value to set.
	 * 
	 * @see #fireStylesheetKeyChanged(Key)
	 */
	protected void setValue(String id, String attr, Object newValue) {

		// "." and "" both mean the root tag. findValue applies the same mapping, so both spellings
		// address one entry.
		if (id.equals(".")) {
			id = "";
		}

		Key k = new Key(id, attr);

		// Null is stored as the nullValue marker, so this tag overrides its parents with null.
		// inheritedValue removes the entry, so lookups fall back to the parent again. Any value
		// equal to "<INHERITED>" counts as that marker.
		if (newValue == null) {
			settings.put(k, nullValue);
		} else if (newValue.equals(inheritedValue)) {
			settings.remove(k);
		} else {
			settings.put(k, newValue);
		}

		// Fires even when the value did not change, and nothing fires while listeners are
		// suspended.
		fireStylesheetKeyChanged(k);

	}

	/**
	 * Suspend listener calling, till the method {@link #resumeListeners()} is called.
	 * 
	 * @see #resumeListeners()
	 */
	public void suspendListeners() {
		suspendListeners = true;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();

		getContext(sb).append(" {\n");
		Enumeration<Key> k = settings.keys();
		while (k.hasMoreElements()) {
			Key key = k.nextElement();
			// Hashtable enumeration order is unspecified, so line order varies. Marker values
			// print as their strings.
			sb.append(key).append(" = ").append(settings.get(key)).append('\n');
		}

		return sb.append('}').toString();
	}

	// ------------------------------------------------------------------------
	// I N N E R C L A S S E S
	// ------------------------------------------------------------------------

	/**
	 * Key specific for {@link AlphaComposite} values.
	 */
	static class AlphaCompositeEntry extends Entry {

		private static final long serialVersionUID = -9135202000346555540L;

		private float alpha;

		private int rule;

		AlphaCompositeEntry(Key key, AlphaComposite c) {
			super(key);
			rule = c.getRule();
			alpha = c.getAlpha();
		}

		public AlphaComposite getValue() {
			// Only rule and alpha are kept, and the composite is rebuilt through getInstance.
			return AlphaComposite.getInstance(rule, alpha);
		}
	}

	/**
	 * Key specific for {@link RenderingHints} values.
	 */
	static class RenderingHintsEntry extends Entry {

		private static final long serialVersionUID = 466625276311769802L;

		private static final byte ANTIALIAS_ON = 0;

		private static final byte ANTIALIAS_OFF = 1;

		private static final byte ANTIALIAS_DEFAULT = 2;

		/**
		 * -1 means no antialiasing hint was present, and getValue then returns empty hints. Only
		 * the antialiasing hint is kept; all other hints are dropped.
		 */
		private byte antialiasing = -1;

		RenderingHintsEntry(Key key, RenderingHints h) {
			super(key);

			Object value = h.get(RenderingHints.KEY_ANTIALIASING);
			if (RenderingHints.VALUE_ANTIALIAS_ON.equals(value)) {
				antialiasing = ANTIALIAS_ON;
			} else if (RenderingHints.VALUE_ANTIALIAS_OFF.equals(value)) {
				antialiasing = ANTIALIAS_OFF;
			} else if (RenderingHints.VALUE_ANTIALIAS_DEFAULT.equals(value)) {
				antialiasing = ANTIALIAS_DEFAULT;
			}
		}

		public RenderingHints getValue() {
			Hashtable<RenderingHints.Key, Object> hints = new Hashtable<RenderingHints.Key, Object>();
			if (antialiasing == ANTIALIAS_ON) {
				hints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			} else if (antialiasing == ANTIALIAS_OFF) {
				hints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
			} else if (antialiasing == ANTIALIAS_DEFAULT) {
				hints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_DEFAULT);
			}

			return new RenderingHints(hints);
		}
	}

	static class BasicStrokeEntry extends Entry {

		private static final long serialVersionUID = 4168206134956129937L;

		private float width;

		private int cap;

		private int join;

		private float miterlimit;

		private float dash[];

		private float dash_phase;

		BasicStrokeEntry(Key key, BasicStroke s) {
			super(key);
			this.width = s.getLineWidth();
			this.cap = s.getEndCap();
			this.join = s.getLineJoin();
			this.miterlimit = s.getMiterLimit();
			this.dash = s.getDashArray();
			this.dash_phase = s.getDashPhase();
		}

		public BasicStroke getValue() {
			// All six stroke fields are kept, so the rebuilt stroke matches the one that was
			// written.
			return new BasicStroke(width, cap, join, miterlimit, dash, dash_phase);
		}
	}
}
