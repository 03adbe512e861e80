package lt.selmera.chart.engine;

import java.util.Locale;

/**
 * Chart base
 * 
 */

public interface Chart<GeneralProjector extends Projector> extends View,ChartEntity{

    void addPlugin(ChartPlugin plugin);

    LegendEntry[] createLegendEntries();

     Locale getLocale();

    boolean isDraftMode();

    /**
     * AbstractGrid clones the returned projector before changing its projection area.
     */
    GeneralProjector projector();

    void removePlugin(ChartPlugin plugin);

    /**
      * Whether this chart interaction performance could be favored by the sacrifice of output image quality.
      */
     void setDraftMode(boolean draftMode);

    /**
     * Sets the Locale.
     *
     * @param locale the locale
     */
    void setLocale(Locale locale);

 }
