/*
 * Event raised on a Component. COMPONENT_RESIZED is the only event id it defines.
 */
package lt.selmera.chart.android.stubs.java.awt.event;

import lt.selmera.chart.android.stubs.java.awt.AWTEvent;
import lt.selmera.chart.android.stubs.java.awt.Component;

public class ComponentEvent extends AWTEvent {
	
	private static final long serialVersionUID = -700819605074183732L;
	
	public static final int COMPONENT_RESIZED = 101;

	public ComponentEvent(Component source, int id) {
		super(source, id);
	}

	/**
	 * The instanceof check gives null when source is null or not a Component.
	 */
	public Component getComponent() {
		return source instanceof Component ? (Component) source : null;
	}
}
