/*
 * Static helpers that classify formula tokens and rank operator priorities for the parser; most
 * checks match a token against fixed name tables, ignoring case for functions, constants and
 * booleans.
 */
package lt.selmera.math;

public class FormulaUtil {

	private FormulaUtil() {
		// no instance possible
	}
	
	protected final static String logDelimiters = "&|!=<>()#";
	/**
	 * Also the tokenizer's delimiter set; each character splits, so brackets become separate
	 * tokens.
	 */
	protected final static String operators = "+*-/%^()";
	private final static String variables_prefix = "x";
	private final static String[] functions = {"sin", "cos", "tan", "asin", "acos", "atan", "abs", "exp", 
		"log", "lg", "sqrt", "rad", "deg", "round", "floor", "ceil", "mean", "stdev", "variance"};
	private final static String[] constants = {"PI", "E", "rnd"};  
	protected final static String[] logOperation = {"&&", "||", "!", "!=", "==", "<", "<=", ">", ">=", "(", ")", "##"};
	private final static String[] booleanVal = {".f", ".t", "false", "true"};
	
	/**
	 * Returns -1 when o1 has the higher priority, 1 when lower and 0 when equal:
	 * compareOperators("*", "+") compares 6 with 5 and returns -1.
	 */
	public static int compareOperators(String o1, String o2) throws Exception {
		int p1 = getPriority(o1);
		int p2 = getPriority(o2);
		
		if (p1 > p2) {
			return -1;
		} else if (p1 < p2) {
			return 1;
		} else {
			return 0;
		}
	}
	
	/**
	 * True when t equals one character of token, so a t longer than one character never matches:
	 * contains("+-", "-") is true.
	 */
	static boolean contains(String token, String t) {
		boolean contains = false;
		
		for (int i = 0; i < token.length(); i++) {
			if (t.equals(String.valueOf(token.charAt(i)))) {
				contains = true;
				break;
			}
		}
		
		return contains;
	}
	
	/**
	 * Priorities from loosest to tightest: brackets 0, ! 1, comparisons 2, && and ## 3, || 4, +
	 * and - 5, * / % 6, ^ 7, functions 8. Any other text, such as a number, throws.
	 */
	static int getPriority(String delimeter) throws Exception {
		int priority = 0;
		
		// arithmetic operators, functions, brackets and logical operators
		if (delimeter.equals("+") || delimeter.equals("-")) {
			priority = 5;
		} else if (delimeter.equals("*") || delimeter.equals("/") 
				|| delimeter.equals("%")) {
			priority = 6;
		} else if (delimeter.equals("^")) {
			priority = 7;
		} else if (isFunction(delimeter)) {
			priority = 8;
		} else if (delimeter.equals("(") || delimeter.equals(")")) {
			priority = 0;
		} else if (delimeter.equals("!")) {
			priority = 1;
		} else if (delimeter.equals("&&") || delimeter.equals("##")) {
			priority = 3;
		} else if (delimeter.equals("||")) {
			priority = 4;
		} else if (delimeter.equals("!=") || delimeter.equals("==") || delimeter.equals(">=") ||
				delimeter.equals("<=") || delimeter.equals("<") || delimeter.equals(">")) {
			priority = 2;
		} else {
			throw new Exception("Wrong delimeter supplied for comparison. Only +-*/%^() are allowed.");
		}
		
		return priority;
	}
	
    /**
     * Check if token is boolean expression.
     * @param token token
     * @return if token is boolean expression
     */

    public static boolean isBoolean(final String token) {
        boolean isBoolean = false;
        for (String bool : booleanVal) {
            if (bool.equalsIgnoreCase(token)) {
                isBoolean = true;
                break;
            }
        }
        return isBoolean;
    }
	
	public static boolean isConstant(String token) {
		boolean isConstant = false;
		
		for (int i = 0; i < constants.length; i++) {
			if (constants[i].equalsIgnoreCase(token)) {
				isConstant = true;
				break;
			}
		}
		
		return isConstant;
	}
	
	/**
	 * @param token - token
	 * @return if token is double
	 */
	public static boolean isDouble(String token) {
		// Anything Double.parseDouble accepts counts, including 1e3, NaN and Infinity; a null
		// token throws inside the try and gives false.
		boolean isDouble = false;
		
		try {
			Double.parseDouble(token);
			isDouble = true;
		} catch (Exception e) {
			isDouble = false;
		}
		
		return isDouble;
	}
	
	public static boolean isExpression(String formula) {
		boolean isExpression = false;
		
		// A formula counts as an expression when a full parse succeeds; the parser is disposed at
		// once because only success matters.
		try {
			FormulaParser fp = new FormulaParser(formula);
			fp.dispose();
			
			isExpression = true;
		} catch (Exception ex) {
			isExpression = false;
		}
		
		return isExpression;
	}
	
	public static boolean isFunction(String token) {
		boolean isFunction = false;
		
		for (int i = 0; i < functions.length; i++) {
			if (functions[i].equalsIgnoreCase(token)) {
				isFunction = true;
				break;
			}
		}
		
		return isFunction;
	}
	
	public static boolean isInteger(String token) {
		boolean isInteger = false;
		
		try {
			// The value must fit in an int, so 99999999999 gives false.
			Integer.parseInt(token);
			isInteger = true;
		} catch (Exception e) {
			isInteger = false;
		}
		
		return isInteger;
	}
	
	public static boolean isLeftBracket(String token) {
		return token.equals("(");
	}
	
	public static boolean isLogOperator(String operator) {
		boolean isLogOperator = false;
		
		for (String op : logOperation) {
			if (op.equals(operator)) {
				isLogOperator = true;
				break;
			}
		}
		
		return isLogOperator;
	}
	
	public static boolean isOperator(String token) {
		// A substring test against +*-/%^(), so brackets, the empty string and runs such as "+*"
		// also count; initStack relies on brackets reaching its operator branch.
		return operators.contains(token);
	}
	
	public static boolean isRightBracket(String token) {
		return token.equals(")");
	}
	
	public static boolean isVariable(String token) {
		boolean isVariable = true;

		// True for the three $name$ tokens and for x followed by an int such as x12; other
		// x-prefixed text such as xa gives false, while a bare x throws IllegalArgumentException.
		if (token.equals("$index$") || token.equals("$row$") || token.equals("$column$")) {
			isVariable = true;
		} else if (!token.startsWith(FormulaUtil.variables_prefix)) {
			isVariable = false;
		} else {
			try {
				if (token.length() > 1) {
					isVariable = isInteger(token.substring(1));
				} else {
					throw new IllegalArgumentException("There is no index specified to x variable. e.g. x0, x1 and etc."); 
				}
			} catch (Exception e) {
				throw new IllegalArgumentException("There is no index specified to x variable. e.g. x0, x1 and etc.");
			}
		}
		
		return isVariable;
	}

}
