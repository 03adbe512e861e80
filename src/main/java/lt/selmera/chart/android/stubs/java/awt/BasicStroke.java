/*
 * Holds the settings of a line stroke: width, end cap, line join, miter limit and an optional dash
 * pattern with its phase. The constructors without an argument, or with fewer arguments, fill in
 * cap CAP_SQUARE, join JOIN_MITER, miter limit 10 and no dashes. The full constructor checks every
 * argument before storing any field.
 */
package lt.selmera.chart.android.stubs.java.awt;

public class BasicStroke implements Stroke {

    public static final int CAP_BUTT = 0;
    public static final int CAP_ROUND = 1;
    public static final int CAP_SQUARE = 2;
    /**
     * JOIN_BEVEL and CAP_SQUARE share the value 2, so cap and join are checked separately and
     * can't be told apart by value alone.
     */
    public static final int JOIN_BEVEL = 2;
    public static final int JOIN_MITER = 0;
    public static final int JOIN_ROUND = 1;

    private float width;
    private int cap;
    private int join;
    private float miterlimit;
    private float dash[];
    private float dashPhase;

    public BasicStroke() {
        this(1.0F, CAP_SQUARE, JOIN_MITER, 10.0F, null, 0.0F);
    }

    public BasicStroke(float width) {
        this(width, CAP_SQUARE, JOIN_MITER, 10.0F, null, 0.0F);
    }

    public BasicStroke(float width, int cap, int join) {
        this(width, cap, join, 10.0F, null, 0.0F);
    }

    public BasicStroke(float width, int cap, int join,
            float miterlimit, float[] dashes, float dash_phase) {

        // A width of zero is allowed; only negative widths are rejected.
        if (width < 0.0F) {
            throw new IllegalArgumentException("width shoud be positive");
        }

        if (cap != CAP_BUTT
                && cap != CAP_ROUND
                && cap != CAP_SQUARE) {
            throw new IllegalArgumentException("cap is not either CAP_BUTT,"
                    + " CAP_ROUND or CAP_SQUARE");
        }

        // The miter limit is checked only for JOIN_MITER; with round or bevel joins any value,
        // even below 1, is kept.
        if (join == JOIN_MITER) {
            if (miterlimit < 1.0F) {
                throw new IllegalArgumentException("miterlimit is less than 1 "
                        + "and join is JOIN_MITER");
            }
        } else if (join != JOIN_ROUND && join != JOIN_BEVEL) {
            throw new IllegalArgumentException("join is not either JOIN_ROUND, "
                    + "JOIN_BEVEL, or JOIN_MITER");
        }

        // The dash phase and the lengths are checked only when a pattern is given, and at least
        // one length must be positive: {0, 0} fails, {0, 4} passes.
        if (dashes != null) {
            if (dash_phase < 0.0F) {
                throw new IllegalArgumentException("negative dash phase");
            }
            boolean zero = true;
            for (float dash : dashes) {
                if (dash > 0.0) {
                    zero = false;
                } else if (dash < 0.0) {
                    throw new IllegalArgumentException("the length of dash is negative");
                }
            }
            if (zero) {
                throw new IllegalArgumentException("dash lengths are all zero");
            }
        }
        this.width = width;
        this.cap = cap;
        this.join = join;
        this.miterlimit = miterlimit;
        this.dashPhase = dash_phase;
        if (dashes != null) {
            // The array is copied here and again in getDashArray, so neither the caller's array
            // nor the returned one can alter the stored pattern.
            this.dash = dashes.clone();
        }
    }

    public float[] getDashArray() {
        return (dash == null) ? null : dash.clone();
    }

    public float getDashPhase() {
        return dashPhase;
    }

    public int getEndCap() {
        return cap;
    }

    public int getLineJoin() {
        return join;
    }

    public float getLineWidth() {
        return width;
    }

    public float getMiterLimit() {
        return miterlimit;
    }
}
