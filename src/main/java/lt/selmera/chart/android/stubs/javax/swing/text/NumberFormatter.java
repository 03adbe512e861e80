/*
 * Formats values as text through a java.text.Format stored at construction. A null value gives an
 * empty string, and a null format falls back to the value's own toString().
 */
package lt.selmera.chart.android.stubs.javax.swing.text;

import java.text.DecimalFormat;
import java.text.Format;

//Mock class
public class NumberFormatter {
	private Format format;
	
	public NumberFormatter(DecimalFormat decimalFormat) {
		setFormat(decimalFormat);
	}

	private void setFormat(Format decimalFormat) {
		this.format = decimalFormat;
	}

	public Format getFormat() {
		return format;
	}
	
	public String valueToString(Object value) {
		String result;
		if (value == null) {
	        result = "";
	    } else {
	        Format f = getFormat();
	        result = (f == null) ? value.toString() : f.format(value);
	    }
	    return result;
	}
}
