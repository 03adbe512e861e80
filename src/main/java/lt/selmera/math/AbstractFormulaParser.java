/*
 * Defines the node types of a formula expression tree and the state they share. Each node computes
 * its value through eval, recursing into its children: binary operators read both left and right,
 * one-argument functions read only right, and constants, Rnd, Number and Variable ignore both.
 * Statistical nodes read the parser's dataModel, which must be set with setDataModel before they
 * are evaluated. Several functions reject invalid operands with IllegalArgumentException or
 * ArithmeticException instead of letting the math yield NaN or infinity.
 */
package lt.selmera.math;

import java.io.Serializable;
import java.util.Hashtable;

import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.models.DataModel;
import lt.selmera.chart.util.DoubleComparator;

public abstract class AbstractFormulaParser implements Serializable {

	private static final long serialVersionUID = -8726738779624025411L;
	/**
	 * Hashtable keyed by string with node values; as a Hashtable it is synchronized and rejects
	 * null keys and values.
	 */
	protected Hashtable<String, AbstractNode> nodeHash = new Hashtable<String, AbstractNode>();
	/**
	 * Source of the columns read by the statistical nodes; it stays null until setDataModel, and
	 * Variance, StDev and Mean throw IllegalArgumentException while it is null.
	 */
	protected DataModel dataModel = null;

	public abstract void dispose();

	public DataModel getDataModel() {
		return dataModel;
	}

	public void setDataModel(DataModel dataModel) {
		this.dataModel = dataModel;
	}

	/**
	 * Node whose value is the variance of one data model column; as an inner class it reads the
	 * enclosing parser's dataModel at eval time, not when the node is built.
	 */
	class Variance extends AbstractNode {

		private static final long serialVersionUID = 1976882848641326719L;

		@Override
		public Object clone() {
			return new Variance();
		}

		@Override
		public Double eval() throws NullPointerException {
			if (dataModel == null) {
				throw new IllegalArgumentException("Can't perform statistical evaluation. Please set data model to the Formula parser.");
			}

			// The right child must be a Variable because its index, not its value, selects the
			// column; any other node, and a null child, are rejected here.
			if (!(getRight() instanceof AbstractFormulaParser.Variable)) {
				throw new IllegalArgumentException("The variance function has to go with variable inside the brackets.");
			}

			Variable r = (Variable)getRight();

			// DataColumnType.getByIndex turns the variable's index into the column type that
			// Statistics uses on the array form of the model.
			return Statistics.variance(dataModel.castToArray(), DataColumnType.getByIndex(r.getIndex()));
		}

	}

	/**
	 * Same checks as Variance, returning the standard deviation of the chosen column.
	 */
	class StDev extends AbstractNode {

		private static final long serialVersionUID = -3642590404217581944L;

		@Override
		public Object clone() {
			return new StDev();
		}

		@Override
		public Double eval() throws NullPointerException {
			if (dataModel == null) {
				throw new IllegalArgumentException("Can't perform statistical evaluation. Please set data model to the Formula parser.");
			}

			if (!(getRight() instanceof AbstractFormulaParser.Variable)) {
				throw new IllegalArgumentException("The stdev function has to go with variable inside the brackets.");
			}

			Variable r = (Variable)getRight();

			return Statistics.stdev(dataModel.castToArray(), DataColumnType.getByIndex(r.getIndex()));
		}
	}

	/**
	 * Same checks as Variance, returning the mean of the chosen column.
	 */
	class Mean extends AbstractNode {

		private static final long serialVersionUID = -6689324516830390098L;

		@Override
		public Object clone() {
			return new Mean();
		}

		@Override
		public Double eval() throws NullPointerException {
			if (dataModel == null) {
				throw new IllegalArgumentException("Can't perform statistical evaluation. Please set data model to the Formula parser.");
			}

			if (!(getRight() instanceof AbstractFormulaParser.Variable)) {
				throw new IllegalArgumentException("The mean function has to go with variable inside the brackets.");
			}

			Variable r = (Variable)getRight();

			return Statistics.mean(dataModel.castToArray(), DataColumnType.getByIndex(r.getIndex()));
		}
	}

	class Pow extends AbstractNode {

		private static final long serialVersionUID = -1520061269241100456L;

		@Override
		public Object clone() {
			return new Pow();
		}

		@Override
		public Double eval() throws NullPointerException {
			// Left is the base and right the exponent: left 2 and right 10 give 1024.0.
			return StrictMath.pow(getLeft().eval(), getRight().eval());
		}
	}

	class E extends AbstractNode {
		private static final long serialVersionUID = 7173761129797093697L;

		@Override
		public Object clone() {
			// Returns this same node rather than a copy, so a cloned tree shares the constant node
			// and its child links with the source.
			return this;
		}

		@Override
		public Double eval() throws NullPointerException {
			return Math.E;
		}
	}

	class PI extends AbstractNode {

		private static final long serialVersionUID = 6456682358130458709L;

		@Override
		public Object clone() {
			// As with E, the clone is this node itself.
			return this;
		}

		@Override
		public Double eval() throws NullPointerException {
			return Math.PI;
		}
	}

	class Ceil extends AbstractNode {

		private static final long serialVersionUID = 5389296860405895265L;

		@Override
		public Object clone() {
			return new Ceil();
		}

		@Override
		public Double eval() throws NullPointerException {
			return Math.ceil(getRight().eval());
		}
	}

	class Floor extends AbstractNode {

		private static final long serialVersionUID = -5541505828847758157L;

		@Override
		public Object clone() {
			return new Floor();
		}

		@Override
		public Double eval() throws NullPointerException {
			return Math.floor(getRight().eval());
		}
	}

	class Round extends AbstractNode {

		private static final long serialVersionUID = 3827073532125104836L;

		@Override
		public Object clone() {
			return new Round();
		}

		@Override
		public Double eval() throws NullPointerException {
			// Math.round yields a long and rounds halves upward: 2.5 becomes 3.0 and -2.5 becomes
			// -2.0.
			return (double)Math.round(getRight().eval());
		}
	}

	class Deg extends AbstractNode {

		private static final long serialVersionUID = -6854589760162824801L;

		@Override
		public Object clone() {
			return new Deg();
		}

		@Override
		public Double eval() throws NullPointerException {
			// Treats the right value as radians: Math.PI gives 180.0.
			return Math.toDegrees(getRight().eval());
		}
	}

	class Rad extends AbstractNode {

		private static final long serialVersionUID = -2096170119244832618L;

		@Override
		public Object clone() {
			return new Rad();
		}

		@Override
		public Double eval() throws NullPointerException {
			// Treats the right value as degrees: 180 gives Math.PI.
			return Math.toRadians(getRight().eval());
		}
	}

	class Sqrt extends AbstractNode {

		private static final long serialVersionUID = -8148303881395659920L;

		@Override
		public Object clone() {
			return new Sqrt();
		}

		@Override
		public Double eval() throws NullPointerException {
			// Negative operands are rejected here, where Math.sqrt would return NaN.
			if (getRight().eval() < 0)
				throw new IllegalArgumentException("The square can be calculated from parameter greater or equal to 0");
			return Math.sqrt(getRight().eval());
		}
	}

	class Rnd extends AbstractNode {

		private static final long serialVersionUID = 204285339566790331L;

		@Override
		public Object clone() {
			return new Rnd();
		}

		@Override
		public Double eval() throws NullPointerException {
			// Ignores both children and returns a new value in [0, 1) on each eval.
			return Math.random();
		}
	}

	class Lg extends AbstractNode {

		private static final long serialVersionUID = -8242957208288708561L;

		@Override
		public Object clone() {
			return new Lg();
		}

		@Override
		public Double eval() throws NullPointerException {
			// Zero and negative operands are rejected, where the logarithm would be negative
			// infinity or NaN.
			if (getRight().eval() <= 0)
				throw new IllegalArgumentException("The log parameter must be greater than 0");
			// Base-10 logarithm by change of base from natural logarithms: 1000 gives about 3.
			return StrictMath.log(getRight().eval()) / StrictMath.log(10);
		}
	}

	class Log extends AbstractNode {

		private static final long serialVersionUID = 7045033269130472232L;

		@Override
		public Object clone() {
			return new Log();
		}

		@Override
		public Double eval() throws NullPointerException {
			if (getRight().eval() <= 0)
				throw new IllegalArgumentException("The log parameter must be greater than 0");
			// Natural logarithm, guarded by the same positivity check as Lg.
			return StrictMath.log(getRight().eval());
		}
	}

	class Exp extends AbstractNode {

		private static final long serialVersionUID = 1377362196590150694L;

		@Override
		public Object clone() {
			return new Exp();
		}

		@Override
		public Double eval() throws NullPointerException {
			// e raised to the right value; large inputs overflow to infinity.
			return StrictMath.exp(getRight().eval());
		}
	}

	class Abs extends AbstractNode {

		private static final long serialVersionUID = 501449842341576130L;

		@Override
		public Object clone() {
			return new Abs();
		}

		@Override
		public Double eval() throws NullPointerException {
			return Math.abs(getRight().eval());
		}
	}

	class ATan extends AbstractNode {

		private static final long serialVersionUID = -760776364012475180L;

		@Override
		public Object clone() {
			return new ATan();
		}

		@Override
		public Double eval() throws NullPointerException {
			return StrictMath.atan(getRight().eval());
		}
	}

	class ACos extends AbstractNode {

		private static final long serialVersionUID = -2964558130429905217L;

		@Override
		public Object clone() {
			return new ACos();
		}

		@Override
		public Double eval() throws NullPointerException {
			// The range check is inclusive, so -1 and 1 pass; outside it StrictMath.acos would
			// return NaN.
			if (getRight().eval() > 1 || getRight().eval() < -1)
				throw new IllegalArgumentException("acos parameter should be between [-1;1]");
			return StrictMath.acos(getRight().eval());
		}
	}

	class ASin extends AbstractNode {

		private static final long serialVersionUID = 5603707691535941833L;

		@Override
		public Object clone() {
			return new ASin();
		}

		@Override
		public Double eval() throws NullPointerException {
			// Same inclusive [-1, 1] check as ACos, where StrictMath.asin would otherwise return
			// NaN.
			if (getRight().eval() > 1 || getRight().eval() < -1)
				throw new IllegalArgumentException("asin parameter should be between [-1;1]");
			return StrictMath.asin(getRight().eval());
		}
	}

	class Tan extends AbstractNode {

		private static final long serialVersionUID = 3553527106654451994L;

		@Override
		public Object clone() {
			return new Tan();
		}

		@Override
		public Double eval() throws NullPointerException {
			// rad holds the operand converted from radians to degrees: 3*PI/2 gives about 270.
			double rad = getRight().eval() * 180 / Math.PI;
			// Throws only when the degree value is a multiple of 90 and its quotient by 90 is odd:
			// for 270, 270 % 90 is 0 and 270/90 % 2 is 1, so it throws, while 180 gives 0 and
			// passes.
			if (Math.abs(rad) % 90 == 0 && DoubleComparator.equals(Math.abs((rad / 90) % 2), 1))
				throw new IllegalArgumentException("tan parameter should be between [-90+k*PI;90 + k*PI], where k = 0..n");
			return StrictMath.tan(getRight().eval());
		}
	}

	class Cos extends AbstractNode {

		private static final long serialVersionUID = 1326450545812542270L;

		@Override
		public Object clone() {
			return new Cos();
		}

		@Override
		public Double eval() throws NullPointerException {
			return StrictMath.cos(getRight().eval());
		}
	}

	class Sin extends AbstractNode {

		private static final long serialVersionUID = 795103217254227933L;

		@Override
		public Object clone() {
			return new Sin();
		}

		@Override
		public Double eval() throws NullPointerException {
			return StrictMath.sin(getRight().eval());
		}
	}

	class Module extends AbstractNode {

		private static final long serialVersionUID = -3886683946855999020L;

		@Override
		public Object clone() {
			return new Module();
		}

		@Override
		public Double eval() throws NullPointerException {
			// A zero divisor throws ArithmeticException, where the double remainder would give
			// NaN.
			if (getRight().eval() == 0)
				throw new ArithmeticException("Division by zero /0");
			// The remainder keeps the sign of the left operand: -7 % 3 gives -1.0.
			return getLeft().eval() % getRight().eval();
		}
	}

	class Divide extends AbstractNode {

		private static final long serialVersionUID = 4003226711047599310L;

		@Override
		public Object clone() {
			return new Divide();
		}

		@Override
		public Double eval() throws NullPointerException {
			// A zero divisor throws instead of letting double division yield infinity or NaN.
			if (getRight().eval() == 0)
				throw new ArithmeticException("Division by zero /0");
			return getLeft().eval() / getRight().eval();
		}
	}

	class Multiply extends AbstractNode {

		private static final long serialVersionUID = 8145715585282754063L;

		@Override
		public Object clone() {
			return new Multiply();
		}

		@Override
		public Double eval() throws NullPointerException {
			// Evaluates right before left; the product is the same in either order.
			return getRight().eval() * getLeft().eval();
		}
	}

	class Minus extends AbstractNode {

		private static final long serialVersionUID = 2394396233923379823L;

		@Override
		public Object clone() {
			return new Minus();
		}

		@Override
		public Double eval() throws NullPointerException {
			// Left minus right: left 5 and right 2 give 3.0.
			return getLeft().eval() - getRight().eval();
		}
	}

	class Plus extends AbstractNode {

		private static final long serialVersionUID = 3137111289037094003L;

		@Override
		public Object clone() {
			return new Plus();
		}

		@Override
		public Double eval() throws NullPointerException {
			return getRight().eval() + getLeft().eval();
		}
	}

	/**
	 * Leaf holding a fixed double; its children are never read.
	 */
	class Number extends AbstractNode {

		private static final long serialVersionUID = 7982407900763206671L;
		double	number;

		public Number(double number) {
			super();
			this.number = number;
		}

		public Number(String strNumber) {
			super();
			// Double.parseDouble throws NumberFormatException on text that is not a number and
			// NullPointerException on null.
			number = Double.parseDouble(strNumber);
		}

		@Override
		public Object clone() {
			return new Number(number);
		}

		@Override
		public Double eval() {
			return number;
		}
	}

	/**
	 * Leaf whose index names a data model column for the statistical nodes and whose value feeds
	 * arithmetic nodes.
	 */
	class Variable extends AbstractNode {

		private static final long serialVersionUID = 6571823664690050635L;

		private Variable() {
			super();
		}

		public Variable(int index) {
			super();
			this.index = index;
		}

		@Override
		public Object clone() {
			// The copy carries both index and current value, so a cloned variable evaluates the
			// same until either is given a new value.
			Variable v = new Variable(index);
			v.setValue(value);
			return v;
		}

		@Override
		public Double eval() {
			// Returns null until setValue is called; an arithmetic parent that unboxes it then
			// throws NullPointerException.
			return value;
		}

		private Double	value	= null;
		/**
		 * -1 marks a Variable made with the private no-argument constructor.
		 */
		private int 	index	= -1;

		public int getIndex() {
			return index;
		}

		public void setValue(Double value) {
			this.value = value;
		}

	}

	/**
	 * Binary tree node; as a non-static inner class each node holds a reference to its parser, so
	 * serializing a node also writes that parser.
	 */
	protected abstract class AbstractNode implements Cloneable, Serializable {

		private static final long serialVersionUID = -6856308097111688110L;
		protected AbstractNode	left;
		protected AbstractNode	right;

		/**
		 * Declares NullPointerException, which surfaces when a needed child is null or a Variable
		 * has no value.
		 */
		public abstract Double eval() throws NullPointerException;

		protected AbstractNode getLeft() throws NullPointerException {
			return left;
		}

		protected AbstractNode getRight() throws NullPointerException {
			return right;
		}

		/**
		 * Except E and PI, which return themselves, subclasses return a new node of the same kind
		 * without child links; Number copies its value and Variable its index and value.
		 */
		protected abstract Object clone();

		public void setLeft(AbstractNode left) {
			this.left = left;
		}

		public void setRight(AbstractNode right) {
			this.right = right;
		}

	}

}
