/*
 * Maps one line of a taken order to an ORMLite table row, with the same set of columns as
 * SaleProduct under to-prefixed names. Its tosaleForeign field stores the owning TakeOrder's id in
 * the takeorder column. TakeOrder's lazy foreign collection follows that field to find an order's
 * lines. Reading a row also loads its TakeOrder and Category, because both foreign fields
 * auto-refresh. The accessors only store and return values.
 */
package com.mellatix.mobile.posbakery.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class TakeOrderProduct extends BaseEntity implements Serializable{

	/**
	 * Fixed so serialized lines stay readable after fields change; altering it makes older
	 * serialized data fail to load.
	 */
	private static final long serialVersionUID = 7092086583947944730L;
	/**
	 * The owner-link column is named takeorder, not a to-prefixed name, so queries for an order's
	 * lines must filter on this exact value.
	 */
	public static final String TOSALE_FIELD = "takeorder";
	/**
	 * Same column name as in SaleProduct; each table has its own columns, so the two names do not
	 * clash.
	 */
	public static final String TOCATEGORY_FIELD = "category";
	public static final String TOITEM_LONG_NAME_FIELD = "toitem_long_name";
	public static final String TOITEM_NAME_FIELD = "toitem_name";
	public static final String TOITEM_PRICE_FIELD = "toitem_price";
	public static final String TOITEM_MAINPRICE_FIELD = "toitem_mainprice";
	public static final String TOITEM_TTL_PRICE_FIELD = "toitem_ttl_price";
	public static final String TOITEM_TAX_TTL_FIELD = "toitem_tax_ttl";
	public static final String TOITEM_TAX_FIELD = "toitem_tax";
	public static final String TOITEM_QTY_FIELD = "toitem_qty";



	@DatabaseField(columnName = TOITEM_NAME_FIELD, defaultValue = "")
	private String toitemName;


	/**
	 * Boxed Double, so a price that was never set is null in memory, and unboxing it in arithmetic
	 * throws NullPointerException despite the column default of 0.
	 */
	@DatabaseField(columnName = TOITEM_PRICE_FIELD, defaultValue = "0")
	private Double toitemPrice;


	@DatabaseField(columnName = TOITEM_MAINPRICE_FIELD, defaultValue = "0")
	private Double toitemmainprice;

	public Double getToitemPrice() {
		return toitemPrice;
	}
	public void setToitemPrice(Double toitemPrice) {
		this.toitemPrice = toitemPrice;
	}
	
	
	public Double getToitemmainprice() {
		return toitemmainprice;
	}
	public void setToitemmainprice(Double toitemmainprice) {
		this.toitemmainprice = toitemmainprice;
	}
	
	/**
	 * Stores the Category id; foreignAutoRefresh adds a query on each read to fill in the whole
	 * Category.
	 */
	@DatabaseField(columnName = TOCATEGORY_FIELD, foreign = true, foreignAutoRefresh = true)
	private Category tocatForeign;

	

	@DatabaseField(columnName = TOITEM_LONG_NAME_FIELD, defaultValue = "")
	private String toitemLongName;

	
	
	
	/**
	 * Must stay of type TakeOrder: it is the only TakeOrder-typed foreign field here, so ORMLite
	 * uses it to fill TakeOrder's product collection; foreignAutoRefresh also reloads the order
	 * each time a line is read.
	 */
	@DatabaseField(columnName = TOSALE_FIELD, foreign = true, foreignAutoRefresh = true)
	private TakeOrder tosaleForeign;
	public String getToitemName() {
		return toitemName;
	}


	/**
	 * Primitive double, unlike the boxed price fields, so an unset quantity reads as 0.0 rather
	 * than null.
	 */
	@DatabaseField(columnName = TOITEM_QTY_FIELD, defaultValue = "0")
	private double toitemQty;


	/**
	 * @return the toitemQty
	 */
	public double getToitemQty() {
		return toitemQty;
	}
	/**
	 * @param toitemQty the toitemQty to set
	 */
	public void setToitemQty(double toitemQty) {
		this.toitemQty = toitemQty;
	}
	public void setToitemName(String toitemName) {
		this.toitemName = toitemName;
	}



	@DatabaseField(columnName = TOITEM_TTL_PRICE_FIELD, defaultValue = "0")
	private Double toitemTtlPrice;



	public Double getToitemTtlPrice() {
		return toitemTtlPrice;
	}
	public void setToitemTtlPrice(Double toitemTtlPrice) {
		this.toitemTtlPrice = toitemTtlPrice;
	}

	@DatabaseField(columnName = TOITEM_TAX_TTL_FIELD, defaultValue = "0")
	private Double toitemTaxTtl;

	public Double getToitemTaxTtl() {
		return toitemTaxTtl;
	}
	public void setToitemTaxTtl(Double toitemTaxTtl) {
		this.toitemTaxTtl = toitemTaxTtl;
	}

	@DatabaseField(columnName = TOITEM_TAX_FIELD, defaultValue = "0")
	private Double toitemTax;


	public Double getToitemTax() {
		return toitemTax;
	}
	public void setToitemTax(Double toitemTax) {
		this.toitemTax = toitemTax;
	}



	/**
	 * @return the tosaleForeign
	 */
	public TakeOrder getTosaleForeign() {
		return tosaleForeign;
	}
	/**
	 * @param tosaleForeign the tosaleForeign to set
	 */
	public void setTosaleForeign(TakeOrder tosaleForeign) {
		this.tosaleForeign = tosaleForeign;
	}
	public Category getTocatForeign() {
		return tocatForeign;
	}
	public void setTocatForeign(Category tocatForeign) {
		this.tocatForeign = tocatForeign;
	}
	/**
	 * @return the toitemLongName
	 */
	public String getToitemLongName() {
		return toitemLongName;
	}
	/**
	 * @param toitemLongName the toitemLongName to set
	 */
	public void setToitemLongName(String toitemLongName) {
		this.toitemLongName = toitemLongName;
	}
}
