/*
 * Loads a Stylesheet with a fixed set of defaults: fonts, colors, strokes, composites, rendering
 * hints, enum properties and integer flags, each stored under a tag string and an attribute name.
 * fill only writes and never reads, so all of its values come from literals and from a few objects
 * it builds once and stores under more than one tag. getUseDefaultValues hands out the
 * stylesheet's settings table itself.
 */
package lt.selmera.chart.style;

import java.util.HashMap;
import java.util.Hashtable;

import lt.selmera.chart.android.stubs.java.awt.AlphaComposite;
import lt.selmera.chart.android.stubs.java.awt.BasicStroke;
import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.java.awt.Dimension;
import lt.selmera.chart.android.stubs.java.awt.Font;
import lt.selmera.chart.android.stubs.java.awt.RenderingHints;
import lt.selmera.chart.chart2D.axis.layouters.DefaultLinearLabelLayouter;
import lt.selmera.chart.style.enums.Alignment;
import lt.selmera.chart.style.enums.HatchFillPalette;
import lt.selmera.chart.style.enums.HatchFills;
import lt.selmera.chart.style.enums.ImagePaintMode;
import lt.selmera.chart.style.enums.Orientation;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.chart.style.enums.TextPaintMode;
import lt.selmera.chart.style.enums.TickLayout;
import lt.selmera.chart.style.enums.TitlePosition;

/**
 * Utility class to distribute the default settings of a stylesheet.<br>
 * Filling the stylesheet with default Java values can be made with the method {@link #fill(Stylesheet)}.
 */
public abstract class JavaStylesheetDefaults {
	/**
	 * Return the settings table of the given stylesheet.
	 *
	 * @param style the stylesheet whose settings are returned.
	 *
	 * @return the {@link Hashtable} holding the settings of the given stylesheet.
	 */
	@Deprecated
	public static Hashtable<Key, Object> getUseDefaultValues(Stylesheet style) {
		// Returns the stylesheet's own settings field with no copy made here, so any put or remove
		// on the returned table changes the stylesheet directly.
		return style.settings;
	}

	/**
	 * Fill this stylesheet with default java Values.
	 * <p>
	 * 
	 * 
	 * {@code
	 * JavaStyleSheetDefaults.fill(this);
	 * }
	 * 
	 * @param style the style to fill with Java-like default values
	 */
	public static void fill(Stylesheet style) {
		// One array instance is stored as "toFill" for both "pie2D" and "pie3D", so changing an
		// element through either entry changes the other as well.
		Color[] colors = new Color[] { Color.red, Color.green, Color.blue, Color.yellow, Color.cyan, Color.orange, Color.magenta, Color.pink };

		style.setFont(".", new Font("Verdana", 0, 12));
		style.setBackground(".", null);
		style.setForeground(".", Color.black);
		style.setStroke(".", new BasicStroke(1.0F));
		// This RenderingHints object is stored for both "." and "chart.title", so a hint added to
		// one of them later also shows up in the other.
		RenderingHints svalues = new RenderingHints(new HashMap());
		svalues.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		style.setRenderingHints(".", svalues);
		// The shadow composite is stored as an object under "." with the attribute "shadow", not
		// under the "shadow" tag that holds the offsets.
		style.setObject(".", "shadow", AlphaComposite.getInstance(3, 0.4f));
		style.setBackground("shadow", null);
		style.setForeground("shadow", null);
		// PaintStyle.getShadowOffset casts both of these flags to Integer and unboxes them, so
		// they must be set before that method is called; with these values it returns {2, -2}.
		style.setFlag("shadow", "xoffset", 2);
		style.setFlag("shadow", "yoffset", -2);

		style.setProperty("legend", "hatch", HatchFills.DOT_PAINT);
		style.setProperty(".", "imageMode", ImagePaintMode.STRETCH);

		style.setBackground("focus", null);
		style.setForeground("focus", Color.red);
		// Alpha 1 means PaintStyle.getTransparencyValue reports (int)(1f * 255) = 255 for "focus".
		style.setComposite("focus", AlphaComposite.getInstance(3, 1f));
		style.setProperty(".", "paintMode", PaintMode.FILL_PAINT);

		// MultiColorStyle.getColors reads "color1" and "color2" for its tag; for "." these give
		// {white, blue}.
		style.setColor(".", "color1", Color.white);
		style.setColor(".", "color2", Color.blue);
		// The align, factor and cyclic values are stored as boxed Float and Boolean objects, so
		// code that casts them must expect those exact types.
		style.setObject(".", "starthalign", 0f);
		style.setObject(".", "startvalign", 1f);
		style.setObject(".", "endhalign", 1f);
		style.setObject(".", "endvalign", 0f);
		style.setObject(".", "factor", 1f);
		style.setObject(".", "cyclic", false);
		style.setProperty(".", "hatch", null);

		style.setColor(".", "shadow", Color.darkGray);

		// The "start", "center" and "end" tags each get an explicit null "paint" color rather than
		// no entry at all.
		style.setColor("start", "paint", null);
		style.setColor("center", "paint", null);
		style.setColor("end", "paint", null);

		style.setForeground("null", null);
		style.setBackground("null", null);

		style.setForeground("title", null);
		style.setBackground("title", null);
		style.setFont("title", new Font("Tahoma", 1, 11));
		style.setProperty("title", "paintMode", PaintMode.FILL_PAINT);

		style.setForeground("decoratedView", null);

		// The "chart.title" font, hints and paint mode are set separately from the generic "title"
		// tag above, with a larger 18-point font.
		style.setFont("chart.title", new Font("Tahoma", 1, 18));
		style.setRenderingHints("chart.title", svalues);
		// This color is stored under the tag "chart" with the attribute "title", not under the
		// "chart.title" tag used on the lines around it.
		style.setColor("chart", "title", Color.black);
		style.setForeground("chart.title", null);
		style.setBackground("chart.title", null);
		style.setProperty("chart.title", "paintMode", PaintMode.FILL_PAINT);

		// mouse modifier masks
		style.setFlag(".", "zoomModifiers", 1088);
		// These masks are set as plain ints under "."; any reader compares them against its own
		// modifier bits.
		style.setFlag(".", "xZoomInModifiers", 1088);
		style.setFlag(".", "xZoomOutModifiers", 1088);
		style.setFlag(".", "yZoomInModifiers", 1152);
		style.setFlag(".", "yZoomOutModifiers", 1152);
		style.setFlag(".", "axisMarkerModifiers", 1152);
		style.setFlag(".", "scrollModifiers", 1024);

		style.setColor("marker", "label", Color.black);
		style.setBackground("marker", Color.white);
		style.setForeground("marker", Color.black);
		style.setFont("marker", new Font("Verdana", 0, 9));
		style.setBackground("marker.focus", Color.cyan);
		style.setStroke("marker.focus", new BasicStroke(1f));
		style.setComposite("marker.focus", AlphaComposite.getInstance(3, 1f));

		style.setFont("chart3D.axis.label", new Font("Verdana", 0, 9));
		style.setFont("axis.label", new Font("Tahoma", 0, 11));
		style.setFont("axis.keyLabel", new Font("Verdana", 1, 10));
		style.setFont("axis.title", new Font("Tahoma", 1, 11));
		// The title position is set both here for "chart2D.axis.title" and below for "axis.title",
		// so either tag name finds BELOW.
		style.setProperty("chart2D.axis.title", "position", TitlePosition.BELOW);
		style.setForeground("axis", Color.black);
		style.setBackground("axis", null);
		style.setForeground("axis.labels", Color.black);
		style.setForeground("axis.label", null);
		style.setBackground("axis.label", null);
		style.setForeground("axis.arrow", Color.black);
		style.setBackground("axis.arrow", Color.black);
		style.setForeground("axis.keyLabel", null);
		style.setBackground("axis.keyLabel", null);
		style.setForeground("axis.title", null);
		style.setBackground("axis.title", null);
		style.setBackground("axis.zoomWhiteInvert", Color.black);
		style.setProperty("axis", "paintMode", PaintMode.FILL_PAINT);
		style.setProperty("axis.title", "halign", null);
		style.setProperty("axis.title", "valign", null);
		style.setProperty("axis.title", "position", TitlePosition.BELOW);
		style.setProperty("axis.title", "mode", TextPaintMode.NORMAL_PAINT);
		// Rotation is boxed as a Double (0.0), while the alignment and relative position values
		// are Floats, so readers need a different cast for each.
		style.setObject("axis.title", "rotation", 0.0);
		style.setFlag("axis.title", "offset", 4);
		style.setFlag("axis.label", "offset", 4);
		style.setProperty("axis.title", "imageMode", ImagePaintMode.SIMPLE_SOUTH);
		style.setFlag("axis.tick", "spacing", 4);
		style.setFlag("axis.tick", "offset", 0);
		style.setProperty("axis.tick", "layout", TickLayout.OUTSIDE);
		style.setFlag("axis.tick", "length", 2);
		style.setFlag("axis.tick", "count", 10);
		// The arrow size is stored even though drawing is switched off by the next entry, so
		// turning "draw" on uses 10 by 2 without any further setup.
		style.setObject("axis.arrow", "dimension", new Dimension(10, 2));
		style.setObject("axis.arrow", "draw", Boolean.FALSE);
		style.setObject("axis.label", "relativePosition", 0f);
		style.setObject("axis.label", "mode", TextPaintMode.NORMAL_PAINT);
		style.setObject("axis.label", "rotation", 0.0);
		// One layouter instance is created here and stored, so every reader of this entry gets the
		// same object.
		style.setObject("axis.label", "layouter", new DefaultLinearLabelLayouter());

		style.setForeground("grid", Color.lightGray);
		style.setForeground("grid.outline", Color.lightGray);
		style.setBackground("grid", null);
		style.setBackground("grid.vertical", null);
		style.setBackground("grid.horizontal", null);
		style.setForeground("chart3D.grid", Color.lightGray);
		style.setForeground("chart3D.grid.outline", Color.lightGray);
		style.setBackground("chart3D.grid", new Color(245, 245, 245));
		// An alpha of 0 makes getTransparencyValue return 0 for "chart3D.grid", which is full
		// transparency.
		style.setComposite("chart3D.grid", AlphaComposite.getInstance(3, 0f));
		style.setProperty("grid", "paintMode", PaintMode.FILL_PAINT);

		style.setFont("markerLine", new Font("Verdana", 1, 12));
		style.setBackground("markerLine.label", null);
		style.setForeground("markerLine.label", null);
		style.setForeground("markerLine.labels", Color.black);
		style.setProperty("label", "orientation", Orientation.HORIZONTAL);
		// The label position is a Double fraction (0.2); the same value is used for
		// "markerRange.label" below.
		style.setObject("markerLine.label", "position", 0.2);
		style.setProperty("markerLine.label", "alignment", Alignment.RIGHT);
		style.setForeground("markerLine", Color.red);
		style.setStroke("markerLine", new BasicStroke(1.5f));
		style.setComposite("markerLine", AlphaComposite.getInstance(3, 1f));
		style.setProperty("markerLine", "paintMode", PaintMode.FILL_PAINT);

		style.setFont("markerRange", new Font("Verdana", 1, 12));
		style.setBackground("markerRange.label", null);
		style.setForeground("markerRange.label", null);
		style.setForeground("markerRange.labels", Color.black);
		style.setObject("markerRange.label", "position", 0.2);
		style.setProperty("markerRange.label", "alignment", Alignment.RIGHT);
		style.setForeground("markerRange", Color.red);
		style.setStroke("markerRange", new BasicStroke(1.5f));
		// The range fill uses alpha 0.3, so getTransparencyValue reports (int)(0.3f * 255) =
		// (int)76.5 = 76, while "markerLine" above reports 255.
		style.setComposite("markerRange", AlphaComposite.getInstance(3, 0.3f));
		style.setProperty("markerRange", "paintMode", PaintMode.FILL_PAINT);

		style.setProperty("bar2D", "orientation", Orientation.VERTICAL);
		style.setProperty("bar2D.label", "position", Alignment.TOP);
		style.setFont("bar2D.label", new Font("Verdana", 1, 12));
		style.setProperty("bar2D", "paintMode", PaintMode.FILL_PAINT);

		style.setBackground("line2D", null);
		style.setForeground("line2D", Color.blue);
		style.setStroke("line2D", new BasicStroke(2.0F, 1, 1));
		// With alpha 0.7 the transparency value reads (int)(0.7f * 255) = 178, the same as for
		// "vector2D" and "bubble".
		style.setComposite("line2D", AlphaComposite.getInstance(3, 0.7F));
		style.setProperty("line2D", "paintMode", PaintMode.FILL_PAINT);

		style.setProperty("contour", "paintMode", PaintMode.FILL_PAINT);

		style.setBackground("vector2D", Color.blue);
		style.setForeground("vector2D", Color.blue);
		style.setStroke("vector2D", new BasicStroke(0.75f, 1, 1));
		style.setComposite("vector2D", AlphaComposite.getInstance(3, 0.7F));
		style.setProperty("vector2D", "paintMode", PaintMode.FILL_PAINT);

		style.setBackground("bubble", null);
		style.setForeground("bubble", null);
		style.setStroke("bubble", new BasicStroke(2.0F, 1, 1));
		style.setComposite("bubble", AlphaComposite.getInstance(3, 0.7F));
		style.setProperty("bubble", "paintMode", PaintMode.FILL_PAINT);

		// "pie2D" gets only the color array and no composite, while "pie3D" below also gets a
		// stroke and an alpha of 0.55, which reads back as 140.
		style.setObject("pie2D", "toFill", colors);
		style.setProperty("pie", "paintMode", PaintMode.FILL_PAINT);
		style.setObject("pie3D", "toFill", colors);
		style.setStroke("pie3D", new BasicStroke(0.7f, 2, 2));
		style.setComposite("pie3D", AlphaComposite.getInstance(3, 0.55f));

		// Rendering hints for "surface" and "surface3D" are set to null on purpose, unlike "." and
		// "chart.title", which share the antialiasing hints.
		style.setRenderingHints("surface", null);
		style.setStroke("surface", new BasicStroke(0.5f, 2, 2));
		style.setComposite("surface", AlphaComposite.getInstance(3, 1.0F));
		style.setProperty("surface", "paintMode", PaintMode.FILL_PAINT);
		style.setRenderingHints("surface3D", null);
		style.setStroke("surface3D", new BasicStroke(0.5f, 2, 2));

		// Stock tags set only foregrounds, while candle tags set both a fill background and a
		// black outline foreground.
		style.setForeground("up_stock", Color.black);
		style.setForeground("down_stock", Color.red);
		style.setBackground("up_candle", Color.white);
		style.setBackground("down_candle", Color.red);
		style.setForeground("up_candle", Color.black);
		style.setForeground("down_candle", Color.black);

		style.setStroke("line3D", new BasicStroke(2.0F, 1, 1));

		style.setProperty("label", "orientation", Orientation.HORIZONTAL);
		style.setBackground("noData", Color.BLACK);
		style.setForeground("noData", Color.BLACK);
		style.setBackground("noData.label", Color.white);
		style.setForeground("noData.label", Color.black);
		// setPaint takes the paint first and the tag second, which is the reverse of the other
		// setters in this method.
		style.setPaint(HatchFillPalette.create75LinePaint(Color.white, Color.black), "noData");
		style.setFont("noData", new Font("Verdana", 1, 10));

		style.setBackground("legend", null);
		// A legend alpha of 0.8 reads back as 204 through getTransparencyValue.
		style.setComposite("legend", AlphaComposite.getInstance(3, 0.8f));
		style.setFont("legend", new Font("Tahoma", 0, 11));
		style.setForeground("legend", null);
		style.setForeground("labels", Color.black);
		style.setForeground("legend.label", null);
		style.setBackground("legend.label", null);
		style.setForeground("legend.focus", Color.red);
		style.setStroke("legend.focus", new BasicStroke(2.0F));

		style.setComposite("ribbon3D", AlphaComposite.getInstance(3, 0.7f));
		// The "line3D" stroke was set earlier; its composite is set here with alpha 0.40, which
		// reads back as 102, the same as "radarArea".
		style.setComposite("line3D", AlphaComposite.getInstance(3, 0.40f));
		style.setComposite("radarArea", AlphaComposite.getInstance(3, 0.40f));
		style.setStroke("radarArea", new BasicStroke(3F, 1, 1));
		style.setStroke("contourMap", new BasicStroke(0.8F, 1, 1));

		// "ribbon3D" receives its composite and its stroke in two separate places in this method.
		style.setStroke("ribbon3D", new BasicStroke(0.9f, 2, 2));

	}

}
