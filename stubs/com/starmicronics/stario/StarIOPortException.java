package com.starmicronics.stario;

/**
 * Stand-in for Star Micronics' StarIO SDK (no registry serves it): the error of a Star printer's port.
 * Only what the app (DaoService) calls.
 */
public class StarIOPortException extends Exception {

	private static final long serialVersionUID = 1L;

	public StarIOPortException(String message) {
		super(message);
	}
}
