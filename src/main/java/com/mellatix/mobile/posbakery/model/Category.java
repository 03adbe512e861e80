/*
 * Persists a named category and exposes the products that refer to it. ORMLite fills the product
 * collection from Product rows whose categoryType column points at this category.
 */
package com.mellatix.mobile.posbakery.model;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class Category extends BaseEntity implements Serializable {

	private static final long serialVersionUID = -466576459096510102L;

	public static final String CATEGORY_NAME_FIELD = "category_name";

	@DatabaseField(columnName = CATEGORY_NAME_FIELD, defaultValue = "")
	private String categoryName;

	/**
	 * The collection is lazy, so loading a category reads no products and each iteration or size
	 * call queries the product table. It is null on a category built with new until ORMLite
	 * assigns one.
	 */
	@ForeignCollectionField(eager = false)
	private ForeignCollection<Product> selectProductsCategory;

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(final String categoryName) {
		this.categoryName = categoryName;
	}

	public ForeignCollection<Product> getSelectProductsCategory() {
		return selectProductsCategory;
	}

	public void setSelectProductsCategory(
			final ForeignCollection<Product> selectProductsCategory) {
		this.selectProductsCategory = selectProductsCategory;
	}

}
