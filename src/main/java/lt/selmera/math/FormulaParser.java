/*
 * Compiles an infix formula into a tree of evaluable nodes once, at construction, and then
 * evaluates that tree as often as needed with different variable values. The constructor registers
 * prototype nodes for the operators, functions and constants. It then converts the tokens to
 * postfix order in output with a stack pass, and folds that postfix list into one root node by
 * cloning prototypes and wiring their operands. Each variable is created once and kept in
 * variables. The eval and setVariable methods write values into those stored objects, which the
 * tree reads when evaluated.
 */
package lt.selmera.math;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Stack;

public class FormulaParser extends AbstractFormulaParser {

	private static final long serialVersionUID = -581566312424989978L;

	/**
	 * Keys are x followed by the parsed index (x0, x1, ...) for indexed variables, or index, row
	 * and column for the $index$, $row$ and $column$ tokens.
	 */
	private Hashtable<String, Variable> variables = new Hashtable<String, Variable>();
	
	/**
	 * Holds String tokens in postfix order after initStack; createTree then replaces them in place
	 * with AbstractNode subtrees until one node remains.
	 */
	private ArrayList<Object> output = new ArrayList<Object>();
	
	protected AbstractNode rootNode;
	
	/**
	 * The order is required: init must fill nodeHash before createTree clones from it, and
	 * initStack must fill output before createTree reduces it.
	 */
	public FormulaParser(String formula) throws Exception {
		init();
		initStack(formula);
		
		rootNode = createTree();
	}
	
	private AbstractNode createTree() throws Exception {
		boolean out_of_sync = true;
		boolean error = false;
		
		// Each pass walks output left to right and reduces every operator and function it meets.
		// Example: 2*3+4 gives 2 3 * 4 +; at i=2 the * takes 3 and 2 and leaves [*node, 4, +],
		// then + takes 4 and that node, leaving one node after a single pass.
		while(out_of_sync && !error) {
			// a pass that reduces nothing means the formula is broken
			error = true;
			
			for(int i = 0; i<output.size(); i++) {
				boolean operation = (output.get(i) instanceof String);
				
				try {
					String token = "";
	
					if (operation) {
						
						// operation, function, variable or constant
						token = (String)output.get(i);
						
						if (FormulaUtil.isOperator(token)) {
							
							// A clone gives each occurrence of an operator its own node. Operands
							// come from the two previous slots; if fewer than two exist, the get
							// throws and the catch below reports a formula error.
							AbstractNode node = (AbstractNode)nodeHash.get(token).clone();
							setRightSide(i, node, token);
							setLeftSide(i, node, token);
							
							output.remove(i); // remove current element
							output.remove(i-1); // remove right side
							output.set(i-2, node); // set the result
							
							// Step back to the slot now holding the new node; the loop's i++ then
							// lands on the element that followed the operator.
							i -= 2;
							
							if (i<0) {
								i = 0;
							}
							
							error = false;
							
						} else if (FormulaUtil.isFunction(token)) {
							
							// e.g. sin(
							AbstractNode node = (AbstractNode)nodeHash.get(token).clone();
							// Functions take one operand, the slot just before them, stored as the
							// right side; the function node replaces that slot.
							setRightSide(i, node, token);
							
							output.remove(i); // remove current element
							output.set(i-1, node); // set the result
							
							// After this decrement and the loop's i++, scanning resumes at the
							// element that followed the function.
							i -= 1;
							
							if (i<0) {
								i = 0;
							}
							
							error = false;
							
						} else if (FormulaUtil.isConstant(token) || FormulaUtil.isDouble(token) || FormulaUtil.isVariable(token)) {
							
							// A bare number, constant or variable is converted here only when it
							// is the whole formula, such as x0 or pi; in longer formulas such
							// tokens stay strings until setLeftSide or setRightSide turns them
							// into nodes.
							if (output.size() == 1) {
								if (FormulaUtil.isDouble(token)) {
									Number number = new Number(token);
									output.set(i, number);
									
									error = false;
									
								} else if (FormulaUtil.isVariable(token)) {
									AbstractNode variable = getVariable(token);
									
									output.set(i, variable);
									
									error = false;
									
								} else {
									AbstractNode node = (AbstractNode)nodeHash.get(token).clone();
									output.set(i, node);
	
									error = false;
								}
							}
							
						}
						
					} 
				} catch (Exception exc) {
					// Any failure while reducing, such as a missing operand or a token with no
					// registered prototype, is replaced by this general message without the
					// original exception.
					throw new Exception("Error in formula detected. Please, check the formula.");
				}
			}
			
			// Finished only when exactly one element is left and it is a node rather than a raw
			// token.
			out_of_sync = !(output.size() == 1 && output.get(0) instanceof AbstractNode);
		}
		
		if (error) {
			throw new Exception("Error in formula encountered.");
		}
		
		return (AbstractNode)output.get(0); 
		
	}

	/**
	 * Returns the stored Variable for a token, creating and storing it on first use. For xN the
	 * text after the first character is parsed as an int and the key is rebuilt from that int, so
	 * x05 and x5 share the key x5. A suffix that is not an int leads to the catch, where only the
	 * three $name$ tokens are accepted; any other token raises IllegalArgumentException wrapping
	 * the parse error.
	 */
	private AbstractNode getVariable(String token) {
		Variable variable;
		
		try {
			// x0, x1, ...
			Integer index = Integer.parseInt(token.substring(1));

			// Returns the stored variable when present; when the map is empty the loop body never
			// runs and a new one is created below.
			for (int i = 0; i<variables.size(); i++) {
				variable = variables.get("x" + index);
				
				if (variable != null) {
					return variable;
				}
			}
			
			variable = new Variable(index);
			variables.put("x" + index, variable);

		} catch (Exception e) {
			// $index$, $row$ and $column$ are shared by all their occurrences
			if (token.equals("$index$")) {
				variable = variables.get("index");
				if (variable == null) {
					variable = new Variable(-1);
					variables.put("index", variable);
				}
			} else if (token.equals("$row$")) {
				variable = variables.get("row");
				if (variable == null) {
					variable = new Variable(-1);
					variables.put("row", variable);
				}
			} else if (token.equals("$column$")) {
				variable = variables.get("column");
				if (variable == null) {
					variable = new Variable(-1);
					variables.put("column", variable);
				}
			} else {
				throw new IllegalArgumentException(e);
			}
		}

		return variable;
	}
	
	/**
	 * Keys are the lower-case token text the tokenizer produces; createTree and the operand
	 * setters clone from these prototypes. pi, e and rnd are placed as leaves, since FormulaUtil
	 * treats them as constants.
	 */
	private void init() {
		nodeHash.put("+", new Plus());
		nodeHash.put("-", new Minus());
		nodeHash.put("*", new Multiply());
		nodeHash.put("/", new Divide());
		nodeHash.put("%", new Module());
		nodeHash.put("^", new Pow());
		
		nodeHash.put("sin",  new Sin());
		nodeHash.put("cos",  new Cos());
		nodeHash.put("tan",  new Tan());
		nodeHash.put("asin", new ASin());
		nodeHash.put("acos", new ACos());
		nodeHash.put("atan", new ATan());
		nodeHash.put("abs",  new Abs());
		nodeHash.put("exp",  new Exp());
		nodeHash.put("log",  new Log());
		nodeHash.put("lg",   new Lg());
		nodeHash.put("rnd",  new Rnd());
		nodeHash.put("sqrt", new Sqrt());
		nodeHash.put("rad",  new Rad());
		nodeHash.put("deg",  new Deg());
		
		nodeHash.put("round",new Round());
		nodeHash.put("floor",new Floor());
		nodeHash.put("ceil", new Ceil());
		
		nodeHash.put("mean",     new Mean());
		nodeHash.put("stdev", new StDev());
		nodeHash.put("variance", new Variance());

		nodeHash.put("pi", new PI());
		nodeHash.put("e",  new E());
	}
	
	/**
	 * Converts the infix tokens to postfix in output using a stack of pending operators, functions
	 * and left brackets. Brackets count as operators in FormulaUtil.isOperator, so they arrive in
	 * the operator branch.
	 */
	private void initStack(String formula) throws Exception {
		
		Stack<String> stack = new Stack<String>();
		
		FormulaTokenizer tm = new FormulaTokenizer(formula);
		
		while (tm.hasMoreTokens()) {
			
			String token = tm.nextToken();
			
			if (tm.isNumber() || tm.isVariable() || tm.isConstant()) {
		
				output.add(token);
				
			} else if (tm.isOperator() || tm.isFunction()) {
				
				// sometimes if negative number was found, probably we must add 0 before that
				if (token.equals("-")) {
					// A minus at the very start or right after ( gets a 0 emitted before it: -2^2
					// becomes 0 2 2 ^ -, giving -(4). A minus after another operator, as in 2*-3,
					// gets no 0 and fails later in createTree.
					if (tm.getPreviousToken() != null || tm.getPosition() == 0) {
						if (tm.getPosition() == 0) {
							output.add("0");
						} else {
							if (FormulaUtil.isLeftBracket(tm.getPreviousToken())) {
								output.add("0");
							}
						}
					}
				}
				
				if (tm.isLeftBracket()) {
					// ( <- is found - simply push that
					stack.push(token);
				} else {
					
					
					if (!stack.isEmpty()) {
						
						String peek = stack.peek();
						
						if (FormulaUtil.isDouble(peek)  ||  FormulaUtil.isConstant(peek)) {
							
							stack.push(token);
							
						} else {

							// A negative result means token binds tighter than peek, so it is
							// stacked above it; a ( on top has priority 0, so any operator or
							// function goes over it.
							if (FormulaUtil.compareOperators(token, peek) < 0) {
	
								stack.push(token);
								
							} else {
								
								// An equal or tighter entry on top is emitted first, so equal
								// priorities run left to right: 8-3-2 becomes 8 3 - 2 -. Popping
								// continues while the token binds looser than the entry just
								// popped and stops at a (.
								if (!tm.isRightBracket()) {
									String pop = stack.pop();
									output.add(pop);
									
									while (FormulaUtil.compareOperators(token, pop) > 0
										&& !stack.isEmpty()
										&& !FormulaUtil.isLeftBracket(stack.peek())) {
	
										pop = stack.pop();
										output.add(pop);
									}
									
									stack.push(token);
								} else {
										
									// A ) has priority 0, so with a non-empty stack it always
									// lands here: entries above the matching ( are emitted, the (
									// is dropped, and a function just beneath it is emitted, so
									// sin(x0+1) becomes x0 1 + sin. Running out of stack before a
									// ( throws EmptyStackException, reported as mismatched
									// brackets.
									try {
										while (!FormulaUtil.isLeftBracket(peek)) {
											output.add(stack.pop());
											peek = stack.peek();
										}
										
										stack.pop();
										if (!stack.isEmpty()) {
											if (FormulaUtil.isFunction(stack.peek())) {
												output.add(stack.pop());
											}
										}
		
									} catch (Exception exc) {
										throw new Exception("Missmatched paranthesis in formula.");
									}
									
								}
									
							}
							
						}
						
					} else {
						stack.push(token);
					}
					
					
				}
			} else {
				throw new Exception("Error in formula detected. Please, check the formula.");
			}
		}
		
		// Pending entries are emitted from the top of the stack down.
		while (!stack.isEmpty()) {
			output.add(stack.pop());
		}
		
	}

	/**
	 * Takes the left operand from two slots before the operator at i: a built node is used as is,
	 * while a raw token becomes a new Number, a clone of a registered constant, or the stored
	 * variable from getVariable. Any other string, or an index below zero, ends in an exception.
	 */
	private void setLeftSide(int i, final AbstractNode node, String token) throws Exception {
		if (output.get(i-2) instanceof AbstractNode) {
			node.setLeft((AbstractNode)output.get(i-2));
		} else {
			String prev = (String)output.get(i-2);
			
			if (FormulaUtil.isDouble(prev)) {
				node.setLeft(new Number(prev));

			} else if (FormulaUtil.isConstant(prev)) {
				node.setLeft((AbstractNode)nodeHash.get(prev).clone());

			} else if (FormulaUtil.isVariable(prev)) {
				node.setLeft(getVariable(prev));
				
			} else {
				throw new Exception("Illegal symbol in formula -> " + prev);
			}
		}					
	}

	/**
	 * Works like setLeftSide on the slot just before i; it also supplies the single operand of
	 * functions.
	 */
	private void setRightSide(int i, final AbstractNode node, String token) throws Exception {
		if (output.get(i-1) instanceof AbstractNode) {
			node.setRight((AbstractNode)output.get(i-1));
		} else {
			String prev = (String)output.get(i-1);
			
			if (FormulaUtil.isDouble(prev)) {
				node.setRight(new Number(prev));

			} else if (FormulaUtil.isConstant(prev)) {
				node.setRight((AbstractNode)nodeHash.get(prev).clone());
			} else if (FormulaUtil.isVariable(prev)) {
				node.setRight(getVariable(prev));
			} else {
				throw new Exception("Illegal symbol in formula -> " + prev);
			}
		}
	}
	
	@Override
	@Deprecated
	public void dispose() {
		// After this, eval fails with IllegalArgumentException because the root is null.
		rootNode = null;
		nodeHash.clear();
		output.clear();
		variables.clear();
	}
	
	public double eval() {
		try {
			// Any NullPointerException during evaluation, including a null root after dispose, is
			// reported as unset variable values.
			return rootNode.eval();
		} catch (NullPointerException npe) {
			throw new IllegalArgumentException("The variable values probably wasn't set.");
		}
	}
	
	public Double eval(double param) throws IllegalArgumentException {
		// The single value is bound to x0.
		return eval(new Double[]{param});
	}
	
	public Double eval(Double[] params) throws IllegalArgumentException {
		// Binds params[i] to xi first; values for indices the formula never uses are ignored, and
		// variables past the end of the array are not written.
		setVariables(params);
		
		try {
			return rootNode.eval();
		} catch (NullPointerException npe) {
			throw new IllegalArgumentException("The variable values probably wasn't set.");
		}
	}
	
	public void setVariable(String name, int value) {
		// If the formula never used the matching $name$ token no variable is stored and the call
		// does nothing.
		if (name.equals("index") || name.equals("row") || name.equals("column")) {
			Variable variable = variables.get(name);
			if (variable != null) {
				variable.setValue((double) value);
			}
		} else {
			throw new IllegalArgumentException("Variable name must be index, row or column.");
		}
	}
	
	protected void setVariables(Double[] params) {
		for (int i = 0; i < params.length; i++) {
			Variable variable = variables.get("x" + i);
			
			if (variable != null) {
				variable.setValue(params[i]);
			}
		}
	}
	
}
