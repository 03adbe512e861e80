/*
 * Event that carries a command string, a timestamp and a modifier mask. Each constructor forwards
 * to the five-argument one, which stores them for the getters.
 */
package lt.selmera.chart.android.stubs.java.awt.event;

import lt.selmera.chart.android.stubs.java.awt.AWTEvent;

public class ActionEvent extends AWTEvent {

	private static final long serialVersionUID = -1345842121476689241L;
	
	/**
	 * Id of an action-performed event.
	 */
	public static final int ACTION_PERFORMED = 1001;
	protected String actionCommand;
	protected long when;
	protected int modifiers;

	public ActionEvent(Object source, int id, String command) {
		// Chains to the four-argument constructor with modifiers 0, which in turn sets when to 0.
		this(source, id, command, 0);
	}
	
	public ActionEvent(Object source, int id, String command, int modifiers) {
		this(source, id, command, 0, modifiers);
	}
	
	public ActionEvent(Object source, int id, String command, long when, int modifiers) {
		super(source, id);
		actionCommand = command;
		this.when = when;
		this.modifiers = modifiers;
	}

	public String getActionCommand() {
		return actionCommand;
	}

	public int getModifiers() {
		return modifiers;
	}

	public long getWhen() {
		return when;
	}
}
