/*
 * Draws the marker as a 3D shape (an icosphere unless another shape is set) sized to a cube of
 * edge markerSize centred on projectedLocation. The shape is created on the first draw and then
 * reused, with its bounds and selection id refreshed on each draw. When the chart keeps a real
 * object map, the polygons returned by the shape are projected to 2D and merged into one Area.
 * That Area is registered under the marker's selection id.
 */
package lt.selmera.chart.marker;

import java.util.Iterator;
import java.util.List;

import lt.selmera.chart.android.stubs.lt.monarch.math.geom.Area;
import lt.selmera.chart.chart3D.engine.Marker3DShape;
import lt.selmera.chart.chart3D.engine.PlaneMapper3D;
import lt.selmera.chart.chart3D.engine.Projector3D;
import lt.selmera.chart.chart3D.engine.Sphere3D;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.NullChartObjectsMap;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.math.geom.Point3D;
import lt.selmera.math.geom.Polygon3D;
import lt.selmera.math.geom.Primitive;
import lt.selmera.math.geom.Rectangle2D;
import lt.selmera.math.geom.Rectangle3D;

public class DotMarker3D extends AbstractMarker3D implements SymetricMarker {
	private static final long serialVersionUID = 5180785069337477673L;

	protected Marker3DShape shape;
	/**
	 * Edge length of the bounding cube, in the same units as projectedLocation; getBounds puts
	 * half of it on each side of the location.
	 */
	protected double markerSize = 0.05;

	@Override
	public void draw(AbstractGraphics g, SeriesPaintTags tags, Style style) {
		if (isVisible()) {

			// Hit areas are built only when the map is not the null map, which avoids the
			// projection and Area work when nothing would record it.
			final boolean mapObjects = !(map instanceof NullChartObjectsMap);
			Rectangle3D r = getBounds();

			// A shape given through setShape is kept; otherwise the default sphere is built once
			// here and reused by later draws.
			if (shape == null) {
				shape = new Sphere3D(Sphere3D.SphereType.ICO_SPHERE);
			}

			int mapValue = getSelectionId();
			shape.setSelectionId(mapValue);
			// Bounds are pushed into the shape on every draw because projectedLocation can change
			// between draws.
			shape.setBounds(r.x, r.y, r.z, r.x2, r.y2, r.z2);
			List<Primitive> projections = shape.draw(0, g,
					(Projector3D) projector, new PlaneMapper3D(), tags, style,
					PaintMode.FILL_PAINT, mapObjects);

			if (mapObjects && projections != null && projections.size() > 0) {
				Rectangle2D target = projector.getProjectionAreaReference();

				Area area = new Area();

				for (Iterator<Primitive> iter = projections.iterator(); iter
						.hasNext();) {
					// Every primitive the shape returns is cast to Polygon3D, so the shape must
					// return only polygons here.
					Polygon3D polygon = (Polygon3D) iter.next();
					// Each polygon is flattened using the projection area's origin, and the
					// results are unioned so the whole dot maps as one region.
					area.add(new Area(polygon.transformTo2D(target.getX(),
							target.getY())));
				}

				if (!area.isEmpty()) {
					mapChartObject(tags, area, mapValue);
				}

			}

		}
	}

	@Override
	public Rectangle3D getBounds() {
		// Example: a location of (1, 2, 3) with size 0.05 gives a cube from (0.975, 1.975, 2.975)
		// to (1.025, 2.025, 3.025).
		Point3D tmp = projectedLocation;
		return new Rectangle3D(tmp.x - markerSize / 2.0, tmp.y - markerSize
				/ 2.0, tmp.z - markerSize / 2.0, tmp.x + markerSize / 2.0,
				tmp.y + markerSize / 2.0, tmp.z + markerSize / 2.0);
	}

	@Override
	public double getMarkerSize() {
		return markerSize;
	}

	public Marker3DShape getShape() {
		return shape;
	}

	/**
	 * Sets the dot diameter in source units
	 * 
	 * @param markerSize
	 */
	@Override
	public void setMarkerSize(double markerSize) {
		this.markerSize = markerSize;
	}

	public void setShape(Marker3DShape shape) {
		this.shape = shape;
	}
}
