package app.sheet;

import java.util.Iterator;

public class FieldList extends NamedCollection{
	
	private Workbook3 workbook;
	
	FieldList(Workbook3 workbook){
		this.workbook = workbook;
	}
	
	/**
	 * Returns one more than the largest masked flag value, with a floor of 1, so an empty list
	 * yields 2 and flags 2, 3, 5 yield 6.
	 */
	private int nextIndex(){
		Iterator<Property> iter = iterator();
		int result = 1;
		while(iter.hasNext()){
			result = Math.max(result, iter.next().getMaskedFlags());
		}
		return result + 1;
	}
	
	Property addField(String name, Object value){
		Args.notNull(name, "name");
		// Unlike the typed adders, this does not remove an existing field of the same name, so
		// duplicates can result.
		return insert(2, nextIndex(), name, value, false);
	}
	
	/**
	 * Adds field with double value.
	 * @param name Field name.
	 * @param value Field value.
	 * @return Property object holding field.
	 */
	public Property addDouble(String name, final double value){
		Args.notNull(name, "name");
		// Removal runs before nextIndex, so a replaced field that held the highest index frees
		// that index for its successor.
		removeNamed(name);
		return insert(2, nextIndex(), name, value, false);
	}

	/**
	 * Adds field with integer value.
	 * @param name Field name.
	 * @param value Field value.
	 * @return Property object holding field.
	 */
	public Property addInt(String name, final int value){
		Args.notNull(name, "name");
		removeNamed(name);
		return insert(2, nextIndex(), name, value, false);
	}

	/**
	 * Adds field with string value.
	 * @param name Field name.
	 * @param value Field value.
	 * @return Property object holding field.
	 */
	public Property addString(String name, final String value){
		Args.notNull(name, "name");
		removeNamed(name);
		return insert(2, nextIndex(), name, value, false);
	}

	/**
	 * Adds field with a DateValue value.
	 * @param name Field name.
	 * @param value Field value.
	 * @return Property object holding field.
	 */
	public Property addReference(final String name, final DateValue value){
		Args.notNull(name, "name");
		removeNamed(name);
		return insert(2, nextIndex(), name, value, false);
	}

	/**
	 * Adds field with boolean value.
	 * @param name Field name.
	 * @param value Field value.
	 * @return Property object holding field.
	 */
	public Property addBoolean(String name, final boolean value){
		Args.notNull(name, "name");
		removeNamed(name);
		return insert(2, nextIndex(), name, value, false);
	}
	
	/**
	 * Adds field with formula. The formula is looked up as a defined name; the field's
	 * value is the display text of that name's first cell, or an empty string.
	 * @param name Field name.
	 * @param formula Field formula.
	 * @return Property object holding field.
	 */
	public Property addFormulaField(String name, String formula){
		Args.notNull(name, "name");
		removeNamed(name);
		DefinedName dn;
		WorksheetRange ref; 
		Model model;
		String value;
		// The value is read only when the name, its reference and the first cell's model all
		// exist; any null falls back to an empty string.
		if ((dn = workbook.getWindowViews().findName(formula)) != null && 
				(ref = dn.getReference()) != null &&
				(model = ref.getWorkbookSheet().getModels().getModel(ref.getFirstRow(), ref.getFirstColumn())) != null){
			value = model.getDisplayText();
		}else{
			value = "";
		}
		Property p = insert(2, nextIndex(), name, value, false);
		// The companion entry is marked alternate and flagged with the field's raw flags plus
		// 0x1000000, which removeAt uses to drop it together with the field.
		final int flags = 0x1000000 | p.getRawFlags();
		insert(2, flags,  "?_generated_" + p.getRawFlags() + "." + flags, formula, true);
		return p;
	}
	
}
