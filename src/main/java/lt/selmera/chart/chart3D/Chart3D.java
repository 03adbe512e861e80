package lt.selmera.chart.chart3D;

import lt.selmera.chart.MultiSeriesChartBase;
import lt.selmera.chart.chart3D.engine.Projector3D;
import lt.selmera.chart.chart3D.engine.SimpleProjector3D;
import lt.selmera.chart.chart3D.engine.core.Engine3D;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.Graphics3D;
import lt.selmera.chart.engine.GraphicsManager;
import lt.selmera.chart.style.tags.ChartPaintTags;

/**
 * 3D Chart. Its objects are projected by a {@link Projector3D} and drawn as one
 * scene by the software 3D engine: the chart asks for a {@link Graphics3D}, which
 * collects the primitives of all objects and renders them when the scene ends.
 */
public class Chart3D extends MultiSeriesChartBase<ChartPaintTags, Projector3D> {

    private static final long serialVersionUID = -5527315924870185013L;

    /**
     * Anti-aliasing of the rendered scene: the scene is rasterized at the given
     * scale and reduced to the size of the chart.
     */
    public enum AntiAliasing {
        NONE(1), LOW(2), HIGH(4);

        private final int scale;

        private AntiAliasing(int scale) {
            this.scale = scale;
        }

        /**
         * @return the number of rasterized pixels per chart pixel along each
         *         side.
         */
        public int getScale() {
            return scale;
        }
    }

    protected final Projector3D projector;

    private transient Engine3D engine;

    private AntiAliasing antiAliasing = AntiAliasing.NONE;

    private double scaleLevel = 1.0;

    private boolean smoothLines = true;

    private boolean smoothFonts = true;

    /**
     * Create new Chart3D with the SimpleProjector3D
     * 
     * @see SimpleProjector3D
     */
    public Chart3D() {
        this(new SimpleProjector3D());
    }

    /**
     * Create Chart3D with user defined projector.
     * 
     * @param projector User defined projector
     */
    public Chart3D(Projector3D projector) {
        super();
        style.setTag("chart3D");
        this.projector = projector;
    }

    /**
     * Call before nullify object
     */
    public void dispose() {
        engine = null;
        super.dispose();
    }

    /**
     * @return the anti-aliasing of the rendered scene
     */
    public AntiAliasing getAntiAliasing() {
        return antiAliasing;
    }

    /**
     * A 3D chart is drawn through {@link Graphics3D}.
     */
    public GraphicsManager.GraphicsType getGraphicsType() {
        return GraphicsManager.GraphicsType.GRAPHICS3D;
    }

    public Projector3D getProjector() {
        return projector;
    }

    /**
     * @return the scale of the texts of the scene (1 = as the fonts are)
     */
    public double getScaleLevel() {
        return scaleLevel;
    }

    /**
     * @return true if the texts of the scene are anti-aliased
     */
    public boolean isSmoothFonts() {
        return smoothFonts;
    }

    /**
     * @return true if the lines of the scene are anti-aliased
     */
    public boolean isSmoothLines() {
        return smoothLines;
    }

    /**
     * Paint the chart as one 3D scene
     */
    protected void paintChart(AbstractGraphics gfx) {

        if (gfx instanceof Graphics3D) {
            if (engine == null) {
                engine = new Engine3D();
            }
            Graphics3D g3d = (Graphics3D) gfx;
            g3d.setEngine(engine);
            g3d.setBounds(getBounds());
        }

        gfx.startScene(this);

        super.paintChart(gfx);

        gfx.endScene(this);
    }

    /**
     * Get projector
     * 
     * @return Projector3D User defined projector
     */
    @Deprecated
    public Projector3D projector() {
        return getProjector();
    }

    public void setAntiAliasing(AntiAliasing antiAliasing) {
        this.antiAliasing = antiAliasing;
        repaint();
    }

    public void setScaleLevel(double scaleLevel) {
        this.scaleLevel = scaleLevel;
        repaint();
    }

    public void setSmoothFonts(boolean smoothFonts) {
        this.smoothFonts = smoothFonts;
        repaint();
    }

    public void setSmoothLines(boolean smoothLines) {
        this.smoothLines = smoothLines;
        repaint();
    }
}
