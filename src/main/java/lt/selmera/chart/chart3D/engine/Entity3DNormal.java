package lt.selmera.chart.chart3D.engine;

import java.util.Map;

/**
 * Entity3DNormal is a data structure for performing projection tasks of a single
 * point list with optional vertex colors.
 * 
 */
public final class Entity3DNormal extends Entity3D {


    protected double[] pointList;
    
    /**
     * Null until set, in which case getVertexColors returns null.
     */
    protected int[] vertexColors;

    protected boolean isToFill;

    /**
     * Constructs a Entity3DNormal primitive with given settings and fillFlag.
     * The role is always {@link PrimitiveRole#NORMAL}.
     * 
     * @param settings
     * @param role
     * @param isToFill 
     */
    public Entity3DNormal(Map<EntityStyle, Object> settings, PrimitiveRole role, boolean isToFill) {
        super(settings, PrimitiveRole.NORMAL);
        this.isToFill = isToFill;
    }

    public double[] getPointList() {
        return pointList;
    }

    public int[] getVertexColors() {
        return vertexColors;
    }

    public boolean isToFill() {
        return isToFill;
    }
    
    /**
     * Overrides the no-op in Entity3D and keeps the caller's array as given.
     */
    public void setPointList(double[] pointList) {
        this.pointList = pointList;
    }

    /**
     * @param vertexColors the vertexColors to set
     */
    public void setVertexColors(int[] vertexColors) {
        this.vertexColors = vertexColors;
    }
}
