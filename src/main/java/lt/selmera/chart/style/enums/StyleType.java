package lt.selmera.chart.style.enums;

/**
 * <p>Title: StyleType</p>
 * <p>Description: Defines a style type</p>
 **/
public enum StyleType {
    /**
     * <p>Title: TEXT</p>
     * <p>Description: Defines a text style modes, see {@link lt.selmera.chart.style.enums.TextPaintMode}</p>
     */
    TEXT,

    /**
     * <p>Title: PAINT</p>
     * <p>Description: Defines a paint mode type, see {@link lt.selmera.chart.style.enums.PaintMode}</p>
     */
    PAINT,

    /**
     * <p>Title: PALETTE</p>
     * <p>Description: Defines a palette mode used, see {@link lt.selmera.chart.style.enums.ColorPalette}</p>
     */
    PALETTE,

    /**
     * <p>Title: GRADIENT</p>
     * <p>Description: Defines a gradient style mode used</p>
     */
    GRADIENT,

    /**
     * <p>Title: HATCH</p>
     * <p>Description: Defines a hatch fill mode to be used, see {@link lt.selmera.chart.style.enums.HatchFillPalette}</p>
     */
    HATCH,

    /**
     * <p>Title: BACKGROUNDIMG</p>
     * <p>Description: Defines a drawing mode of background image, see {@link lt.selmera.chart.style.enums.ImagePaintMode}</p>
     */
    BACKGROUNDIMG,

    /**
     * <p>Title: TITLE</p>
     * <p>Description: Defines a title style mode used</p>
     */
    TITLE,

    /**
     * <p>Title: TICK</p>
     * <p>Description: Defines a tick style mode used</p>
     */
    TICK,

    /**
     * <p>Title: LABEL</p>
     * <p>Description: Defines a label style mode used</p>
     */
    LABEL,

    /**
     * <p>Title: ARROW</p>
     * <p>Description: Defines a arrow style mode used</p>
     */
    ARROW
}
