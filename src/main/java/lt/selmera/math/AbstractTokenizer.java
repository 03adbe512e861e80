/*
 * Base for formula tokenizers: subclasses step through tokens and report position, while bracket
 * checks test the current token through FormulaUtil.
 */
package lt.selmera.math;

public abstract class AbstractTokenizer {
	protected String	token				= null;

	public abstract int getPosition();

	public abstract String getPreviousToken();

	public abstract boolean hasMoreTokens();

	public boolean isLeftBracket() {
		return FormulaUtil.isLeftBracket(token);
	}

	public boolean isRightBracket() {
		return FormulaUtil.isRightBracket(token);
	}

	public abstract String nextToken();
}
