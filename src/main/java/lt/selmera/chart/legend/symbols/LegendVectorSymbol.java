/*
 * Draws a legend icon for a vector series: a horizontal line through the middle of the box, topped
 * by an arrowhead at its right end when the style's "strategy" object is a VectorStrategy. The two
 * barb points are found by rotating the line's direction by plus and minus the strategy's arrow
 * angle, and a fourth notch point set by the strategy's inner head position closes the head
 * polygon, which is filled and then outlined.
 */
package lt.selmera.chart.legend.symbols;

import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.chart2D.series.VectorStrategy;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.LegendSymbol;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.chart.util.ShapePainter;
import lt.selmera.math.geom.Line2D;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Polygon2D;
import lt.selmera.math.geom.Rectangle2D;

public class LegendVectorSymbol extends LegendSymbol {

	private static final long serialVersionUID = 6271068233294021780L;
	private Style style;
	/**
	 * Distance in pixels from the tip back to each barb point of the arrowhead.
	 */
	private int arrowHeadLength = 10;

	public LegendVectorSymbol(Style style) {
		this.style = style;
	}

	/**
	 * Steps arrowHeadLength back from p2 along the p1-to-p2 direction rotated by alpha degrees.
	 * For p1 (0,8), p2 (15,8) and alpha 30 the result is (15 - 10·cos30, 8 - 10·sin30) = (6.34,
	 * 3); alpha -30 gives (6.34, 13). If both points coincide, tempDist is zero and the
	 * coordinates come out NaN.
	 */
	private Point2D calculateArrowPosition(double p1_x, double p1_y,
			double p2_x, double p2_y, double alpha) {
		Point2D p3 = new Point2D();

		double tempDist = Math.sqrt(StrictMath.pow((p2_x - p1_x), 2)
				+ StrictMath.pow((p2_y - p1_y), 2));

		p3.x = p2_x
				- arrowHeadLength
				* (StrictMath.cos(Math.toRadians(alpha)) * (p2_x - p1_x)
						/ tempDist - StrictMath.sin(Math.toRadians(alpha))
						* (p2_y - p1_y) / tempDist);
		p3.y = p2_y
				- arrowHeadLength
				* (StrictMath.sin(Math.toRadians(alpha)) * (p2_x - p1_x)
						/ tempDist + StrictMath.cos(Math.toRadians(alpha))
						* (p2_y - p1_y) / tempDist);

		return p3;
	}

	/**
	 * Builds barb, tip, barb and then a notch point that lies between the barbs' midpoint and the
	 * tip: position 1 puts it at the midpoint, 0 at the tip. With barbs (6.34,3) and (6.34,13),
	 * tip (15,8) and position 0.5, the notch is (10.67,8).
	 */
	private Polygon2D calculatePolygon(double lin_p1x, double lin_p1y,
			Point2D arr_p1, Point2D arr_p2, double internal_arrow_head_position) {
		Polygon2D pol = new Polygon2D();

		double mid_point_x = (arr_p1.x + arr_p2.x) / 2;
		double mid_point_y = (arr_p1.y + arr_p2.y) / 2;

		pol.addPoint(arr_p1.x, arr_p1.y);
		pol.addPoint(lin_p1x, lin_p1y);
		pol.addPoint(arr_p2.x, arr_p2.y);
		pol.addPoint(mid_point_x * internal_arrow_head_position
				+ (1 - internal_arrow_head_position)
				* lin_p1x, mid_point_y * internal_arrow_head_position
				+ (1 - internal_arrow_head_position)
				* lin_p1y);
		pol.close();
		return pol;
	}

	@Override
	public void draw(AbstractGraphics g, Style style, Rectangle2D bounds, PaintMode paintMode) {
											
		// Nothing is drawn when the style has no foreground colour; otherwise the graphics colour
		// is set for the drawing and the previous colour is restored at the end.
		Color sFigColor = this.style.getForeground();
		
		if(sFigColor!=null){
			Color sCurrentColor = g.getColor();
			
			g.setColor(sFigColor);
			
			double sStartX = bounds.x;
			double sStartY = bounds.y + bounds.height / 2;
			double sEndX = bounds.x + bounds.width;
			double sEndY = bounds.y + bounds.height / 2;
	
			Line2D sLine = new Line2D(sStartX, sStartY, sEndX, sEndY);
			ShapePainter.paintOutline(g, SeriesPaintTags.DEFAULT, sLine, this.style);
			
			Object sObject = this.style.getObject("strategy");
			if(sObject!=null&&sObject instanceof VectorStrategy){
				VectorStrategy sVectorStrategy = (VectorStrategy)sObject;
				double sArrowAngle = sVectorStrategy.getArrowAngle();
				double sInternalArrowHeadPosition = sVectorStrategy.getInnerArrowHeadPosition();
												
				Point2D sPoint2D = calculateArrowPosition(sStartX, sStartY, sEndX, sEndY, sArrowAngle);
												
				Point2D sPoint2D2 = calculateArrowPosition(sStartX, sStartY, sEndX, sEndY, -sArrowAngle);
												
				Polygon2D sArrowPolygon = calculatePolygon(sEndX, sEndY, sPoint2D, sPoint2D2, sInternalArrowHeadPosition);
												
				ShapePainter.paintFill(g, SeriesPaintTags.DEFAULT, paintMode, sArrowPolygon, this.style);
				ShapePainter.paintOutline(g, SeriesPaintTags.DEFAULT, sArrowPolygon, this.style);
			}
			
			g.setColor(sCurrentColor);
		}
	}

	@Override
	public int getPreferredHeight(AbstractGraphics g) {
		return g.getFontMetrics().getHeight()*3/4;
	}

	@Override
	public int getPreferredWidth(AbstractGraphics g) {
		// Fixed width, independent of the font, leaving room for the 10-pixel arrowhead plus some
		// line in front of it.
		return 15;
	}
}
