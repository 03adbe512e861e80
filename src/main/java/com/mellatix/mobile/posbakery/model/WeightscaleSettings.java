package com.mellatix.mobile.posbakery.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class WeightscaleSettings extends BaseEntity implements Serializable {

	private static final long serialVersionUID = -2233984227379846699L;
	public static final String WEIGHT_IP_FIELD = "weightip";
	public static final String WEIGHT_PORT_FIELD = "weightport";
	public static final String READING_COUNT_FIELD = "readingcount";
	public static final String READING_DIGIT_FIELD = "readingdigit";
	public static final String READING_FORMATE_FIELD = "readingformat";
	

	/**
	 * These defaults are column defaults in the generated table. An instance built with new starts
	 * with null strings and zero ints until it is set or loaded.
	 */
	@DatabaseField(columnName = WEIGHT_IP_FIELD, defaultValue = "192.168.1.117")
	private String weightip;

	/**
	 * The port is kept as text, so it must be parsed to an integer before it is used. A
	 * non-numeric value only fails at that point, not when it is saved.
	 */
	@DatabaseField(columnName = WEIGHT_PORT_FIELD, defaultValue = "20109")
	private String weightport;

	@DatabaseField(columnName = READING_COUNT_FIELD, defaultValue = "5")
	private int readingcount;

	@DatabaseField(columnName = READING_DIGIT_FIELD, defaultValue = "6")
	private int readingdigit;

	@DatabaseField(columnName = READING_FORMATE_FIELD, defaultValue = "0")
	private int readingformat;

	/**
	 * @return the weightip
	 */
	public String getWeightip() {
		return weightip;
	}

	/**
	 * @param weightip
	 *            the weightip to set
	 */
	public void setWeightip(String weightip) {
		this.weightip = weightip;
	}

	/**
	 * @return the weightport
	 */
	public String getWeightport() {
		return weightport;
	}

	/**
	 * @param weightport
	 *            the weightport to set
	 */
	public void setWeightport(String weightport) {
		this.weightport = weightport;
	}

	/**
	 * @return the readingcount
	 */
	public int getReadingcount() {
		return readingcount;
	}

	/**
	 * @param readingcount
	 *            the readingcount to set
	 */
	public void setReadingcount(int readingcount) {
		this.readingcount = readingcount;
	}

	/**
	 * @return the readingdigit
	 */
	public int getReadingdigit() {
		return readingdigit;
	}

	/**
	 * @param readingdigit
	 *            the readingdigit to set
	 */
	public void setReadingdigit(int readingdigit) {
		this.readingdigit = readingdigit;
	}

	/**
	 * @return the readingformat
	 */
	public int getReadingformat() {
		return readingformat;
	}

	/**
	 * @param readingformat
	 *            the readingformat to set
	 */
	public void setReadingformat(int readingformat) {
		this.readingformat = readingformat;
	}

}
