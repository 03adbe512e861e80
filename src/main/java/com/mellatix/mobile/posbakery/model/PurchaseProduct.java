/*
 * Stores one line item of a purchase: short and long names, a unit price, a quantity, a line
 * total, an int item id, a unit name as text, and foreign links to the parent Purchase, a Vendor
 * and a Category. Purchase's lazy collection queries the purchaseForeign column, so an item saved
 * without it appears under no purchase. The names and the unit are copied as strings rather than
 * linked to Product or BaseUnit rows.
 */
package com.mellatix.mobile.posbakery.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class PurchaseProduct extends BaseEntity implements Serializable {

	public static final String PITEM_NAME_FIELD = "pitem_name";
	public static final String PITEM_LONG_NAME_FIELD = "pitem_long_name";
	public static final String PITEM_PRICE_FIELD = "pitem_price";
	public static final String PITEM_QTY_FIELD = "pitem_qty";
	public static final String PITEM_TTL_PRICE_FIELD = "pitem_ttl_price";
	public static final String PCATEGORY_FIELD = "pcategory";
	public static final String PURCHASE_FIELD = "purchase";
	public static final String PVENDOR_FIELD = "pvendor";
	public static final String PITEMID_FIELD = "pitmid";
	public static final String BASEUNIT_FIELD = "pbaseunt";

	private static final long serialVersionUID = 6610629708206326071L;

	@DatabaseField(columnName = PITEM_NAME_FIELD, defaultValue = "")
	private String pitemName;

	@DatabaseField(columnName = PITEM_LONG_NAME_FIELD, defaultValue = "")
	private String pitemLongName;

	/**
	 * This is a boxed Double and may be null, while the quantity below is a primitive that starts
	 * at 0.
	 */
	@DatabaseField(columnName = PITEM_PRICE_FIELD, defaultValue = "0")
	private Double pitemPrice;

	@DatabaseField(columnName = PITEM_QTY_FIELD, defaultValue = "0")
	private double pitemQty;

	/**
	 * This plain int is kept in the pitmid column, and no foreign constraint ties it to a product
	 * row.
	 */
	@DatabaseField(columnName = PITEMID_FIELD, defaultValue = "0")
	private int ppitmidd;

	/**
	 * The unit is stored as text, unlike Product, which links to a BaseUnit row.
	 */
	@DatabaseField(columnName = BASEUNIT_FIELD, defaultValue = "")
	private String pitmbaseunt;

	/**
	 * The total is stored as supplied, and nothing in the class checks it against the price and
	 * quantity.
	 */
	@DatabaseField(columnName = PITEM_TTL_PRICE_FIELD, defaultValue = "0")
	private Double pitemTtlPrice;

	/**
	 * With auto-refresh, loading an item runs a further query for its Purchase row.
	 */
	@DatabaseField(columnName = PURCHASE_FIELD, foreign = true, foreignAutoRefresh = true)
	private Purchase purchaseForeign;

	/**
	 * This vendor is stored separately from the parent purchase's vendor and is not kept in step
	 * with it.
	 */
	@DatabaseField(columnName = PVENDOR_FIELD, foreign = true, foreignAutoRefresh = true)
	private Vendor pvendorForeign;

	@DatabaseField(columnName = PCATEGORY_FIELD, foreign = true, foreignAutoRefresh = true)
	private Category pcatForeign;

	public int getPpitmidd() {
		return ppitmidd;
	}

	public void setPpitmidd(int ppitmidd) {
		this.ppitmidd = ppitmidd;
	}

	public String getPitmbaseunt() {
		return pitmbaseunt;
	}

	public void setPitmbaseunt(String pitmbaseunt) {
		this.pitmbaseunt = pitmbaseunt;
	}

	public Vendor getPvendorForeign() {
		return pvendorForeign;
	}

	public void setPvendorForeign(Vendor pvendorForeign) {
		this.pvendorForeign = pvendorForeign;
	}

	public double getPitemQty() {
		return pitemQty;
	}

	public void setPitemQty(double pitemQty) {
		this.pitemQty = pitemQty;
	}

	public String getPitemName() {
		return pitemName;
	}

	public void setPitemName(final String pitemName) {
		this.pitemName = pitemName;
	}

	public String getPitemLongName() {
		return pitemLongName;
	}

	public void setPitemLongName(String pitemLongName) {
		this.pitemLongName = pitemLongName;
	}

	public Double getPitemPrice() {
		return pitemPrice;
	}

	public void setPitemPrice(Double pitemPrice) {
		this.pitemPrice = pitemPrice;
	}

	public Double getPitemTtlPrice() {
		return pitemTtlPrice;
	}

	public void setPitemTtlPrice(Double pitemTtlPrice) {
		this.pitemTtlPrice = pitemTtlPrice;
	}

	public Purchase getPurchaseForeign() {
		return purchaseForeign;
	}

	public void setPurchaseForeign(Purchase purchaseForeign) {
		this.purchaseForeign = purchaseForeign;
	}

	public Category getPcatForeign() {
		return pcatForeign;
	}

	public void setPcatForeign(Category pcatForeign) {
		this.pcatForeign = pcatForeign;
	}

}
