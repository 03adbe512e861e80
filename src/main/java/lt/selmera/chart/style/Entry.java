package lt.selmera.chart.style;

import java.io.Serializable;

/**
 * A serializable form of a {@link Stylesheet} value that can not be serialized itself,
 * stored together with its {@link Key}. Each subclass keeps the data needed to
 * build the value again in {@link #getValue()}.
 */
public abstract class Entry implements Serializable {

	/**
	 * The serialversionUID.
	 */
	private static final long serialVersionUID = 2630787254826402436L;

	/**
	 * The key the value is stored under.
	 */
	private Key key;

	/**
	 * @param key the key the value is stored under.
	 */
	protected Entry(Key key) {
		this.key = key;
	}

	/**
	 * @return the key the value is stored under.
	 */
	public Key getKey() {
		return key;
	}

	/**
	 * @return a new instance of the stored value.
	 */
	public abstract Object getValue();
}
