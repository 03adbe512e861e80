/*
 * Stores the store's contact details and currency as one ORMLite table row, with a text column for
 * each field. Rows are keyed by the generated id inherited from BaseEntity. Each column name is a
 * public constant, so queries can use the same name that the annotation maps. Every getter and
 * setter only reads or writes its own field; nothing is validated or formatted here.
 */
package com.mellatix.mobile.posbakery.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class AppSetting extends BaseEntity implements Serializable {

	private static final long serialVersionUID = -2207348536722911740L;

	/**
	 * The annotations below take their column names from these constants, so changing one changes
	 * both the column mapping and any query built from that constant.
	 */
	public static final String STORE_NAME_FIELD = "store_name";
	public static final String CONTACT_NAME_FIELD = "contact_name";
	public static final String STREET1_FIELD = "street1";
	public static final String STREET2_FIELD = "street2";
	public static final String SUBURB_FIELD = "suburb";
	public static final String CITY_FIELD = "city";
	public static final String POSTCODE_FIELD = "postcode";
	public static final String STATE_FIELD = "state";
	public static final String COUNTRY_FIELD = "country";
	public static final String PHONE_FIELD = "phone";
	public static final String CURRENCY_FIELD = "currency";

	/**
	 * Each column declares "" as its ORMLite default value; the Java field itself stays null until
	 * it is set or loaded.
	 */
	@DatabaseField(columnName = STORE_NAME_FIELD, defaultValue = "")
	private String storeName;

	@DatabaseField(columnName = CONTACT_NAME_FIELD, defaultValue = "")
	private String contactName;

	@DatabaseField(columnName = STREET1_FIELD, defaultValue = "")
	private String street1;

	@DatabaseField(columnName = STREET2_FIELD, defaultValue = "")
	private String street2;

	@DatabaseField(columnName = SUBURB_FIELD, defaultValue = "")
	private String suburb;

	@DatabaseField(columnName = CITY_FIELD, defaultValue = "")
	private String city;

	@DatabaseField(columnName = POSTCODE_FIELD, defaultValue = "")
	private String postcode;

	@DatabaseField(columnName = STATE_FIELD, defaultValue = "")
	private String state;

	@DatabaseField(columnName = COUNTRY_FIELD, defaultValue = "")
	private String country;

	@DatabaseField(columnName = PHONE_FIELD, defaultValue = "")
	private String phone;

	/**
	 * Stored as free text; nothing here checks it against any list of currencies.
	 */
	@DatabaseField(columnName = CURRENCY_FIELD, defaultValue = "")
	private String currency;

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getStreet1() {
		return street1;
	}

	public void setStreet1(String street1) {
		this.street1 = street1;
	}

	public String getStreet2() {
		return street2;
	}

	public void setStreet2(String street2) {
		this.street2 = street2;
	}

	public String getSuburb() {
		return suburb;
	}

	public void setSuburb(String suburb) {
		this.suburb = suburb;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getPostcode() {
		return postcode;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

}
