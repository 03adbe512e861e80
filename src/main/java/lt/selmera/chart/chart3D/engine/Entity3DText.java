package lt.selmera.chart.chart3D.engine;

import java.util.Map;

import lt.selmera.chart.android.stubs.java.awt.Font;
import lt.selmera.math.geom.Text3D;

/**
 * Text3D is the data structure for performing projection tasks of text
 * 
 */
public final class Entity3DText  extends Entity3D {

    /**
     * Returned by getFont when the settings carry no FONT entry.
     */
    private static final Font DEFAULT_FONT = new Font("Courier", 0, 12);

    protected Font font;

    protected Text3D textPrimitive;
    
    public Entity3DText(Map<EntityStyle, Object> settings) {
        super(settings, PrimitiveRole.TEXT);
    }

    @Override
    protected void extractMapAttributes(Map<EntityStyle, Object> settings) {
        super.extractMapAttributes(settings);
        font = (Font) settings.get(EntityStyle.FONT);
    }

    public Font getFont() {
        return ((font != null) ? font : DEFAULT_FONT);
    }

    /**
     * Get the text primitive of this entity.
     * @return the text primitive
     */    
    public Text3D getText() {
        return textPrimitive;
    }

    /**
     * Set the text primitive of this entity.
     * @param text
     * @return the given text primitive
     */    
    public Text3D setText(Text3D text) {
        // Returns its argument, so the call can be used inline.
        return this.textPrimitive = text;
    }
}
