/*
 * Holds one optional comparison used for filtering; with no condition set, everything matches.
 * setValue and setValueOfType pick the operator by code, with 6 clearing the condition. setTyped
 * then wraps the operand in a field state chosen by data type. matches tests a plain value against
 * it, and matchesAt tests a worksheet cell.
 */
package app.sheet;

import app.sheet.ValueMath;

public class FilterCondition
{
	AbstractFieldState value;
	
	/**
	 * Maps operator codes 0 to 5 to less, less-or-equal, equal, greater-or-equal, greater and
	 * not-equal. Any other code gives null.
	 */
	private ComparisonOperator formatFor(int oper)
	{
		ComparisonOperator tnod = null;
		
		switch(oper)
		{
			case 0:
				tnod = ComparisonOperator.createLessThan();
				break;
				
			case 1:
				tnod = ComparisonOperator.createLessEqual();
				break;
				
			case 2:
				tnod = ComparisonOperator.createEqual();
				break;
				
			case 3:
				tnod = ComparisonOperator.createGreaterEqual();
				break;
				
			case 4:
				tnod = ComparisonOperator.createGreaterThan();
				break;
				
			case 5:
				tnod = ComparisonOperator.createNotEqual();
				break;
		}
		
		return tnod;
	}
	
	int typeCode()
	{
		// Returns 6, the code setValue treats as clearing, when no condition is set or the stored
		// operator's type code is outside 9 to 14.
		if(value == null)
			return 6;
		
		switch(value.getFormat().getTypeCode())
		{
			case 9:
				return 1;
				
			case 10:
				return 0;
				
			case 11:
				return 2;
				
			case 12:
				return 5;
				
			case 13:
				return 3;
				
			case 14:
				return 4;
				
			default:
				return 6;
		}
	}
	
	// operator 6 clears the condition
	
	void setValue(int oper, int datatype, Object val)
	{
		if(oper == 6)
		{
			value = null;
			return;
		}
		
		ComparisonOperator tnod = formatFor(oper);

		setTyped(tnod, datatype, val);
	}
	
	void setValueOfType(int oper, Object val)
	{
		if(oper == 6)
		{
			value = null;
			return;
		}
		
		ComparisonOperator tnod = formatFor(oper);

		setUntyped(tnod, val);
	}
	
	void copyFrom(FilterCondition rval)
	{
		value = rval.value;
	}
	
	/**
	 * Data type 0 is blank, 4 text, 1 number, 2 boolean and 3 an error byte; an unknown type
	 * leaves the current condition unchanged. Under an equality operator, numbers and booleans are
	 * stored as text, so true becomes the text TRUE.
	 */
	void setTyped(ComparisonOperator nodef, int dtyp, Object val)
	{
		AbstractFieldState nod = null;
		
		switch(dtyp)
		{
			case 0:
				nod = new BlankFieldState(nodef);
				break;
				
			case 4:
				nod = new TextFieldState(nodef, (String) val, true);
				break;
				
			case 1:
			{
				if(nodef.isEquality())
					nod = new TextFieldState(nodef, ValueMath.toText(val), false);
				else
					nod = new NumberFieldState(nodef, (Double) val);
				
				break;
			}
			
			case 2:
			{
				if(nodef.isEquality())
					nod = new TextFieldState(nodef, (Boolean) val ? "TRUE" : "FALSE", false);
				else
					nod = new BooleanFieldState(nodef, (Boolean) val);

				break;
			}
			
			case 3:
				nod = new ErrorNodeMatcher(nodef, ErrorValue.fromCode((Byte) val));
				break;
				
			default:
				return;
		}
		
		value = nod;
	}
	
	void setUntyped(ComparisonOperator nodef, Object val)
	{
		CellValue tv = new CellValue();
		
		// A false result with type 1 means the value holds a DateValue, which is turned into its
		// number with the date flag off.
		boolean le = tv.setValue(val, false);

		if(!le)
		{
			if(tv.type == 1)
				tv.value = ErrorUtil.getNumericValue((DateValue) tv.value, false);
		}

		setTyped(nodef, tv.type, tv.value);
	}
	
	boolean matches(Object val, boolean fdates)
	{
		if(value == null)
			return true;
		
		// A null input is checked as blank. Equality operators compare the value's text form; the
		// others compare the typed value, with dates turned into numbers using fdates.
		if(val == null)
			return value.matches(0, null);
		
		if(value.getFormat().isEquality())
			return value.matches(4, ValueMath.toText(val));
		else
		{
			CellValue mv = new CellValue();
			
			boolean le = mv.setValue(val, false);

			if(!le)
			{
				if(mv.type == 1)
					mv.value = ErrorUtil.getNumericValue((DateValue) mv.value, fdates);
			}

			return value.matches(mv.type, mv.value);
		}
	}
	
	boolean matchesAt(Worksheet pws, CellSheet pvw, int rw, CellValue tva)
	{
		if(value == null)
			return true;
		
		if(rw < 0)
			return value.matches(0, null);
		
		tva = pvw.readValue(rw, tva, 7);

		if(tva.type == 0)
			return value.matches(0, null);
		
		if(value.getFormat().isEquality())
			return value.matches(4, Cell.toText(pws, pvw, tva));
		else
		{
			CellValue itv = tva.evaluate();
			
			return value.matches(itv.type, itv.value);
		}
	}
	
	// getters

	Object getValue()
	{
		return value == null ? null : value.createNode().boxedValue();
	}

	public void assign(int dataType, Object cval)
	{
		FormulaFk fkToken = FormulaFk.convert(dataType, cval);
		
		if(fkToken != null)
		{
			dataType = fkToken.type;
			cval = fkToken.value;
		}
	
		setValueOfType(dataType, cval);
	}
}
