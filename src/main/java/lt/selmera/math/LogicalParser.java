package lt.selmera.math;

import java.util.ArrayList;

import lt.selmera.chart.models.DataModel;
import lt.selmera.chart.util.DoubleComparator;

/**
 * Parses and evaluates a logical expression over the values of a data point, e.g.
 * {@code "x1 > 5 && $index$ != 0"}.
 * <p>
 * Operands are arithmetic formulas ({@link FormulaParser}: variables {@code x0, x1, ...},
 * {@code $index$}, {@code $row$}, {@code $column$}, functions and constants) and the boolean
 * literals {@code true}, {@code false}, {@code .t} and {@code .f}. Operators, from the weakest:
 * {@code ||}; {@code &&} and {@code ##} (exclusive or); {@code !}; the comparisons
 * {@code == != < <= > >=}. Brackets group both formulas and logical expressions.
 * A comparison with an operand that has no value (a {@code null} variable) is false.
 */
public class LogicalParser extends AbstractFormulaParser {

	private static final long serialVersionUID = 6342167302896815523L;

	private static final Double[] NO_PARAMS = new Double[0];

	/**
	 * The formulas of the expression's operands.
	 */
	private ArrayList<FormulaParser> formulas = new ArrayList<FormulaParser>();

	protected AbstractNode rootNode;

	/*
	 * parsing state
	 */
	private transient String expression;
	private transient int position;

	/**
	 * Parses the expression.
	 * 
	 * @param expression the logical expression
	 * @throws Exception if the expression has a syntax error
	 */
	public LogicalParser(String expression) throws Exception {
		this.expression = expression.replace(" ", "");
		position = 0;

		rootNode = parseOr();
		if (position < this.expression.length()) {
			throw new Exception("Error in logical expression at '" + this.expression.substring(position) + "'.");
		}
		this.expression = null;
	}

	/*
	 * parsing
	 */

	private boolean accept(String operator) {
		if (expression.startsWith(operator, position)) {
			// "!" must not take the start of "!="
			if (operator.equals("!") && expression.startsWith("!=", position)) {
				return false;
			}
			position += operator.length();
			return true;
		}
		return false;
	}

	private AbstractNode parseOr() throws Exception {
		AbstractNode node = parseAnd();
		while (accept("||")) {
			node = new Or(node, parseAnd());
		}
		return node;
	}

	private AbstractNode parseAnd() throws Exception {
		AbstractNode node = parseNot();
		while (true) {
			if (accept("&&")) {
				node = new And(node, parseNot());
			} else if (accept("##")) {
				node = new Xor(node, parseNot());
			} else {
				return node;
			}
		}
	}

	private AbstractNode parseNot() throws Exception {
		if (accept("!")) {
			return new Not(parseNot());
		}
		return parseComparison();
	}

	private AbstractNode parseComparison() throws Exception {
		AbstractNode left = parseOperand();

		String operator = null;
		for (String op : new String[] { "==", "!=", "<=", ">=", "<", ">" }) {
			if (accept(op)) {
				operator = op;
				break;
			}
		}

		if (operator == null) {
			if (!(left instanceof LogicalNode)) {
				throw new Exception("The formula before '" + expression.substring(position) + "' is not compared with anything.");
			}
			return left;
		}

		AbstractNode right = parseOperand();
		boolean logical = left instanceof LogicalNode;
		if (logical != right instanceof LogicalNode || logical && !operator.equals("==") && !operator.equals("!=")) {
			throw new Exception("Operator " + operator + " can not compare these operands.");
		}
		return new Comparison(operator, left, right);
	}

	private AbstractNode parseOperand() throws Exception {
		if (position < expression.length() && expression.charAt(position) == '(' && isLogicalGroup()) {
			position++;
			AbstractNode node = parseOr();
			if (!accept(")")) {
				throw new Exception("Missmatched paranthesis in logical expression.");
			}
			return node;
		}

		// a formula or a boolean literal runs to the next logical operator outside its brackets
		int start = position;
		int depth = 0;
		while (position < expression.length()) {
			char c = expression.charAt(position);
			if (c == '(') {
				depth++;
			} else if (c == ')') {
				if (depth == 0) {
					break;
				}
				depth--;
			} else if (depth == 0 && FormulaUtil.logDelimiters.indexOf(c) >= 0) {
				break;
			}
			position++;
		}
		String operand = expression.substring(start, position);

		if (operand.length() == 0) {
			throw new Exception("An operand is missing in logical expression at position " + start + ".");
		}
		if (FormulaUtil.isBoolean(operand)) {
			return new Constant(operand.equalsIgnoreCase("true") || operand.equalsIgnoreCase(".t"));
		}
		FormulaParser formula = new FormulaParser(operand);
		formula.setDataModel(dataModel);
		formulas.add(formula);
		return new Formula(formula);
	}

	/**
	 * @return whether the bracket at the current position holds a logical expression rather than a formula.
	 */
	private boolean isLogicalGroup() throws Exception {
		int depth = 0;
		for (int i = position; i < expression.length(); i++) {
			char c = expression.charAt(i);
			if (c == '(') {
				depth++;
			} else if (c == ')') {
				depth--;
				if (depth == 0) {
					String inner = expression.substring(position + 1, i);
					if (FormulaUtil.isBoolean(inner)) {
						return true;
					}
					for (int j = 0; j < inner.length(); j++) {
						if ("&|!=<>#".indexOf(inner.charAt(j)) >= 0) {
							return true;
						}
					}
					return false;
				}
			}
		}
		throw new Exception("Missmatched paranthesis in logical expression.");
	}

	/*
	 * evaluation
	 */

	/**
	 * Evaluates the expression with the variables as last set.
	 * 
	 * @return the value of the expression
	 */
	public boolean eval() {
		return ((LogicalNode) rootNode).isTrue();
	}

	/**
	 * Evaluates the expression with {@code x0} set to the given value.
	 * 
	 * @param param the value of {@code x0}
	 * @return the value of the expression
	 */
	public boolean eval(double param) {
		return eval(new Double[] { param });
	}

	/**
	 * Evaluates the expression with {@code x0, x1, ...} set to the given values.
	 * 
	 * @param params the values of the variables, by index
	 * @return the value of the expression
	 */
	public boolean eval(Double[] params) {
		for (int i = 0, n = formulas.size(); i < n; i++) {
			formulas.get(i).setVariables(params);
		}
		return eval();
	}

	/**
	 * Sets the value of {@code $index$}, {@code $row$} or {@code $column$}.
	 * 
	 * @param name {@code "index"}, {@code "row"} or {@code "column"}
	 * @param value the value
	 */
	public void setVariable(String name, int value) {
		if (!name.equals("index") && !name.equals("row") && !name.equals("column")) {
			throw new IllegalArgumentException("Variable name must be index, row or column.");
		}
		for (int i = 0, n = formulas.size(); i < n; i++) {
			formulas.get(i).setVariable(name, value);
		}
	}

	/**
	 * Sets the data model the statistical functions of the formulas work on.
	 */
	@Override
	public void setDataModel(DataModel dataModel) {
		super.setDataModel(dataModel);
		for (int i = 0, n = formulas.size(); i < n; i++) {
			formulas.get(i).setDataModel(dataModel);
		}
	}

	@Override
	@Deprecated
	public void dispose() {
		for (int i = 0, n = formulas.size(); i < n; i++) {
			formulas.get(i).dispose();
		}
		formulas.clear();
		nodeHash.clear();
		rootNode = null;
	}

	/*
	 * nodes
	 */

	/**
	 * A node with a truth value; its numeric value is 1 for true and 0 for false.
	 */
	abstract class LogicalNode extends AbstractNode {

		private static final long serialVersionUID = -4197655474924587318L;

		abstract boolean isTrue();

		@Override
		public Double eval() {
			return isTrue() ? 1d : 0d;
		}

		@Override
		protected Object clone() {
			return this;
		}
	}

	class Constant extends LogicalNode {

		private static final long serialVersionUID = 4436915104315452520L;
		private final boolean value;

		Constant(boolean value) {
			this.value = value;
		}

		@Override
		boolean isTrue() {
			return value;
		}
	}

	class Not extends LogicalNode {

		private static final long serialVersionUID = -3096829926716183045L;

		Not(AbstractNode operand) {
			setRight(operand);
		}

		@Override
		boolean isTrue() {
			return !((LogicalNode) getRight()).isTrue();
		}
	}

	class And extends LogicalNode {

		private static final long serialVersionUID = 2851462101707377693L;

		And(AbstractNode left, AbstractNode right) {
			setLeft(left);
			setRight(right);
		}

		@Override
		boolean isTrue() {
			return ((LogicalNode) getLeft()).isTrue() && ((LogicalNode) getRight()).isTrue();
		}
	}

	class Or extends LogicalNode {

		private static final long serialVersionUID = -6975123315213880427L;

		Or(AbstractNode left, AbstractNode right) {
			setLeft(left);
			setRight(right);
		}

		@Override
		boolean isTrue() {
			return ((LogicalNode) getLeft()).isTrue() || ((LogicalNode) getRight()).isTrue();
		}
	}

	class Xor extends LogicalNode {

		private static final long serialVersionUID = 1043851797350519316L;

		Xor(AbstractNode left, AbstractNode right) {
			setLeft(left);
			setRight(right);
		}

		@Override
		boolean isTrue() {
			return ((LogicalNode) getLeft()).isTrue() != ((LogicalNode) getRight()).isTrue();
		}
	}

	class Comparison extends LogicalNode {

		private static final long serialVersionUID = 7514046617011937052L;
		private final String operator;

		Comparison(String operator, AbstractNode left, AbstractNode right) {
			this.operator = operator;
			setLeft(left);
			setRight(right);
		}

		@Override
		boolean isTrue() {
			if (getLeft() instanceof LogicalNode) {
				boolean equal = ((LogicalNode) getLeft()).isTrue() == ((LogicalNode) getRight()).isTrue();
				return operator.equals("==") ? equal : !equal;
			}
			Double left = getLeft().eval();
			Double right = getRight().eval();
			if (left == null || right == null) {
				return false;
			}
			boolean equal = DoubleComparator.equals(left, right);
			if (operator.equals("==")) {
				return equal;
			} else if (operator.equals("!=")) {
				return !equal;
			} else if (operator.equals("<")) {
				return !equal && left < right;
			} else if (operator.equals("<=")) {
				return equal || left < right;
			} else if (operator.equals(">")) {
				return !equal && left > right;
			} else {
				return equal || left > right;
			}
		}
	}

	/**
	 * An operand formula; its value is the formula's value.
	 */
	class Formula extends AbstractNode {

		private static final long serialVersionUID = -1622893059364567436L;
		private final FormulaParser formula;

		Formula(FormulaParser formula) {
			this.formula = formula;
		}

		@Override
		public Double eval() {
			return formula.eval(NO_PARAMS);
		}

		@Override
		protected Object clone() {
			return this;
		}
	}
}
