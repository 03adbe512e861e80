/*
 * Draws one wall of a 3D chart box as a filled grid, working in unit-cube coordinates from 0 to 1
 * that the chart's projector maps to the screen. draw runs only when the chart projector is a
 * Projector3D, and it picks one of three private builders by the orientation fixed at
 * construction. Each builder projects the unit square onto its wall and adds one line per axis
 * mark for each non-null mapper, plus border lines when an outline color is styled. It then fills
 * the result through ShapePainter, registers its 2D shape with the chart objects map, and appends
 * clip planes when clipSeries is on and the graphics is a Graphics3D. The builders share the quad
 * corners and overwrite lineColor on every call.
 */
package lt.selmera.chart.chart3D.engine;

import java.lang.reflect.Array;

import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.chart3D.engine.vecmath.Plane;
import lt.selmera.chart.chart3D.engine.vecmath.Vector3d;
import lt.selmera.chart.engine.AbstractChartObject;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.ChartObjectsMap;
import lt.selmera.chart.engine.Graphics3D;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.mapper.AxisScale;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.chart.style.tags.GridPaintTags;
import lt.selmera.chart.util.ShapePainter;
import lt.selmera.math.geom.GridPolygon3D;
import lt.selmera.math.geom.Line3D;
import lt.selmera.math.geom.Point3D;
import lt.selmera.math.geom.Polygon2D;
import lt.selmera.math.geom.Polygon3D;

public class Grid3D extends AbstractChartObject<GridPaintTags> {

	private static final long serialVersionUID = -7036946016228141856L;

	/**
	 * Selects the wall: XY lies at z = 1, XZ at y = 0 and YZ at x = 0, each spanning the full unit
	 * square of the other two axes.
	 */
	public enum GridOrientation {
		XY, XZ, YZ,
	}

	/**
	 * Index 0 gives the marks for the first listed axis of the wall and index 1 for the second; a
	 * null entry just skips that set of lines.
	 */
	private AxisMapper[] mappers = null;

	/**
	 * Fallback color for mark lines when no HORIZONTAL or VERTICAL foreground is styled;
	 * reassigned from the DEFAULT tag at the start of every builder, so the value set in draw is
	 * never used for lines.
	 */
	private Color lineColor = Color.BLACK;

	/**
	 * Equivalent to new double[4][2]: four (u, v) corners of the unit square, mapped onto the
	 * wall's two axes by each builder.
	 */
	private double [][]quad = (double[][]) Array.newInstance(double.class, new int[] {4, 2});
	/**
	 * When true and drawing goes to a Graphics3D, each draw adds clip planes at the wall, so
	 * repeated draws keep appending planes to that graphics.
	 */
	private boolean clipSeries;
	
	private GridOrientation orientation;

	public Grid3D(AxisMapper xAxisMapper, AxisMapper yAxisMapper, GridOrientation orientation) {
		this.style.setTag("chart3D.grid");
		this.mappers = new AxisMapper[2];
		this.mappers[0] = xAxisMapper;
		this.mappers[1] = yAxisMapper;
		this.orientation = orientation;
		
		// Corner order is (0,0), (1,0), (0,1), (1,1), a zigzag rather than a walk around the edge;
		// the Plane calls below pick corners by these indices.
		quad[0][0] = 0; quad[0][1] = 0;
		quad[1][0] = 1; quad[1][1] = 0;
		quad[2][0] = 0; quad[2][1] = 1;
		quad[3][0] = 1; quad[3][1] = 1;
	}


	/**
	 * Builds the wall at z = 1, spanning x and y.
	 */
	private void drawXYGrid(AbstractGraphics gc, Projector projector) {
		ChartObjectsMap mp = getChart().container().getChartObjectsMap();
		GridPolygon3D grid = new GridPolygon3D();
		Point3D a = new Point3D();

		for (int i = 0; i < 4; i++) {
			a.set(quad[i][0], quad[i][1],  1);
			projector.project(a, a);
			grid.addPoint(a.x, a.y, a.z);
		}

		// The normal is the projected point (0, 0, -1) used as a vector; only this builder sets a
		// normal on its grid.
		a.set(0, 0, -1);
		projector.project(a, a);
		grid.setNormal(new Vector3d(a.x, a.y, a.z));

		lineColor = paintStyle.getForeground(GridPaintTags.DEFAULT);
		
		// One line per x mark, running from y = 0 to y = 1 on the wall; for a mapped mark of 0.25
		// the ends are (0.25, 0, 1) and (0.25, 1, 1) before projection.
		if ( mappers[0] != null ) {
			AxisScale scale = mappers[0].getScale();
			Point3D p0 = new Point3D();
			Point3D p1 = new Point3D();
			Line3D l;
			// mapMark(i) is used directly as a unit-cube coordinate; a scale with zero marks adds
			// no lines.
			for ( int i = 0, k = scale.getMarkCount(); i < k; i++) {
				double mark = scale.mapMark(i);
				p0.set(mark, 0,  1);
				p1.set(mark, 1,  1);
				projector.project(p0, p0);
				projector.project(p1, p1);
				l = new Line3D(p0, p1);
				if ( paintStyle.getForeground(GridPaintTags.HORIZONTAL) != null ) {
					l.setColor(paintStyle.getForeground(GridPaintTags.HORIZONTAL));					
				} else {
					l.setColor(lineColor);
				}
				grid.addLine3D(l);
			}
		}		

		// One line per y mark, running from x = 0 to x = 1 at z = 1.
		if ( mappers[1] != null ) {
			AxisScale scale = mappers[1].getScale();
			Point3D p0 = new Point3D();
			Point3D p1 = new Point3D();
			Line3D l;
			for ( int i = 0, k = scale.getMarkCount(); i < k; i++) {
				double mark = scale.mapMark(i);
				p0.set(0, mark,  1);
				p1.set(1, mark,  1);
				projector.project(p0, p0);
				projector.project(p1, p1);
				l = new Line3D(p0, p1);
				if ( paintStyle.getForeground(GridPaintTags.VERTICAL) != null ) {
					l.setColor(paintStyle.getForeground(GridPaintTags.VERTICAL));					
				} else {
					l.setColor(lineColor);
				}
				grid.addLine3D(l);
			}
		}
		
		// outline lines, added after the grid lines
		Point3D x = new Point3D(0,0,1);
		projector.project(x, x);
		Point3D y = new Point3D(0,1,1);
		projector.project(y, y);
		Point3D z = new Point3D(1,1,1);
		projector.project(z, z);
		Point3D w = new Point3D(1,0,1);
		projector.project(w, w);
		Polygon3D outline = new Polygon3D();
		outline.addPoint(x);
		outline.addPoint(y);
		outline.addPoint(z);
		outline.addPoint(w);
		outline.close();
		// With no OUTLINE foreground the four border lines are skipped, but the wall is still
		// filled and registered.
		Color gSc = paintStyle.getForeground(GridPaintTags.OUTLINE);
		if ( gSc != null) {
			Line3D l1 = new Line3D(x,y);
			l1.setColor(gSc);
			grid.addLine3D(l1);
			Line3D l2 = new Line3D(w,z);
			l2.setColor(gSc);
			grid.addLine3D(l2);
			Line3D l3 = new Line3D(x,w);
			l3.setColor(gSc);
			grid.addLine3D(l3);
			Line3D l4 = new Line3D(y,z);
			l4.setColor(gSc);
			grid.addLine3D(l4);
		}
		
		// The projected cube center is handed to the grid together with its corners.
		Point3D center = new Point3D(0.5, 0.5, 0.5);
		projector.project(center, center);
		grid.setChartCenter(center);
		ShapePainter.paintFill(gc, GridPaintTags.DEFAULT, PaintMode.FILL_PAINT, grid, style);
		// The 2D shape is offset by the chart position and registered under both DEFAULT and
		// OUTLINE, so a lookup on either tag resolves to this grid.
		Polygon2D poly2d = grid.transformTo2D(getChart().getX(), getChart().getY());
		mp.mapChartObject(this, GridPaintTags.DEFAULT, poly2d);
		mp.mapChartObject(this, GridPaintTags.OUTLINE, poly2d);
		
		// clip planes at the grid level and at the opposite side of the chart box
		if ( gc instanceof Graphics3D && clipSeries ) {
			Graphics3D g3 = (Graphics3D)gc;
			// Plane through corners 0, 1 and 2 of the wall, that is (0,0,1), (1,0,1) and (0,1,1)
			// after projection.
			g3.getClipPlanes().add(new Plane(grid, 0, 1, 2));
			// Second polygon on the opposite face at z = 0, built from the same quad corners.
			GridPolygon3D grid2 = new GridPolygon3D();				
			for (int i = 0; i < 4; i++) {
				a.set(quad[i][0], quad[i][1],  0);
				projector.project(a, a);
				grid2.addPoint(a.x, a.y, a.z);
			}			
			// Corners 3, 1, 2 run the opposite way around the square from 0, 1, 2: (1,1) to (1,0)
			// to (0,1) instead of (0,0) to (1,0) to (0,1).
			g3.getClipPlanes().add(new Plane(grid2, 3, 1, 2));
		}
	}	


	
	
	
	
	/**
	 * Builds the wall at y = 0, mapping quad (u, v) to (u, 0, v); no normal is set here.
	 */
	private void drawXZGrid(AbstractGraphics gc, Projector projector) {
		ChartObjectsMap mp = getChart().container().getChartObjectsMap();
		GridPolygon3D grid = new GridPolygon3D();
		Point3D a = new Point3D();

		for (int i = 0; i < 4; i++) {
			a.set(quad[i][0], 0,  quad[i][1]);
			projector.project(a, a);
			grid.addPoint(a.x, a.y, a.z);
		}

		lineColor = paintStyle.getForeground(GridPaintTags.DEFAULT);
		
		// One line per x mark from z = 0 to z = 1; for mark 0.5 the ends are (0.5, 0, 0) and (0.5,
		// 0, 1).
		if ( mappers[0] != null ) {
			AxisScale scale = mappers[0].getScale();
			Point3D p0 = new Point3D();
			Point3D p1 = new Point3D();
			Line3D l;
			for ( int i = 0, k = scale.getMarkCount(); i < k; i++) {
				double mark = scale.mapMark(i);
				p0.set(mark, 0,  0);
				p1.set(mark, 0,  1);
				projector.project(p0, p0);
				projector.project(p1, p1);
				l = new Line3D(p0, p1);
				if ( paintStyle.getForeground(GridPaintTags.HORIZONTAL) != null ) {
					l.setColor(paintStyle.getForeground(GridPaintTags.HORIZONTAL));					
				} else {
					l.setColor(lineColor);
				}
				grid.addLine3D(l);
			}
		}		

		// One line per z mark from x = 0 to x = 1.
		if ( mappers[1] != null ) {
			AxisScale scale = mappers[1].getScale();
			Point3D p0 = new Point3D();
			Point3D p1 = new Point3D();
			Line3D l;
			for ( int i = 0, k = scale.getMarkCount(); i < k; i++) {
				double mark = scale.mapMark(i);
				p0.set(0, 0,  mark);
				p1.set(1, 0,  mark);
				projector.project(p0, p0);
				projector.project(p1, p1);
				l = new Line3D(p0, p1);
				if ( paintStyle.getForeground(GridPaintTags.VERTICAL) != null ) {
					l.setColor(paintStyle.getForeground(GridPaintTags.VERTICAL));					
				} else {
					l.setColor(lineColor);
				}
				grid.addLine3D(l);
			}
		}
		
		// outline lines, added after the grid lines
		Point3D x = new Point3D(0,0,0);
		projector.project(x, x);
		Point3D y = new Point3D(1,0,0);
		projector.project(y, y);
		Point3D z = new Point3D(0,0,1);
		projector.project(z, z);
		Point3D w = new Point3D(1,0,1);
		projector.project(w, w);
		Polygon3D outline = new Polygon3D();
		outline.addPoint(x);
		outline.addPoint(y);
		outline.addPoint(w);
		outline.addPoint(z);
		outline.close();
		Color gSc = paintStyle.getForeground(GridPaintTags.OUTLINE);
		if ( gSc != null) {
			Line3D l1 = new Line3D(x,y);
			l1.setColor(gSc);
			grid.addLine3D(l1);
			Line3D l2 = new Line3D(z,w);
			l2.setColor(gSc);
			grid.addLine3D(l2);
			Line3D l3 = new Line3D(x,z);
			l3.setColor(gSc);
			grid.addLine3D(l3);
			Line3D l4 = new Line3D(y,w);
			l4.setColor(gSc);
			grid.addLine3D(l4);
		}
		
		Point3D center = new Point3D(0.5, 0.5, 0.5);
		projector.project(center, center);
		grid.setChartCenter(center);
		ShapePainter.paintFill(gc, GridPaintTags.DEFAULT, PaintMode.FILL_PAINT, grid, style);
		Polygon2D poly2d = grid.transformTo2D(getChart().getX(), getChart().getY());
		mp.mapChartObject(this, GridPaintTags.DEFAULT, poly2d);
		mp.mapChartObject(this, GridPaintTags.OUTLINE, poly2d);
		
		// Only the wall's own plane is added here, with no opposite-face plane.
		if ( gc instanceof Graphics3D && clipSeries ) {
			Graphics3D g3 = (Graphics3D)gc;
			g3.getClipPlanes().add(new Plane(grid, 0, 1, 2));
		}
	}	
	
	
	
	

	/**
	 * Builds the wall at x = 0, mapping quad (u, v) to (0, v, u).
	 */
	private void drawYZGrid(AbstractGraphics gc, Projector projector) {
		ChartObjectsMap mp = getChart().container().getChartObjectsMap();
		GridPolygon3D grid = new GridPolygon3D();
		Point3D a = new Point3D();

		for (int i = 0; i < 4; i++) {
			a.set(0, quad[i][1],  quad[i][0]);
			projector.project(a, a);
			grid.addPoint(a.x, a.y, a.z);
		}

		lineColor = paintStyle.getForeground(GridPaintTags.DEFAULT);
		
		// Here mapper 0 supplies y marks, each line running from z = 0 to z = 1; mapper 1 supplies
		// z marks, each running from y = 0 to y = 1.
		if ( mappers[0] != null ) {
			AxisScale scale = mappers[0].getScale();
			Point3D p0 = new Point3D();
			Point3D p1 = new Point3D();
			Line3D l;
			for ( int i = 0, k = scale.getMarkCount(); i < k; i++) {
				double mark = scale.mapMark(i);
				p0.set(0, mark,  0);
				p1.set(0, mark,  1);
				projector.project(p0, p0);
				projector.project(p1, p1);
				l = new Line3D(p0, p1);
				if ( paintStyle.getForeground(GridPaintTags.HORIZONTAL) != null ) {
					l.setColor(paintStyle.getForeground(GridPaintTags.HORIZONTAL));					
				} else {
					l.setColor(lineColor);
				}
				grid.addLine3D(l);
			}
		}		

		if ( mappers[1] != null ) {
			AxisScale scale = mappers[1].getScale();
			Point3D p0 = new Point3D();
			Point3D p1 = new Point3D();
			Line3D l;
			for ( int i = 0, k = scale.getMarkCount(); i < k; i++) {
				double mark = scale.mapMark(i);
				p0.set(0, 0,  mark);
				p1.set(0, 1,  mark);
				projector.project(p0, p0);
				projector.project(p1, p1);
				l = new Line3D(p0, p1);
				if ( paintStyle.getForeground(GridPaintTags.VERTICAL) != null ) {
					l.setColor(paintStyle.getForeground(GridPaintTags.VERTICAL));					
				} else {
					l.setColor(lineColor);
				}
				grid.addLine3D(l);
			}
		}
		
		// outline lines, added after the grid lines
		Point3D x = new Point3D(0,0,0);
		projector.project(x, x);
		Point3D y = new Point3D(0,0,1);
		projector.project(y, y);
		Point3D z = new Point3D(0,1,0);
		projector.project(z, z);
		Point3D w = new Point3D(0,1,1);
		projector.project(w, w);
		Polygon3D outline = new Polygon3D();
		outline.addPoint(x);
		outline.addPoint(y);
		outline.addPoint(w);
		outline.addPoint(z);
		outline.close();
		Color gSc = paintStyle.getForeground(GridPaintTags.OUTLINE);
		if ( gSc != null) {
			Line3D l1 = new Line3D(x,y);
			l1.setColor(gSc);
			grid.addLine3D(l1);
			Line3D l2 = new Line3D(z,w);
			l2.setColor(gSc);
			grid.addLine3D(l2);
			Line3D l3 = new Line3D(x,z);
			l3.setColor(gSc);
			grid.addLine3D(l3);
			Line3D l4 = new Line3D(y,w);
			l4.setColor(gSc);
			grid.addLine3D(l4);
		}
		
		Point3D center = new Point3D(0.5, 0.5, 0.5);
		projector.project(center, center);
		grid.setChartCenter(center);
		ShapePainter.paintFill(gc, GridPaintTags.DEFAULT, PaintMode.FILL_PAINT, grid, style);
		Polygon2D poly2d = grid.transformTo2D(getChart().getX(), getChart().getY());
		mp.mapChartObject(this, GridPaintTags.DEFAULT, poly2d);
		mp.mapChartObject(this, GridPaintTags.OUTLINE, poly2d);
		
		// clip planes at the grid level and at the opposite side of the chart box
		if ( gc instanceof Graphics3D && clipSeries ) {
			Graphics3D g3 = (Graphics3D)gc;
			g3.getClipPlanes().add(new Plane(grid, 0, 1, 2));
			// Opposite face at x = 1, with the same corner mapping as the wall.
			GridPolygon3D grid2 = new GridPolygon3D();				
			for (int i = 0; i < 4; i++) {
				a.set(1, quad[i][1],  quad[i][0]);
				projector.project(a, a);
				grid2.addPoint(a.x, a.y, a.z);
			}			
			g3.getClipPlanes().add(new Plane(grid2, 3, 1, 2));
		}
	}	
	
	
	
	@Override
	public void draw(AbstractGraphics gc) {
		// With any other projector nothing is drawn or registered, and no clip planes are added.
		if (getChart().projector() instanceof Projector3D) { // draw wall
			Projector projector = getChart().projector();
			lineColor = style.getForeground("grid.outline");

			switch (orientation) {
			case XY:
				drawXYGrid(gc, projector);
				break;
				
			case XZ:
				drawXZGrid(gc, projector);
				break;
				
			case YZ:
				drawYZGrid(gc, projector);
				break;
				
			default:
				break;
			}
		}
	}


	/**
	 * @return the clipSeries
	 */
	public boolean isClipSeries() {
		return clipSeries;
	}


	/**
	 * @param clipSeries the clipSeries to set
	 */
	public void setClipSeries(boolean clipSeries) {
		// Read at the next draw; planes already added to a graphics stay there.
		this.clipSeries = clipSeries;
	}
}
