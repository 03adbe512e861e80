/*
 * Holds one bill line as plain fields. value is stored as given and is not derived from qty and
 * rate here, so callers must keep the three consistent.
 */
package com.mellatix.mobile.posbakery;

/** A line of a bill: item, quantity, rate and value. */
public class itemDescription {

	private String item;
	private double qty;
	private double rate;
	private double value;

	public String getItem() {
		return item;
	}

	public void setItem(String item) {
		this.item = item;
	}

	public double getQty() {
		return qty;
	}

	public void setQty(double qty) {
		this.qty = qty;
	}

	public double getRate() {
		return rate;
	}

	public void setRate(double rate) {
		this.rate = rate;
	}

	public double getValue() {
		return value;
	}

	public void setValue(double value) {
		this.value = value;
	}
}
