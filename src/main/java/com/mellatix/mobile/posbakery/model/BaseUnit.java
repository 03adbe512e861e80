/*
 * Maps one ORMLite table row that holds a single unit name; Product and Ladger rows point at these
 * rows through foreign columns.
 */
package com.mellatix.mobile.posbakery.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class BaseUnit extends BaseEntity implements Serializable {

	/**
	 * This constant has the same name as Product.BASE_UNIT_FIELD but a different value, so qualify
	 * it with the class when building queries.
	 */
	public static final String BASE_UNIT_FIELD = "base_unit";
	private static final long serialVersionUID = 1372035646905288923L;

	@DatabaseField(columnName = BASE_UNIT_FIELD, defaultValue = "")
	private String baseUnitName;

	public String getBaseUnitName() {
		return baseUnitName;
	}

	public void setBaseUnitName(final String baseUnitName) {
		this.baseUnitName = baseUnitName;
	}

}
