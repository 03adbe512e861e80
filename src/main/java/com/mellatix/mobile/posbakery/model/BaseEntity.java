/*
 * Common base of the stored entities; it gives each one an id column that ORMLite generates on
 * insert, and the id is 0 before then.
 */
package com.mellatix.mobile.posbakery.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class BaseEntity implements Serializable {

	private static final long serialVersionUID = 4311726471829346751L;

	public static final String ID_FIELD = "id";

	@DatabaseField(columnName = ID_FIELD, generatedId = true)
	private long id;

	public BaseEntity() {
	}

	/**
	 * Unboxes the argument, so a null id throws NullPointerException.
	 */
	public BaseEntity(Long id) {
		this.id = id;
	}

	public long getId() {
		return id;
	}

}
