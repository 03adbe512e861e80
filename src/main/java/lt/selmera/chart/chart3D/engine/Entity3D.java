package lt.selmera.chart.chart3D.engine;

import java.util.Map;

import lt.selmera.chart.android.stubs.java.awt.AlphaComposite;
import lt.selmera.chart.android.stubs.java.awt.Color;

/**
 * Abstract Entity3D class defines a 3D entity that is input to the 3D
 * projection engine.
 * <p>
 * Inheriting classes <code>(Entity3DComplex, Entity3DNormal, Entity3DNormalSet,
 * Entity3DText)</code> are responsible for only taking care of data required
 * for projection to 2D plane and rasterizing. These classes are just data
 * structures that are used for entities.
 * 
 * @see Entity3DComplex
 * @see Entity3DNormal
 * @see Entity3DNormalSet
 * @see Entity3DText
 * 
 */
public abstract class Entity3D {

    /**
     * Keys of the style settings map that describe the graphical appearance of given entity.
     */
    public enum EntityStyle {
        STROKE, 
        FONT, 
        COMPOSITE, 
        PAINT, 
        RENDERINGHINTS, 
        COLOR
    }

    /**
     * The role of primitive entities within the engine 
     * is defined by their function in the system as a whole.
     */
    public enum PrimitiveRole {
       GRID_PLANE, AXIS_LINE, TEXT, NORMAL, NORMAL_SET
    }
       
    protected float alpha;
    
    protected Color color;
    private static final Color DEFAULT_COLOR = Color.BLACK;
    protected PrimitiveRole role;
    /**
     * Stays -1 until setSelectionId is called.
     */
    protected int selectionId = -1;
  
    /**
     * This calls the overridable extractMapAttributes before subclass field initializers run. A
     * subclass field with an initializer would overwrite what the override set here.
     */
    public Entity3D(Map<EntityStyle, Object> settings, PrimitiveRole role) {
        this.role = role;
        extractMapAttributes(settings);
    }


    protected void extractMapAttributes(Map<EntityStyle, Object> settings) {
        // COMPOSITE must be present and must be an AlphaComposite, or this throws. COLOR may be
        // absent, since getColor falls back to black.
        alpha = ((AlphaComposite) settings.get(EntityStyle.COMPOSITE)).getAlpha();
        color = (Color) settings.get(EntityStyle.COLOR);
    }

    public float getAlpha() {
        return alpha;
    }

    public Color getColor() {
        return ((color != null) ? color : DEFAULT_COLOR);
    }
    
    public PrimitiveRole getRole() {
        return role;
    }

    public int getSelectionId() {
        return selectionId;
    }

    /**
     * Sets the points of an entity made of one point list; entities that hold
     * one override it, the others ignore it.
     */
    public void setPointList(double[] pointList) {
    }

    public void setSelectionId(int selectionId) {
        this.selectionId = selectionId;
    }

}
