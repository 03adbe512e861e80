package lt.selmera.chart.style.enums;

/**
 * <p>Title: TitlePosition </p>
 * <p>Description: Describes a title position. </p>
 */
public enum TitlePosition implements StyleObject {
    /**
     * Title position is inline with x axis title
     */
    INLINE,

    /**
     * Title position is below x axis title, so the two titles are displayed as rows
     */
    BELOW
}
