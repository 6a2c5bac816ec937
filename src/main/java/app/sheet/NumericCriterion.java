/*
 * Compares numbers against a stored operand using an integer operator code, and converts typed
 * cell values to double before comparing.
 */
package app.sheet;

class NumericCriterion
{
	private int operator;
	private double operand;

	public NumericCriterion( final int operator, final double operand ) {
		this.operator = operator;
		this.operand = operand;
	}

	public int getOperator( ) {
		return operator;
	}

	/**
	 * Codes 1, 2, 3, 4, 5 and 8 mean ==, >, >=, <, <= and !=. Code 6 matches anything, and any
	 * other code matches nothing.
	 */
	public boolean matches( final double value ) {
		boolean match = false;
		switch( operator ) {
		case 1:
			match = value == operand;
			break;

		case 2:
			match = value > operand;
			break;

		case 4:
			match = value < operand;
			break;

		case 3:
			match = value >= operand;
			break;

		case 5:
			match = value <= operand;
			break;

		case 8:
			match = value != operand;
			break;

		case 6:
			match = true;
			break;
		}
		return match;
	}

	/**
	 * Types 3 and 18 match without comparing, and types 14, 9 and 16 are cast and compared. Any
	 * other type fails. A value of the wrong class for its type throws ClassCastException.
	 */
	public boolean matchesValue( final int type, final Object value, final boolean isBranched ) {
		double rvalue = 0;
		switch( type ) {
		case 3:
			return true;

		case 14:
			rvalue = ( ( Double )value ).doubleValue();
			break;

		case 9:
			rvalue = ( ( Integer )value ).intValue();
			break;

		case 16:
			rvalue = ErrorUtil.getNumericValue( ( DateValue )value, isBranched );
			break;

		default:
			return type == 18;
		}
		return matches( rvalue );
	}

	public double getOperand( ) {
		return operand;
	}
}
