package lt.selmera.chart.chart3D.series;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lt.selmera.chart.android.stubs.java.awt.FontMetrics;
import lt.selmera.chart.android.stubs.java.awt.Image;
import lt.selmera.chart.chart2D.series.PieChartSlice;
import lt.selmera.chart.chart2D.series.PieSliceLabelEntry;
import lt.selmera.chart.chart3D.Chart3D;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.chart.style.tags.DefaultPaintTags;
import lt.selmera.chart.util.DoubleComparator;
import lt.selmera.chart.util.ShapePainter;
import lt.selmera.math.geom.Line3D;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Point3D;
import lt.selmera.math.geom.Polygon2D;
import lt.selmera.math.geom.Polygon3D;
import lt.selmera.math.geom.Primitive;

/**
 * 3D Pie Chart slice object. Each slice is made up of these pieces:
 * <ul>
 * 	<li> A polygon for the top of the slice
 * 	<li> A polygon for the bottom of the slice
 * 	<li> A polygon for the "wall" or side-part of the slice
 * 	<li> Outline polygons and lines around the top, the bottom and the edges of the wall
 * </ul>
 * The top, bottom and wall are used to render the "fillPattern" and the outlines are used
 * to render the outline.
 */
public class Pie3DChartSlice extends PieChartSlice  implements Serializable 
{
	/**
	 * Serialized form of this slice; changing the fields without changing this id can break
	 * reading older data.
	 */
	private static final long serialVersionUID = -7408193516411069937L;

	/** Slice height.             */
	private double height = 0.1;

	/** Slice step.             */
	private double step = 2D;

	/** Slice's bottom center point. */
	private Point3D centerSliceBottom = new Point3D(0.5,0.5, 0.5);

	/** Slice's bottom center point before exploding. */
	private Point3D centreSliceConstant  = new Point3D(0.5,0.5, 0.5);

	/** Whether the bottom center point is currently moved away from its backup. */
	private boolean exploded = false;

	/** Slice's top center point. */
	private Point3D centreSliceTop = new Point3D(centerSliceBottom.x,centerSliceBottom.y+height,centerSliceBottom.z);

	/** Polygons making up the slice and its outlines. */
	private Polygon3D topFill = new Polygon3D();
	private Polygon3D topOutline = new Polygon3D();
	private Polygon3D bottomFill = new Polygon3D();
	private Polygon3D bottomOutline = new Polygon3D();
	private Polygon3D wallFill  = new Polygon3D();
	/**
	 * Created anew on each calculatePolygons call and filled only for ring slices (inner radius
	 * above zero).
	 */
	private Polygon3D innerPointListB;
	private Polygon3D innerPointListT;

	/** Lines used in creating an outline.*/
	private Line3D line1 = new Line3D();
	private Line3D line2 = new Line3D();
	private Line3D line3 = new Line3D();
	/**
	 * Set only when the slice is a ring; draw paints it only when it is non-null.
	 */
	private Line3D line4;

	/**
	 * Refilled with exactly one polygon on every draw; getOutlines hands out this same list.
	 */
	private ArrayList<Primitive> outlinePolygons  = new ArrayList<Primitive>();

	/**
	 * Stays -1 until setSelectionID is called; draw copies it onto every polygon and line.
	 */
	private int selectionId = -1;
	
	private Chart3D chart;

	/**
	 * Creates a slice belonging to the given chart.
	 */
	public Pie3DChartSlice(Chart3D chart) {
		this.chart = chart;
	}        

	/**
	 * Adds the projected slice points from startAngle to endAngle to the polygons.
	 * @param startAngle
	 * @param endAngle
	 * @param projector
	 * @param inBand - the slice has an inner radius (ring)
	 * @param centreBottom - slice's projected bottom center point.
	 * @param centreTop - slice's projected top center point.
	 *
	 */
	private void calcPloygonsSteps(double startAngle,double endAngle, Projector projector, boolean inBand, Point3D centreBottom, Point3D centreTop  )
	{
		double angle = 0;

		Point3D pTP = new Point3D();
		Point3D pBP = new Point3D();
		Point3D tempInPointBP = new Point3D();
		Point3D tempInPointTP = new Point3D();

		// Walks from startAngle in step-degree increments. endAngle itself is reached only when
		// the span is an exact multiple of step; calculatePolygons adds the missing end point.
		angle = startAngle;
		while (angle <= endAngle)
		{

			if (inBand)
			{
				// Inner ring points use the same angle as the outer point so the outer and inner
				// lists stay index-aligned.
				double x = centerSliceBottom.getX() + innerRadius * StrictMath.cos( Math.toRadians( angle ) );
				double z = centerSliceBottom.getZ() + innerRadius * StrictMath.sin( Math.toRadians( angle ) );
				double y = centerSliceBottom.getY();
				tempInPointBP.x = x;
				tempInPointBP.z = z;
				tempInPointBP.y = y;
				
				tempInPointTP.x = x;
				tempInPointTP.y = y + height;
				tempInPointTP.z = z;
				
				projector.project(tempInPointBP, tempInPointBP);
				projector.project(tempInPointTP, tempInPointTP);
			}

			double x = centerSliceBottom.getX() + sliceRadius * StrictMath.cos( Math.toRadians( angle ) );
			double z = centerSliceBottom.getZ() + sliceRadius * StrictMath.sin( Math.toRadians( angle ) );
			double y = centerSliceBottom.getY();
			pBP.x = x;
			pBP.z = z;
			pBP.y = y;

			pTP.x = pBP.x;
			pTP.y = pBP.y + height;
			pTP.z = pBP.z;

			projector.project(pBP, pBP);
			projector.project(pTP, pTP);
			
			// top and bottom outline.
			
			bottomOutline.addPoint(pBP);
			bottomFill.addPoint(pBP);

			topOutline.addPoint(pTP);
			topFill.addPoint(pTP);

			// Fill polygons alternate an arc point with its inner or centre partner, so each step
			// adds two vertices.
			if (inBand)
			{
				bottomFill.addPoint(tempInPointBP);
				topFill.addPoint(tempInPointTP);

				innerPointListB.addPoint(tempInPointBP);
				innerPointListT.addPoint(tempInPointTP);
			}
			else
			{
				bottomFill.addPoint(centreBottom);
				topFill.addPoint(centreTop);
			}
			// slice wall.
			wallFill.addPoint(pBP);
			wallFill.addPoint(pTP);
			angle += step;
		}
	}


	/**
	 * Create a list of polygons that make up the pie chart slice.
	 */
	private void calculatePolygons(Projector projector)
	{
		topFill.clear();
		topOutline.clear();
		bottomFill.clear();
		bottomOutline.clear();
		wallFill.clear();

		innerPointListB = new Polygon3D();
		innerPointListT = new Polygon3D();

		boolean inBand = (innerRadius > 0) ? true : false;

		Point3D centreBottom = (Point3D ) projector.project(centerSliceBottom);
		Point3D centreTop = (Point3D ) projector.project(centreSliceTop);

		// A plain slice outline starts at the centre, so after the arc and the final closing point
		// it runs back to the centre.
		if (!inBand)
		{
			bottomOutline.addPoint(centreBottom);
			topOutline.addPoint(centreTop);
		}

		// outer band points from "startAngle" to "endAngle".
		calcPloygonsSteps(startAngle, endAngle, projector,  inBand, centreBottom, centreTop);    
		// A fractional count means the loop stopped short of endAngle. For example, 0 to 45 with
		// step 2 gives 22.5, so the loop ends at 44 and 45 is added separately.
		double steps = (endAngle - startAngle) / step;

		// outer band last points.
		if (!DoubleComparator.equals(Math.floor(steps), steps))
			calcPloygonsSteps(endAngle,endAngle,projector, inBand, centreBottom, centreTop); 

		double[] xWF = wallFill.getXpoints();
		double[] yWF = wallFill.getYpoints();
		double[] zWF = wallFill.getZpoints();

		double[] xIPB = innerPointListB.getXpoints();
		double[] yIPB = innerPointListB.getYpoints();
		double[] zIPB = innerPointListB.getZpoints();

		double[] xIPT = innerPointListT.getXpoints();
		double[] yIPT = innerPointListT.getYpoints();
		double[] zIPT = innerPointListT.getZpoints();

		double[] xBF = bottomFill.getXpoints();
		double[] yBF = bottomFill.getYpoints();
		double[] zBF = bottomFill.getZpoints();

		double[] xTF = topFill.getXpoints();
		double[] yTF = topFill.getYpoints();
		double[] zTF = topFill.getZpoints();

		// left side of slice. slice top, bottom line
		line2.setLine(xWF[0], yWF[0],zWF[0], xWF[1], yWF[1],zWF[1]);

		// right side of slice. slice top, bottom line
		int lastPoint = wallFill.size() - 1;
		line3.setLine(xWF[lastPoint], yWF[lastPoint],zWF[lastPoint], xWF[lastPoint-1], yWF[lastPoint-1],zWF[lastPoint-1]);

		if (inBand)
		{
			// inner side of slice. slice top, bottom line
			line1.setLine(xIPB[0], yIPB[0],zIPB[0], xIPT[0], yIPT[0],zIPT[0]);
			int lastPointB = innerPointListB.size() - 1;
			int lastPointT = innerPointListT.size() - 1;
			line4 = new Line3D(xIPB[lastPointB], yIPB[lastPointB],zIPB[lastPointB], xIPT[lastPointT], yIPT[lastPointT],zIPT[lastPointT]);

			// close wall.
			int lastIdx = innerPointListB.size() - 1;
			// Inner points are appended in reverse so the wall goes out along the outer arc and
			// back along the inner one, forming a single closed loop.
			for (int i = lastIdx; i >= 0; i--)
			{
				wallFill.addPoint(xIPB[i], yIPB[i],zIPB[i]);
				wallFill.addPoint(xIPT[i], yIPT[i],zIPT[i]);

				bottomOutline.addPoint(xIPB[i], yIPB[i],zIPB[i]);
				topOutline.addPoint(xIPT[i], yIPT[i],zIPT[i]);

			}
			// end wall.
			wallFill.addPoint(xBF[0], yBF[0],zBF[0]);
			wallFill.addPoint(xTF[0], yTF[0],zTF[0]);
		}
		else
		{
			// inner side of slice. slice top, bottom line
			line1.setLine(centreTop, centreBottom);

			// close wall.
			wallFill.addPoint(centreBottom);
			wallFill.addPoint(centreTop);

			// end wall.
			wallFill.addPoint(xBF[0], yBF[0],zBF[0]);
			wallFill.addPoint(xTF[0], yTF[0],zTF[0]);
		}
		// close outline.
		bottomOutline.addPoint(bottomOutline.getXpoints()[0], bottomOutline.getYpoints()[0],  bottomOutline.getZpoints()[0]);
		topOutline.addPoint(topOutline.getXpoints()[0], topOutline.getYpoints()[0], topOutline.getZpoints()[0]);
	}

	/**
	 * @see PieChartSlice#calculateHalfSlicePoint(double)
	 */
	@Override
	public Point3D calculateHalfSlicePoint( double explodeRadius )
	{
		// Refreshes startAngle and sliceHalfAngle before using them.
		calculateAngles();

		double x = centerSliceBottom.getX();
		// The offset points along the slice's middle angle in the x/z plane, and y is kept. For
		// example, start 30, half 15 and radius 0.1 give a 45° direction and about +0.0707 on both
		// x and z.
		double x1 = x + StrictMath.cos( Math.toRadians( startAngle + sliceHalfAngle ) ) * explodeRadius;

		double z = centerSliceBottom.getZ();
		double z1 = z + StrictMath.sin( Math.toRadians( startAngle + sliceHalfAngle ) ) * explodeRadius;

		double y = centerSliceBottom.y;

		return new Point3D(x1,y,z1);
	}

	/**
	 * @see lt.selmera.chart.chart2D.series.PieChartSlice#draw
	 */
	@Override
	public List<Primitive> draw(AbstractGraphics graphics, int sliceIndex, Style style, Projector projector, PaintMode mode)
	{
		// Angles must be current before the polygons are rebuilt from them; all shapes are rebuilt
		// on every draw.
		calculateAngles();
		calculatePolygons(projector);
		
		bottomFill.setSelectionId(this.selectionId);
		topFill.setSelectionId(this.selectionId);
		wallFill.setSelectionId(this.selectionId);
		bottomOutline.setSelectionId(this.selectionId);
		topOutline.setSelectionId(this.selectionId);
		line1.setSelectionId(this.selectionId);
		line2.setSelectionId(this.selectionId);
		line3.setSelectionId(this.selectionId);

		ShapePainter.paintFill(graphics, DefaultPaintTags.DEFAULT, mode,bottomFill, style, sliceIndex);
		ShapePainter.paintFill(graphics, DefaultPaintTags.DEFAULT, mode,topFill, style, sliceIndex);
		ShapePainter.paintFill(graphics, DefaultPaintTags.DEFAULT, mode,wallFill, style, sliceIndex);

	    ShapePainter.paintOutline(graphics, DefaultPaintTags.DEFAULT, bottomOutline, style, sliceIndex);
        ShapePainter.paintOutline(graphics, DefaultPaintTags.DEFAULT, topOutline, style, sliceIndex);
        ShapePainter.paintOutline(graphics, DefaultPaintTags.DEFAULT, line1, style, sliceIndex);
        ShapePainter.paintOutline(graphics, DefaultPaintTags.DEFAULT, line2, style, sliceIndex);
        ShapePainter.paintOutline(graphics, DefaultPaintTags.DEFAULT, line3, style, sliceIndex);

		if (line4 != null){
			line4.setSelectionId(this.selectionId);
		    ShapePainter.paintOutline(graphics, DefaultPaintTags.DEFAULT, line4, style, sliceIndex);
		}
		
		ArrayList<Primitive> pieChartPrimitives = new ArrayList<Primitive>();

		outlinePolygons.clear();
		Polygon2D pickableTopPolygon = new Polygon2D();
		Polygon2D outlinePolygon = new Polygon2D();
		
		List<Point3D> points = topOutline.get3DPoints();
		int size = points.size();
		for (int i = 0; i < size; i++) 
		{
			Point3D point = points.get(i);

			// Add the point to the pickable polygon unless the polygon
			// already contains it.
			int xp  = (int) (point.x) + (int) (chart.getX());
			int yp  = (int) (point.y) + (int) (chart.getY());
			if (!pickableTopPolygon.contains(xp, yp))
			{
				pickableTopPolygon.addPoint(xp, yp);
			}
			// Add the point to the outline polygon unless the polygon already contains it.
			if (outlinePolygon.isEmpty() || !outlinePolygon.contains(point.x,point.y))
			{
				outlinePolygon.addPoint(point.x,point.y);
			}
		}
		pieChartPrimitives.add(pickableTopPolygon);
		outlinePolygons.add(outlinePolygon);

		return pieChartPrimitives;

	}

	/**
	 * @see PieChartSlice#getCenterPoint()
	 */
	@Override
	public Point3D getCenterPoint()
	{
		// Returns a copy, so changing the result does not move the slice.
		return new Point3D(centerSliceBottom.x,centerSliceBottom.y,centerSliceBottom.z);
	}

	/**
	 * @return the slice height.
	 */
	public double getHeight()
	{
		return height;
	}
	
	/**
	 * Returns the live list, which is replaced on the next draw.
	 */
	public ArrayList<Primitive> getOutlines(){
		return outlinePolygons;
	}
	
	/**
	 * @return the slice selection ID.
	 */
	public int getSelectionId()
	{
		return selectionId;
	}

	/**
	 * @see PieChartSlice#getSliceLabelEntry
	 */
	@Override
	public PieSliceLabelEntry getSliceLabelEntry( String labelString, double startAngle, double sliceHalfAngle, double radius, double innerRadius, double explodeRadius,Point2D center, FontMetrics fontMetrics, double fontHeight, Image icon )
	{
		// The center must actually be a Point3D or the cast throws. Rotation 0 and no label shapes
		// are passed.
		return getSliceLabelEntry(labelString, startAngle, sliceHalfAngle, radius, innerRadius, explodeRadius, (Point3D)center, fontMetrics, fontHeight, 0, null, icon);
	}
	
	public Pie3DSliceLabelEntry getSliceLabelEntry(String labelString, double startAngle, double halfAngle, double radius, double inner, 
					double explodeRadius, Point3D center, FontMetrics fontMetrics, double fontHeight, double rotation, List<Primitive> labelShapes, Image image) 
	{
		// A single entry per slice is created lazily and then refreshed in place on later calls.
		if (sliceLabelEntry == null){
			sliceLabelEntry = new Pie3DSliceLabelEntry();
		}
		((Pie3DSliceLabelEntry) sliceLabelEntry).refreshSliceLabelEntry(labelString, startAngle, halfAngle, radius, inner, explodeRadius, center, fontMetrics, fontHeight, rotation, labelShapes, image);		
		return (Pie3DSliceLabelEntry) sliceLabelEntry;
	}	
	
	/**
	 * Sets the bottom center point and moves the top center point accordingly.
	 */
	public void setCenterPoint( Point3D givenCentre )
	{
		// Clearing the flag makes the given point the new base for later explode offsets.
		exploded = false;
		moveCenterPoint( givenCentre );
	}

	/** Moves the bottom and top center points without changing the exploded state. */
	private void moveCenterPoint( Point3D givenCentre )
	{
	    // Keeps the given object itself rather than a copy. The top point is a separate object
	    // that follows it.
	    this.centerSliceBottom = givenCentre;
		centreSliceTop.setX(centerSliceBottom.getX());
		centreSliceTop.setY(centerSliceBottom.getY() + height) ;
		centreSliceTop.setZ(centerSliceBottom.getZ());
	}

	/**
	 * @see PieChartSlice#setExplodeRadius(double)
	 */
	@Override
	public void setExplodeRadius( double givenExplodeRadius )
	{
		// The explode radius is clamped to the range 0 to 0.4.
		if ( givenExplodeRadius < 0 )
		{
			explodeRadius = 0;
		}
		else if ( givenExplodeRadius > 0.4 )
		{
			explodeRadius = 0.4;
		}
		else
		{
			explodeRadius = givenExplodeRadius;
		}

		if ( explodeRadius != 0.0 )
		{
			// The first explode saves the unexploded centre. Later calls restore it first, so
			// offsets do not add up: 0.1 then 0.2 leaves the centre 0.2 away, not 0.3.
			if ( !exploded )
			{
				this.centreSliceConstant.x = this.centerSliceBottom.x;                                                                                                               // Backup value.
				this.centreSliceConstant.y = this.centerSliceBottom.y;                                                                                                               // Backup value.
				this.centreSliceConstant.z = this.centerSliceBottom.z;                                                                                                               // Backup value.
				exploded = true;
			}
			else
			{
				// Must happen before calculateHalfSlicePoint, which reads centerSliceBottom.
				moveCenterPoint( new Point3D( centreSliceConstant.x, centreSliceConstant.y, centreSliceConstant.z ) );
			}
			moveCenterPoint( calculateHalfSlicePoint( explodeRadius ) );
		}
		else if ( exploded )                                                                                                                                                   // Restore original value.
		{
			// A radius of 0 puts the slice back on its saved centre.
			moveCenterPoint( new Point3D( centreSliceConstant.x, centreSliceConstant.y, centreSliceConstant.z ) );
			exploded = false;
		}
	}

	/**
	 * Set the slice height. The slice is created along the Y axis for both top
	 * and bottom polygons.
	 * @param h - the slice height.
	 */
	public void setHeight( double h)
	{
		height = h;
		// Only y needs updating because x and z already follow the bottom centre.
		centreSliceTop.setY(centerSliceBottom.getY() + height);
	}

	/**
	 * Set the slice selection ID.
	 * @param id - the ID to set.
	 */
	public void setSelectionID( int id )
	{
		selectionId = id;
	}



}
