/*
 * Holds fixed option lists, currency symbols and country names, each list starting with an empty
 * entry.
 */
package com.mellatix.mobile.posbakery.db;

public class Constants {
	public static final String[] currency = new String[] { "", "Rs.", "$" };
	public static final String[] COUNTRIES = new String[] { "", "Australia",
			"Canada", "China", "India", "Japan", "Malaysia", "Nepal",
			"New Zealand", "Pakistan", "Singapore", "South Africa", "Srilanka",
			"UAE", "UK", "US" };
}
