/*
 * Maps twelve integer compositing rules onto Android's PorterDuff modes and pairs each rule with
 * an extra alpha between 0 and 1. The twelve shared instances carry alpha 1 and are what
 * getInstance(rule) returns. getInstance(rule, alpha) reuses them when alpha is exactly 1 and
 * builds a new instance for any other alpha. An unknown rule throws IllegalArgumentException on
 * either path.
 */
package lt.selmera.chart.android.stubs.java.awt;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/**
 * <p>The basic alpha compositing rules (Porter-Duff) with an extra alpha. It is itself the
 * <code>android.graphics.Xfermode</code> of its rule, so it can be set on a <code>Paint</code> directly;
 * the extra alpha is multiplied into the paint's colour.</p>
 */
public final class AlphaComposite extends PorterDuffXfermode implements Composite {

	public static final int CLEAR = 1;
	public static final int SRC = 2;
	public static final int SRC_OVER = 3;
	public static final int DST_OVER = 4;
	public static final int SRC_IN = 5;
	public static final int DST_IN = 6;
	public static final int SRC_OUT = 7;
	public static final int DST_OUT = 8;
	public static final int DST = 9;
	public static final int SRC_ATOP = 10;
	public static final int DST_ATOP = 11;
	public static final int XOR = 12;

	/**
	 * Shared instances with extra alpha 1.0, built when the class loads; each one passes its rule
	 * to the PorterDuffXfermode superclass through toMode.
	 */
	public static final AlphaComposite Clear = new AlphaComposite(CLEAR);
	public static final AlphaComposite Src = new AlphaComposite(SRC);
	public static final AlphaComposite SrcOver = new AlphaComposite(SRC_OVER);
	public static final AlphaComposite DstOver = new AlphaComposite(DST_OVER);
	public static final AlphaComposite SrcIn = new AlphaComposite(SRC_IN);
	public static final AlphaComposite DstIn = new AlphaComposite(DST_IN);
	public static final AlphaComposite SrcOut = new AlphaComposite(SRC_OUT);
	public static final AlphaComposite DstOut = new AlphaComposite(DST_OUT);
	public static final AlphaComposite Dst = new AlphaComposite(DST);
	public static final AlphaComposite SrcAtop = new AlphaComposite(SRC_ATOP);
	public static final AlphaComposite DstAtop = new AlphaComposite(DST_ATOP);
	public static final AlphaComposite Xor = new AlphaComposite(XOR);

	private final int rule;

	private final float extraAlpha;

	private AlphaComposite(int rule) {
		this(rule, 1.0f);
	}

	private AlphaComposite(int rule, float alpha) {
		// toMode is static because it must run before the superclass is built; an unknown rule
		// therefore throws there, before alpha is checked.
		super(toMode(rule));
		// Accepts 0.0 to 1.0 inclusive, so 1.5f or -0.1f throws.
		if (alpha < 0.0f || alpha > 1.0f) {
			throw new IllegalArgumentException("alpha value out of range");
		}
		this.rule = rule;
		this.extraAlpha = alpha;
	}

	private static PorterDuff.Mode toMode(int rule) {
		switch (rule) {
		case CLEAR:
			return PorterDuff.Mode.CLEAR;
		case SRC:
			return PorterDuff.Mode.SRC;
		case SRC_OVER:
			return PorterDuff.Mode.SRC_OVER;
		case DST_OVER:
			return PorterDuff.Mode.DST_OVER;
		case SRC_IN:
			return PorterDuff.Mode.SRC_IN;
		case DST_IN:
			return PorterDuff.Mode.DST_IN;
		case SRC_OUT:
			return PorterDuff.Mode.SRC_OUT;
		case DST_OUT:
			return PorterDuff.Mode.DST_OUT;
		case DST:
			return PorterDuff.Mode.DST;
		case SRC_ATOP:
			return PorterDuff.Mode.SRC_ATOP;
		case DST_ATOP:
			return PorterDuff.Mode.DST_ATOP;
		case XOR:
			return PorterDuff.Mode.XOR;
		default:
			throw new IllegalArgumentException("unknown composite rule");
		}
	}

	/**
	 * Creates an <code>AlphaComposite</code> object with the specified rule.
	 */
	public static AlphaComposite getInstance(int rule) {
		// Returns the shared instance instead of a new one, so getInstance(SRC_OVER) == SrcOver
		// holds.
		switch (rule) {
		case CLEAR:
			return Clear;
		case SRC:
			return Src;
		case SRC_OVER:
			return SrcOver;
		case DST_OVER:
			return DstOver;
		case SRC_IN:
			return SrcIn;
		case DST_IN:
			return DstIn;
		case SRC_OUT:
			return SrcOut;
		case DST_OUT:
			return DstOut;
		case DST:
			return Dst;
		case SRC_ATOP:
			return SrcAtop;
		case DST_ATOP:
			return DstAtop;
		case XOR:
			return Xor;
		default:
			throw new IllegalArgumentException("unknown composite rule");
		}
	}

	/**
	 * Creates an <code>AlphaComposite</code> object with the specified rule and the constant alpha
	 * to multiply with the alpha of the source.
	 */
	public static AlphaComposite getInstance(int rule, float alpha) {
		// The comparison is exact: 1.0f reuses the shared instance, while 0.999f makes a new one.
		// For example, getInstance(SRC_OVER, 0.5f) builds a fresh object with mode SRC_OVER and
		// alpha 0.5.
		if (alpha == 1.0f) {
			return getInstance(rule);
		}
		return new AlphaComposite(rule, alpha);
	}

	public float getAlpha() {
		return extraAlpha;
	}

	public int getRule() {
		return rule;
	}

	@Override
	public int hashCode() {
		// Multiplies the alpha's float bits by 31 and adds the rule number, so the hash uses the
		// same two fields that equals compares.
		return (Float.floatToIntBits(extraAlpha) * 31 + rule);
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof AlphaComposite)) {
			return false;
		}
		AlphaComposite ac = (AlphaComposite) obj;
		// Two instances built separately by getInstance(rule, alpha) with the same rule and alpha
		// are equal, though they are different objects.
		return rule == ac.rule && extraAlpha == ac.extraAlpha;
	}
}
