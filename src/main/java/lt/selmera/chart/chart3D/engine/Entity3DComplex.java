package lt.selmera.chart.chart3D.engine;

import java.util.List;
import java.util.Map;

import lt.selmera.math.geom.Line3D;
import lt.selmera.math.geom.Point3D;
import lt.selmera.math.geom.Text3D;

/**
 * This is a data structure performing projection tasks
 * for primitives like grid lines {@link Line3D}, grid text {@link Text3D},
 * axis lines {@link Line3D}, axis text.
 * 
 */
public final class Entity3DComplex  extends Entity3D {


    /**
     * Null until setChartCenter is called. The lists and point list are likewise null until set.
     */
    protected Point3D chartCenter;
    
	protected List<Line3D> childLines;
	
	protected List<Text3D> childText;
    
	protected double[] pointList;

    /**
     * Constructs a Entity3DComplex primitive with given settings and role.
     * 
     * @param settings
     * @param role
     */
    public Entity3DComplex(Map<EntityStyle, Object> settings, PrimitiveRole role) {
        // Unlike the other entity types, the role here is whatever the caller passes.
        super(settings, role);
    }

    public Point3D getChartCenter() {
        return chartCenter;
    }

    public List<Line3D> getChildLines() {
        return childLines;
    }

    public List<Text3D> getChildText() {
        return childText;
    }

    public double[] getPointList() {
        return pointList;
    }

    public void setChartCenter(Point3D chartCenter) {
        this.chartCenter = chartCenter;
    }

    public void setChildLines(List<Line3D> childLines) {
        this.childLines = childLines;
    }

    public void setChildText(List<Text3D> childText) {
        this.childText = childText;
    }

    /**
     * Overrides the no-op in Entity3D. The array is kept as given, so later changes by the caller
     * are visible through getPointList.
     */
    public void setPointList(double[] pointList) {
        this.pointList = pointList;
    }    
	
}
