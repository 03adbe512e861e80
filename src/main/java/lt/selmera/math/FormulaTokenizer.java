/*
 * Splits a formula into tokens after lower-casing it and removing spaces, keeping each operator
 * and bracket as its own token. It also records where each token starts and which token came
 * before it, both used by the parser's unary-minus check.
 */
package lt.selmera.math;

import java.util.StringTokenizer;

public class FormulaTokenizer extends AbstractTokenizer {

	private int position;
	private int nextPosition;
	private StringTokenizer st;
	private String previousToken = null;
	
	public FormulaTokenizer(String formula) {
		formula = formula.toLowerCase().replace(" ", "");
		position = nextPosition = 0;
		st = new StringTokenizer(formula, FormulaUtil.operators, true);
	}

	@Override
	public int getPosition() {
		return position;
	}

	@Override
	public String getPreviousToken() {
		return previousToken;
	}

	@Override
	public boolean hasMoreTokens() {
		return st.hasMoreTokens();
	}

	public boolean isConstant() {
		return FormulaUtil.isConstant(token);
	}
	
	public boolean isFunction() {
		return FormulaUtil.isFunction(token);
	}
	
	public boolean isNumber() {
		return FormulaUtil.isDouble(token);
	}
	
	public boolean isOperator() {
		return FormulaUtil.isOperator(token);
	}

	public boolean isVariable() {
		return FormulaUtil.isVariable(token);
	}

	@Override
	public String nextToken() {
		// position is taken before nextPosition advances, so it is the start of the returned
		// token: in 2+x0 the + has position 1 and x0 has position 2.
		position = nextPosition;
		previousToken = token;
		token = st.nextToken();
		nextPosition += token.length();
		
		return token;
	}
	
}
