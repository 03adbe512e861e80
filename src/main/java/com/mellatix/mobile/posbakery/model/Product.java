/*
 * Maps a sellable product row: names, an image string, a retail price, a tax rate, an int sequence
 * value, three further string fields, and foreign links to a BaseUnit and a Category. Category's
 * lazy product collection is filled from this table through categoryType, so renaming that column
 * or field affects both classes. Loading a product also runs queries for its unit and category
 * rows.
 */
package com.mellatix.mobile.posbakery.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class Product extends BaseEntity implements Serializable {

	public static final String PRD_SEQUENCE_FIELD = "seqid";
	public static final String CATEGORY_FIELD = "categoryType";
	/**
	 * This constant has the same name as BaseUnit.BASE_UNIT_FIELD but a different value; here it
	 * names the foreign column in the product table.
	 */
	public static final String BASE_UNIT_FIELD = "baseUnitType";
	public static final String BASE_FIELD = "base";
	public static final String WEIGHT_AUTO_FIELD = "weightAuto";
	public static final String PRICE_EDIT_FIELD = "prdPriceEdit";
	public static final String PRD_TAXRATE_FIELD = "prdTaxrate";
	public static final String PRD_SHORT_NAME_FIELD = "prdShortName";
	public static final String PRD_LONG_NAME_FIELD = "prdLongName";
	public static final String PRD_IMAGE_FIELD = "prdImage";
	public static final String PRD_RETAIL_PRICE_FIELD = "prdRetailPrice";

	private static final long serialVersionUID = 8094267261255720889L;

	/**
	 * There is no default value, and the primitive int is 0 on a new object.
	 */
	@DatabaseField(columnName = PRD_SEQUENCE_FIELD)
	private int prdseq;

	/**
	 * These flags are stored as strings, not booleans, so readers must compare them against the
	 * exact text the writers store. Empty is the column default.
	 */
	@DatabaseField(columnName = WEIGHT_AUTO_FIELD, defaultValue = "")
	private String weightAuto;

	@DatabaseField(columnName = PRICE_EDIT_FIELD, defaultValue = "")
	private String prdPriceEdit;

	/**
	 * This is a boxed Double, so the getter can return null on an object that was never set or
	 * loaded. Unboxing such a value throws NullPointerException, and the same holds for
	 * prdRetailPrice.
	 */
	@DatabaseField(columnName = PRD_TAXRATE_FIELD, defaultValue = "0")
	private Double prdTaxRate;

	@DatabaseField(columnName = PRD_RETAIL_PRICE_FIELD, defaultValue = "0")
	private Double prdRetailPrice;

	@DatabaseField(columnName = PRD_SHORT_NAME_FIELD, defaultValue = "")
	private String prdShortName;

	@DatabaseField(columnName = PRD_LONG_NAME_FIELD, defaultValue = "")
	private String prdLongName;

	@DatabaseField(columnName = PRD_IMAGE_FIELD, defaultValue = "")
	private String prdImage;

	/**
	 * This plain string sits next to the foreign baseUnitType, and the class does not keep the two
	 * consistent.
	 */
	@DatabaseField(columnName = BASE_FIELD, defaultValue = "")
	private String base;

	@DatabaseField(columnName = BASE_UNIT_FIELD, foreign = true, foreignAutoRefresh = true)
	private BaseUnit baseUnitType;

	/**
	 * Category's foreign collection finds a category's products through this column.
	 */
	@DatabaseField(columnName = CATEGORY_FIELD, foreign = true, foreignAutoRefresh = true)
	private Category categoryType;

	public int getPrdseq() {
		return prdseq;
	}

	public void setPrdseq(int prdseq) {
		this.prdseq = prdseq;
	}

	public String getWeightAuto() {
		return weightAuto;
	}

	public void setWeightAuto(String weightAuto) {
		this.weightAuto = weightAuto;
	}

	public String getPrdPriceEdit() {
		return prdPriceEdit;
	}

	public void setPrdPriceEdit(String prdPriceEdit) {
		this.prdPriceEdit = prdPriceEdit;
	}

	public Double getPrdTaxRate() {
		return prdTaxRate;
	}

	public void setPrdTaxRate(Double prdTaxRate) {
		this.prdTaxRate = prdTaxRate;
	}

	public String getPrdShortName() {
		return prdShortName;
	}

	public void setPrdShortName(String prdShortName) {
		this.prdShortName = prdShortName;
	}

	public String getPrdLongName() {
		return prdLongName;
	}

	public void setPrdLongName(String prdLongName) {
		this.prdLongName = prdLongName;
	}

	public String getPrdImage() {
		return prdImage;
	}

	public void setPrdImage(String prdImage) {
		this.prdImage = prdImage;
	}

	public Double getPrdRetailPrice() {
		return prdRetailPrice;
	}

	public void setPrdRetailPrice(Double prdRetailPrice) {
		this.prdRetailPrice = prdRetailPrice;
	}

	public String getBase() {
		return base;
	}

	public void setBase(String base) {
		this.base = base;
	}

	public BaseUnit getBaseUnitType() {
		return baseUnitType;
	}

	public void setBaseUnitType(BaseUnit baseUnitType) {
		this.baseUnitType = baseUnitType;
	}

	public Category getCategoryType() {
		return categoryType;
	}

	public void setCategoryType(Category categoryType) {
		this.categoryType = categoryType;
	}

}
