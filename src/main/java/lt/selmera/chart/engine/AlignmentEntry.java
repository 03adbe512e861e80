/*
 * Pairs a vertical and a horizontal Alignment so the pair can serve as a key in hash-based
 * collections. There are no setters, so after construction equals compares both fields, with null
 * matching only null, and hashCode recomputes the same value from them on each call.
 */
package lt.selmera.chart.engine;

import lt.selmera.chart.style.enums.Alignment;

/**
 * Alignment entry to hold horizontal and vertical data as a entry,
 * for using it in collection like HashMap.
 *
 */
public class AlignmentEntry {
    private Alignment verticalAlignment;
    private Alignment horizontalAlignment;
    private int hash;

    public AlignmentEntry(Alignment verticalAlignment, Alignment horizontalAlignment) {
        this.verticalAlignment = verticalAlignment;
        this.horizontalAlignment = horizontalAlignment;
    }

    private int computeHash() {
        int hash = 0;
        // Vertical ordinal plus one goes in the bits above 8 and horizontal ordinal plus one
        // below, with null counting as 0; for example, vertical ordinal 2 and horizontal ordinal 0
        // give (3 << 8) + 1 = 769.
        hash += verticalAlignment != null ? (verticalAlignment.ordinal() + 1) << 8 : 0;
        hash += horizontalAlignment != null ? horizontalAlignment.ordinal() + 1 : 0;
        return hash;
    }

    public boolean equals(Object obj) {
        if (obj instanceof AlignmentEntry) {
            AlignmentEntry entry = (AlignmentEntry) obj;
            if ((entry.horizontalAlignment == null ?
                    horizontalAlignment == null :
                    entry.horizontalAlignment.equals(horizontalAlignment)) &&
                    (entry.verticalAlignment == null ?
                    verticalAlignment == null :
                    entry.verticalAlignment.equals(verticalAlignment)))
                return true;
        }
        return false;
    }

    public Alignment getHorizontalAlignment() {
        return horizontalAlignment;
    }

    public Alignment getVerticalAlignment() {
        return verticalAlignment;
    }

    public int hashCode() {
        return computeHash();
    }
}
