package com.starmicronics.stario;

/**
 * Stand-in for Star Micronics' StarIO SDK (no registry serves it): a Star printer's status, as
 * StarIOPort.retreiveStatus reads it. Only what the app (DaoService) calls.
 */
public class StarPrinterStatus {

	public boolean offline;
	public boolean coverOpen;
	public boolean receiptPaperEmpty;
}
