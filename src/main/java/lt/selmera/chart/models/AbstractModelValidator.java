/*
 * Holds the settings used to validate and sort a data model: a validation switch that starts on, a
 * sort switch that starts off, a sort direction that starts ascending, and a key column type that
 * starts null. The checks themselves (validate, isSorted, isStackConsistent) are left to
 * subclasses, and the setters here only store values.
 */
package lt.selmera.chart.models;

import java.io.Serializable;

public abstract class AbstractModelValidator implements Serializable {
	private static final long serialVersionUID = 4097525288828440214L;

	protected boolean validate = true;

	protected boolean sortEnabled = false;

	protected SortDirection sortDirection = SortDirection.ASCENDING;

	protected DataColumnType keyType = null;

	public DataColumnType getKeyType() {
		return keyType;
	}

	public SortDirection getSortDirection() {
		return sortDirection;
	}

	public boolean isSortEnabled() {
		return sortEnabled;
	}

	public abstract boolean isSorted(DataColumnType type,
			SortDirection direction);

	public abstract boolean isStackConsistent();

	public boolean isValidationEnabled() {
		return validate;
	}

	public void setKeyType(DataColumnType keyType) {
		this.keyType = keyType;
	}

	public void setSortDirection(SortDirection sortDirection) {
		this.sortDirection = sortDirection;
	}

	public void setSortEnabled(boolean sortEnabled) {
		this.sortEnabled = sortEnabled;
	}

	public void setValidationEnabled(boolean validate) {
		this.validate = validate;
	}

	public abstract void validate(DataColumnType type);
}
