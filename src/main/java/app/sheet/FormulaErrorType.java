/*
 * Lists the kinds of formula error, and copyValues returns a fresh copy of the constants array.
 */
package app.sheet;

enum FormulaErrorType {
	Div, Invalid, NA, Name, Null, Number, Ref, Recursive, Value;

	public static FormulaErrorType[] copyValues() {
		return (FormulaErrorType[]) values().clone();
	}

}
