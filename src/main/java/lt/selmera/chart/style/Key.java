package lt.selmera.chart.style;

import java.io.Serializable;

/**
 * The {@link Key} is a key into the {@link Stylesheet}. Starting with the 
 * {@linkplain #getAttribute() attribute name} and the the tag name into which the attribute object is stored.
 * A tag can be compared to the short name of a class. And the attribute describes an instance of this class.<br>
 * So a tag with name {@code "axis"} and a attribute with name {@code paint} will describe the paint instance used
 * to give an axis a color.<br>
 *Keys are build using the {@linkplain #Key(String, String)} constructor. Using a String key in the {@link Stylesheet}
 * results in constructing a valid Key.
 * 
 */
public class Key implements Serializable {
	/**
	 * The serialversionUID.
	 */
	private static final long serialVersionUID = -13434669237626296L;
	/**
	 * These fields are package-visible and mutable. Assigning tag or attribute directly leaves
	 * hashCode stale. Changing a key that is already stored in a hash table makes its entry
	 * unreachable.
	 */
	String tag;
	String attribute;
	int hashCode;
	/**
	 * The attribute hash is cached so that setTag can rehash without rehashing the attribute.
	 */
	private int attributeHashCode;

	/**
	 * Construct a Key using a name into a tag and an attribute name.
	 * @param tag the name into which the attribute object is stored
	 * @param attribute the name of the attribute.
	 */
	public Key(String tag, String attribute) {
		// Neither argument may be null, because reset calls hashCode on both and would throw.
		reset(tag, attribute);
	}

	/**
	 * Check whether the given object is a key with the same tag and attribute.
	 * @param o the object to check equality for.
	 * @return {@code true} if the object is a {@link Key} with the same tag and attribute as this key.
	 */
	@Override
	public boolean equals(Object o) {
		// A null or non-Key argument gives false, because instanceof is false for null.
		return o instanceof Key ? equals((Key)o) : false;
	}

	/**
	 * Compare the key that's given to this key's attribute and tag name.
	 * @param key the key to check for
	 * @return {@code true} if the tag and attribute is the same as the one that was given in the contructor.
	 */
	protected boolean equals(Key key) {
		// Compares by string content, not identity. A null key throws here, but only when this
		// overload is called directly.
		return key.tag.equals(this.tag) && key.attribute.equals(this.attribute);
	}

	/**
	 * The attribute name.
	 * @return {@linkplain #Key(String, String)}
	 */
	public String getAttribute() {
		return attribute;
	}

	/**
	 * The tag name.
	 * @return {@linkplain #Key(String, String)}
	 */
	public String getTag() {
		return tag;
	}

	/**
	 * Is the hashcode of this key. Using the calculated hashcode for the {@linkplain #getTag() tag} 
	 * and {@linkplain #getAttribute() attribute}, the hashcode results in XORing these hashes.
	 * @return the hash of this key.
	 */
	@Override
	public int hashCode() {
		return hashCode;
	}

	/**
	 * Rebuild this key using a new tag name and a new attribute name.
	 * @param tag the new tag name
	 * @param attribute the new attribute name
	 */
	void reset(String tag, String attribute) {
		this.tag = tag;
		this.attribute = attribute;
		attributeHashCode = attribute.hashCode();
		// XOR is symmetric, so Key("a","b") and Key("b","a") get the same hash and are told apart
		// only by equals. A key whose tag equals its attribute hashes to 0.
		hashCode = tag.hashCode() ^ attributeHashCode;
	}

	/**
	 * Reset the tag name of this key.
	 * @param tag specifies the new tag name.
	 */
	void setTag(String tag) {
		// This changes the hash, so it must not be called on a key while it is stored in a hash
		// table.
		this.tag = tag;
		hashCode = tag.hashCode() ^ attributeHashCode;
	}

	@Override
	public String toString() {
		// This form is not unique: Key("axis.title","x") and Key("axis","title.x") both print
		// "axis.title.x".
		return tag + "." + attribute;
	}
}
