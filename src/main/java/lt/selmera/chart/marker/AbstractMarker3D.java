/*
 * Base for markers placed at one 3D point, with the same style, visibility, transparency and
 * disposal handling as AbstractMarker. Unlike that class, setLocation stores the given point
 * itself together with the projector instead of projecting it, and getParent returns null. Each
 * primitive recorded in the ChartObjectsMap also carries a selection id. The Style is created
 * without a name and tagged "marker", and its paint style is cached for getStyle and the
 * transparency methods.
 */
package lt.selmera.chart.marker;

import java.io.Serializable;

import lt.selmera.chart.android.stubs.java.awt.AlphaComposite;
import lt.selmera.chart.android.stubs.java.awt.Composite;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.ChartEntity;
import lt.selmera.chart.engine.ChartObjectsMap;
import lt.selmera.chart.engine.Marker;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.models.MetaDataModel;
import lt.selmera.chart.style.AbstractStyle;
import lt.selmera.chart.style.PaintStyle;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.enums.Alignment;
import lt.selmera.chart.style.enums.StyleType;
import lt.selmera.chart.style.tags.AbstractPaintTags;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.math.geom.GeneralPoint;
import lt.selmera.math.geom.Point3D;
import lt.selmera.math.geom.Primitive;
import lt.selmera.math.geom.Rectangle2D;

/**
 * A public supertype for all markers which have a single location on a screen.
 * 
 * 
 */
public abstract class AbstractMarker3D implements Marker, Serializable {

	private static final long serialVersionUID = 4188882194916038453L;
	/**
	 * dispose clears this flag; finalize calls dispose only while it is still true.
	 */
	protected boolean dirty = true;
	protected MetaDataModel metaModel = new MetaDataModel();
	public final Style style = new Style();
	protected PaintStyle<AbstractPaintTags> paintStyle;
	protected Point3D projectedLocation;
	protected ChartObjectsMap map;

	private boolean visible = true;

	/**
	 * Stays -1 until setSelectionId is called. mapChartObject takes its id as an argument rather
	 * than reading this field.
	 */
	private int selectionId = -1;

	/**
	 * Kept from setLocation because the location is stored unprojected; it is null until
	 * setLocation runs.
	 */
	protected Projector projector;

	/**
	 * Creates a new marker.
	 */
	public AbstractMarker3D() {
		style.setTag("marker");
		this.paintStyle = style.getPaintStyle();
		projectedLocation = new Point3D();
	}

	@Override
	public void clearChartObjectsMap() {

	}

	@Override
	public void dispose() {
		this.dirty = false;
	}

	public void draw(AbstractGraphics graphics, SeriesPaintTags seriesPaintTags) {
		if (isVisible())
			draw(graphics, seriesPaintTags, style);
	}

	@Override
	protected void finalize() throws Throwable {
		if (dirty) {
			this.dispose();
			dirty = false;
		}
		super.finalize();
	}

	@Override
	public Rectangle2D getChartObjectBounds() {
		return getBounds();
	}

	@Override
	public MetaDataModel getMetaModel() {
		return metaModel;
	}

	@Override
	public PaintStyle<AbstractPaintTags> getPaintStyle() {
		return paintStyle;
	}

	@Override
	public Object getParent() {
		return null;
	}

	public int getSelectionId() {
		return selectionId;
	}

	public AbstractStyle getStyle(StyleType styleType) {
		if (styleType == StyleType.PAINT) {
			return paintStyle;
		} else if (styleType == StyleType.BACKGROUNDIMG) {
			if (paintStyle != null)
				return paintStyle.getBackgroundImageStyle();
		} else if (styleType == StyleType.GRADIENT) {
			if (paintStyle != null)
				return paintStyle.getGradientStyle();
		} else if (styleType == StyleType.HATCH) {
			if (paintStyle != null)
				return paintStyle.getHatchStyle();
		}
		return null;
	}

	public int getTransparencyValue() {
		Composite comp = paintStyle.getComposite();
		if (comp instanceof AlphaComposite) {
			// Alpha 0.25 gives 63 after truncation, and a non-alpha composite reads as 255.
			return (int) (((AlphaComposite) comp).getAlpha() * 255);
		} else
			return 255;
	}

	public boolean isVisible() {
		return this.visible;
	}

	protected void mapChartObject(AbstractPaintTags paintTags,
			Primitive chartObject, int selectionId) {
		if (this.map != null) {
			// Nothing is recorded until a ChartObjectsMap is set.
			map.mapChartObject(this, paintTags, chartObject, selectionId);
		}
	}

	@Override
	public void prepare(AbstractGraphics graphics) {
	}

	@Override
	public void reset() {
	}

	public void setChartObjectsMap(ChartObjectsMap map) {
		// Null is ignored, so a set map stays until another one replaces it.
		if (map != null)
			this.map = map;
	}

	public void setEntity(ChartEntity entity) {
	}

	public void setLocation(Projector projector, GeneralPoint location) {
		// The cast needs a Point3D and throws ClassCastException for any other GeneralPoint type.
		// The caller's object is kept, not copied, so later changes to it move the marker.
		this.projectedLocation = (Point3D) location;
		this.projector = projector;
	}

	public void setMetaModel(MetaDataModel model) {
		metaModel = model;
	}

	public void setSelectionId(int id) {
		this.selectionId = id;
	}

	public void setTextAlignment(Alignment horizontal, Alignment vertical) {
	}

	public void setTransparencyValue(int transparency) {
		// The value is clamped to 0..255 and divided by 255, so 51 gives alpha 0.2.
		if (transparency < 0) {
			transparency = 0;
		} else if (transparency > 255) {
			transparency = 255;
		}
		paintStyle.setComposite(AlphaComposite.getInstance(
				3, transparency / 255f));
	}

	public void setVisible(boolean isVisible) {
		this.visible = isVisible;
	}
}
