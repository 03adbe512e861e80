/*
 * Maps one line of a sale to an ORMLite table row: each annotated field becomes a column named by
 * the matching public constant, and the two foreign fields link the row to a Sale and a Category
 * by id. When a row is read through a DAO, ORMLite builds the object with the implicit no-argument
 * constructor and fills the fields. Because foreignAutoRefresh is set, it also loads the linked
 * Sale and Category with extra queries. The getters and setters only read and write fields; no
 * value is computed here.
 */
package com.mellatix.mobile.posbakery.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class SaleProduct extends BaseEntity implements Serializable{

	/**
	 * Fixed so serialized instances stay readable after fields are added or reordered; changing it
	 * makes older serialized data fail to load.
	 */
	private static final long serialVersionUID = -2935299684294912560L;
	/**
	 * Column names are public so queries can filter on the same names the annotations use;
	 * changing a value renames the schema column.
	 */
	public static final String SALE_FIELD = "sale";
	public static final String CATEGORY_FIELD = "category";
	public static final String ITEM_LONG_NAME_FIELD = "item_long_name";
	public static final String ITEM_NAME_FIELD = "item_name";
	public static final String ITEM_PRICE_FIELD = "item_price";
	public static final String ITEM_MAINPRICE_FIELD = "item_mainprice";
	public static final String ITEM_TTL_PRICE_FIELD = "item_ttl_price";
	public static final String ITEM_TAX_TTL_FIELD = "item_tax_ttl";
	public static final String ITEM_TAX_FIELD = "item_tax";
	public static final String ITEM_QTY_FIELD = "item_qty";



	@DatabaseField(columnName = ITEM_NAME_FIELD, defaultValue = "")
	private String itemName;


	/**
	 * Boxed Double, so a price that was never set is null in memory, and unboxing it in arithmetic
	 * throws NullPointerException even though the column has a default of 0.
	 */
	@DatabaseField(columnName = ITEM_PRICE_FIELD, defaultValue = "0")
	private Double itemPrice;


	@DatabaseField(columnName = ITEM_MAINPRICE_FIELD, defaultValue = "0")
	private Double itemmainprice;

	public Double getItemPrice() {
		return itemPrice;
	}
	public void setItemPrice(Double itemPrice) {
		this.itemPrice = itemPrice;
	}
	
	
	public Double getItemmainprice() {
		return itemmainprice;
	}
	public void setItemmainprice(Double itemmainprice) {
		this.itemmainprice = itemmainprice;
	}
	/**
	 * Stored as the Category's id in the category column; foreignAutoRefresh makes each read of
	 * this row run another query to fill in the whole Category.
	 */
	@DatabaseField(columnName = CATEGORY_FIELD, foreign = true, foreignAutoRefresh = true)
	private Category catForeign;

	public Category getCatForeign() {
		return catForeign;
	}

	public void setCatForeign(Category catForeign) {
		this.catForeign = catForeign;
	}

	@DatabaseField(columnName = ITEM_LONG_NAME_FIELD, defaultValue = "")
	private String itemLongName;

	public String getItemLongName() {
		return itemLongName;
	}

	public void setItemLongName(String itemLongName) {
		this.itemLongName = itemLongName;
	}



	public Sale getSaleForeign() {
		return saleForeign;
	}

	public void setSaleForeign(Sale saleForeign) {
		this.saleForeign = saleForeign;
	}

	/**
	 * Holds the owning Sale's id; with foreignAutoRefresh, reading many lines can cost one extra
	 * query per line to load each Sale.
	 */
	@DatabaseField(columnName = SALE_FIELD, foreign = true, foreignAutoRefresh = true)
	private Sale saleForeign;
	public String getItemName() {
		return itemName;
	}


	/**
	 * Primitive double, unlike the boxed price fields, so an unset quantity reads as 0.0 rather
	 * than null.
	 */
	@DatabaseField(columnName = ITEM_QTY_FIELD, defaultValue = "0")
	private double itemQty;


	public double getItemQty() {
		return itemQty;
	}
	public void setItemQty(double itemQty) {
		this.itemQty = itemQty;
	}
	public void setItemName(String itemName) {
		this.itemName = itemName;
	}



	@DatabaseField(columnName = ITEM_TTL_PRICE_FIELD, defaultValue = "0")
	private Double itemTtlPrice;



	public Double getItemTtlPrice() {
		return itemTtlPrice;
	}
	public void setItemTtlPrice(Double itemTtlPrice) {
		this.itemTtlPrice = itemTtlPrice;
	}

	@DatabaseField(columnName = ITEM_TAX_TTL_FIELD, defaultValue = "0")
	private Double itemTaxTtl;

	public Double getItemTaxTtl() {
		return itemTaxTtl;
	}
	public void setItemTaxTtl(Double itemTaxTtl) {
		this.itemTaxTtl = itemTaxTtl;
	}

	@DatabaseField(columnName = ITEM_TAX_FIELD, defaultValue = "0")
	private Double itemTax;


	public Double getItemTax() {
		return itemTax;
	}
	public void setItemTax(Double itemTax) {
		this.itemTax = itemTax;
	}



}
