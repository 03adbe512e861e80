/*
 * Adds a modifier bitmask and a consumed flag to component events. isControlDown and isShiftDown
 * test the bits defined here.
 */
package lt.selmera.chart.android.stubs.java.awt.event;

import lt.selmera.chart.android.stubs.java.awt.Component;

public class InputEvent extends ComponentEvent {
	
	private static final long serialVersionUID = -8971192133742125572L;
	
	public static final int ALT_DOWN_MASK = 1 << 9;
	public static final int BUTTON1_DOWN_MASK = 1 << 10;
	public static final int BUTTON2_DOWN_MASK = 1 << 11;
	public static final int BUTTON3_DOWN_MASK = 1 << 12;
    public static final int CTRL_DOWN_MASK = 1 << 7;
    public static final int SHIFT_DOWN_MASK = 1 << 6;
    
    protected int modifiers;

	protected InputEvent(Component source, int id, long when, int modifiers) {
		super(source, id);
		this.modifiers = modifiers;
	}
	
    /**
     * Sets the consumed field inherited from the superclass, which isConsumed reads back. Nothing
     * here clears it again.
     */
    public void consume() {
    	consumed = true;
    }

	public int getModifiersEx() {
		return modifiers;
	}
	
	public boolean isConsumed() {
        return consumed;
    }
	
	/**
	 * A single bit test. With modifiers = CTRL_DOWN_MASK | SHIFT_DOWN_MASK = 128 | 64 = 192, both
	 * this method and isShiftDown return true.
	 */
	public boolean isControlDown() {
		return (modifiers & CTRL_DOWN_MASK) != 0;
    }
	
	public boolean isShiftDown() {
		return (modifiers & SHIFT_DOWN_MASK) != 0;
    }
}
