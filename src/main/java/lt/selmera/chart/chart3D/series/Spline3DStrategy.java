/*
 * Draws a 3D line series as a smoothed ribbon. drawLine builds the top and bottom polygons of each
 * subseries and passes both through calculateSpline, which fits cubic splines of y and z against
 * x. drawAndFill then builds the raised band, face, fill and side polygons, projects them, and
 * hands them to drawLinePolygons. The spline input arrays are cached in fields and reused between
 * calls.
 */
package lt.selmera.chart.chart3D.series;

import java.util.List;

import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.ChartObjectsMap;
import lt.selmera.chart.engine.HotSpotMap;
import lt.selmera.math.CubicSpline;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Point3D;
import lt.selmera.math.geom.Polygon3D;

public class Spline3DStrategy extends Line3DStrategy {
	
	private static final long serialVersionUID = -2415779791076407895L;
	
	/**
	 * These scratch copies of the polygon coordinates are shared by every calculateSpline call on
	 * this instance. They are reallocated only when the point count changes.
	 */
	private double[] tempXArray, tempYArray, tempZArray;
	protected int step = 10;
	
	protected Polygon3D calculateSpline(Polygon3D p) {
		Polygon3D np = p;

		// With a line width, points are lowered here by half the width, and drawAndFill later
		// raises them by the full width. The ribbon therefore spans half a width either side of
		// the data: z 5 with width 2 gives 4 and 6.
		if (lineWidth != 0) {
			np = new Polygon3D();
			int size = p.size();
			double[] px = p.getXpoints();
			double[] py = p.getYpoints();
			double[] pz  = p.getZpoints();
			
			for (int i = 0; i < size; i++) {
				np.addPoint(px[i], py[i], pz[i] - lineWidth / 2);
			}
		}

		int size = np.size();

		// Two or fewer points are returned without splining, shifted only when lineWidth is set.
		if (size > 2) {
			
			double[] xa = null, ya = null, za = null;
			{
				double[] xpoints = np.getXpoints();
				double[] ypoints = np.getYpoints();
				double[] zpoints = np.getZpoints();
				
				int len = np.size();

				//Caching temporary values
				if(tempXArray == null || tempXArray.length != len) {
					tempXArray = new double[len];
					tempYArray = new double[len];
					tempZArray = new double[len];
				}
				
				
				for(int i = 0; i < len; i++) {
					tempXArray[i] = xpoints[i];
					tempYArray[i] = ypoints[i];
					tempZArray[i] = zpoints[i];
				}
				xa = tempXArray;
				ya = tempYArray;
				za = tempZArray;
			}
	
			Point3D[] s = calculateSplinePoints(xa, ya, za, size);
	
			np = new Polygon3D();
	
			for (int i = 0; i < s.length; i++) {
				np.addPoint(s[i]);
			}
		}
		return np;
	}

	protected Point3D[] calculateSplinePoints(double[] xa, double[] ya, double[] za, int n) {

		CubicSpline jX = new CubicSpline();
		CubicSpline jY = new CubicSpline();
		
		// x is the shared parameter: one spline gives y against x, the other gives z against x.
		// Their samples are zipped by index and cut to the shorter list.
		jX.setData(xa, ya, n, step);
		jY.setData(xa, za, n, step);

		Point2D[] lX = jX.getLines();
		Point2D[] lY = jY.getLines();

		int length = Math.min(lX.length, lY.length);
		
		
		Point3D[] points = new Point3D[length];
		
		for(int i = 0; i < points.length; i++) {
			points[i] = new Point3D(lX[i].x, lX[i].y, lY[i].y);
		}

		return points;
	}

	protected void drawAndFill(AbstractGraphics g, Polygon3D p, Polygon3D pb, boolean paintAndHideOutOfRange,
			Line3DSeries series, ChartObjectsMap chart, HotSpotMap map, int polygonIndex) {
		Polygon3D ap;

		Polygon3D ip = new Polygon3D();
		Polygon3D fp = new Polygon3D();
		Polygon3D sp = new Polygon3D();
		Polygon3D dp = new Polygon3D();
		Polygon3D bp = new Polygon3D();

		List<Point3D> prjbp = pb.get3DPoints();
		List<Point3D> prjap = p.get3DPoints();

		int size = Math.min(prjbp.size(), prjap.size());

		// bp alternates bottom and top points in pairs (b0, a0, b1, a1, ...), forming the strip
		// between the curve and its bottom.
		for (int i = 0; i < size; i++) {
			bp.addPoint(prjbp.get(i));
			bp.addPoint(prjap.get(i));
		}

		if (lineWidth != 0) {
		
			size = p.size();
			double[] px = p.getXpoints();
			double[] py = p.getYpoints();
			double[] pz = p.getZpoints();
		
			// dp walks the curve backwards, pairing each point raised by lineWidth with its
			// unraised copy, which gives the ribbon's top band.
			for (int i = size - 1; i >= 0; i--) {
				dp.addPoint(px[i], py[i],  pz[i] + lineWidth);
				dp.addPoint(prjap.get(i));
			}
		
			dp = projectPolygon(dp);
		
			// The raised outline, raised fill and side polygons are built only when the style has
			// a background; otherwise they are passed on empty.
			if (style.getBackground() != null) {
		
				for (int i = 0; i < size; i++) {
					ip.addPoint(px[i], py[i], pz[i] + lineWidth);
				}
				ip = projectPolygon(ip);
		
				size = bp.size();
				
				double[] bpx = bp.getXpoints();
				double[] bpy = bp.getYpoints();
				double[] bpz = bp.getZpoints();
				

				for (int i = 0; i < size; i++) {
					fp.addPoint(bpx[i], bpy[i],  bpz[i] + lineWidth);
				}
				fp = projectPolygon(fp);
		
				if (p.size() > 1) {
					double x0 = px[0];
					double y0 = py[0];
					double z0  = pz[0];
					
					// sp joins the first curve point, every bottom point and the last curve point,
					// each as a raised and unraised pair, closing the ribbon's sides.
					sp.addPoint(x0, y0,  z0 + lineWidth);
					sp.addPoint(prjap.get(0));
				}
		
				size = pb.size();
				
				double[] pbx = pb.getXpoints();
				double[] pby = pb.getYpoints();
				double[] pbz = pb.getZpoints();
			
				for (int i = 0; i < size; i++) {
					double x = pbx[i];
					double y = pby[i];
					double z = pbz[i];
					
					sp.addPoint(x, y,  z + lineWidth);
					sp.addPoint(prjbp.get(i));
				}
		
				if (p.size() > 1) {
					double x = px[p.size() - 1];
					double y = py[p.size() - 1];
					double z = pz[p.size() - 1];
					
					sp.addPoint(x, y, z + lineWidth);
					sp.addPoint(prjap.get(p.size() - 1));
				}
				sp = projectPolygon(sp);
			}
		}

		ap = projectPolygon(bp);
		drawLinePolygons(g, series, projectPolygon(p), ap, fp, sp, dp, ip, map, chart, paintAndHideOutOfRange);
	}
	
	protected void drawLine(AbstractGraphics g, Line3DSeries series, HotSpotMap map) {

		// An empty model draws nothing. buildSeriesPolygons returns how many subseries polygons it
		// filled.
		if (model.getPointCount() == 0) return;

		ChartObjectsMap chart = series.getChart().container().getChartObjectsMap();
		boolean paintAndHideOutOfRange = showNullPoints();

		initDrawing();
		int activeSubseriesCount = buildSeriesPolygons(polygon, firstX, lastX, bottomPolygon, paintAndHideOutOfRange);

		for (int i = 0; i < activeSubseriesCount; i++) {
			// Empty subseries are skipped. Top and bottom are splined separately against the same
			// x.
			if(polygon[i].isEmpty()) continue;
			drawAndFill(g, calculateSpline(polygon[i]), calculateSpline(bottomPolygon[i]), paintAndHideOutOfRange, series, chart, map, i);
		}
	}
	
	public int getStep() {
		return step;
	}
	
	public void setStep(int step) {
		this.step = step;
	}
	
	/**
	 * Spline drawing never uses the substitute-value mode for nulls, so buildSeriesPolygons always
	 * gets false here.
	 */
	protected boolean showNullPoints() {
		return false;
	}

}
