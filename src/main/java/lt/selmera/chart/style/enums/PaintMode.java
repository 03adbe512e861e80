package lt.selmera.chart.style.enums;

/**
 * Defines a paint mode
 */
public enum PaintMode implements StyleObject {
    /**
     * Paint mode where fill color is used
     */
    FILL_PAINT {
        // toString gives a display label. name() and valueOf still use the constant name, not this
        // text.
        public String toString() {
            return "Fill paint";
        }

    },
    /**
     * Paint mode where gradient relationship is used
     */
    GRADIENT_PAINT {
        public String toString() {
            return "Gradient paint";
        }

    },
    /**
     * Paint mode where hatch fill is used
     */
    HATCH_PAINT {
        public String toString() {
            return "Hatch paint";
        }

    },
    /**
     * Paint mode where image paint is used
     */
    IMAGE_PAINT {
        public String toString() {
            return "Image paint";
        }

    }
}
