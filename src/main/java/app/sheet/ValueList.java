package app.sheet;

import app.util.Strings;
import java.util.Iterator;

/**
 * List of text and date entries that values are matched against.
 */
public class ValueList extends ListBase {

  String label;
  private boolean flagged;

  /**
   * Returns an entry
   *
   * @param index - position
   * @return DateCondition or other entry
   */
  @Override
  public Object get(int index) { 
    return items.get(index);
  }

  /**
   * Add date entry
   *
   * @param entry - date entry
   */
  void addEntry(DateCondition entry) {
    BlobBuffer.add(items, entry);
  }

  /**
   * Copies the flag and the entries, date entries as new copies
   *
   * @param source - source entries
   */
  void copyFrom(ValueList source) {
    // Appends to the existing entries. Date entries are copied so later changes do not reach the
    // source; other entries are shared.
    flagged = source.flagged;
    for (int i = 0; i < source.getCount(); i++) {
      Object entry = source.get(i);
      if (entry instanceof DateCondition) {
        DateCondition entry2 = (DateCondition) entry;
        DateCondition date = new DateCondition();
        date.copyFrom(entry2);
        BlobBuffer.add(items, date);
      } else {
        BlobBuffer.add(items, entry);
      }
    }
  }

  /**
   * Checks whether a value matches one of the entries; null yields the flag.
   */
  boolean matchesCriteria(Object constantValue) {
    if (constantValue == null) {
      return flagged;
    }
    CellValue constant = new CellValue();
    boolean isNumberOnly = constant.setValue(constantValue, false); 
    for (Iterator<Object> i = iterator(); i.hasNext();) {
      Object item = i.next();
      if (item instanceof DateCondition) {
        // Date entries apply only to a type 1 value that is not number-only. The casts require
        // type 1 to hold a DateValue and type 2 a Boolean.
        if (!isNumberOnly && constant.type == 1) {
          DateCondition condition = (DateCondition) item;
          if (condition.matches(
              (DateValue) constant.value)) {
            return true;
          }
        }
      } else if (constant.type == 2) {
        // A Boolean value matches the text entry TRUE or FALSE.
        String comparable = ValueMath.asString(item);
        String booleanName = ((Boolean) constant.value).booleanValue() ? "TRUE" : "FALSE";
        if (Strings.isEqual(comparable, booleanName)) {
          return true;
        }
      } else {
        String comparable = ValueMath.asString(item);
        if (Strings.isEqual(comparable,
            ValueMath.asString(constantValue))) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Match the value at a position of the sheet
   *
   * @param base - worksheet
   * @param target - sheet holding the value
   * @return whether an entry matches, the flag if there is no value
   */
  boolean matchesFormulaResult(Worksheet base,
      CellSheet target, int position, CellValue p) {
    // A negative position or a type 0 value yields the flag.
    if (position < 0) {
      return flagged;
    }
    CellValue constant = target.getCellValue(position, p, 7);
    if (constant.type == 0) {
      return flagged;
    }
    for (Iterator<Object> i = iterator(); i.hasNext();) {
      Object item = i.next();
      if (item instanceof DateCondition) {
        // The evaluated value replaces constant, so later text entries compare against it too.
        constant = constant.evaluate();
        if (constant.type == 6
            || constant.type == 1) {
          // Only values formatted as dates are converted, using the workbook's date base.
          if (Cell.resolveFormat(base, target, constant).isDate()) {
            double number;
            if (constant.type == 6) {
              number = ((Integer) constant.value).intValue();
            } else  {
              number = ((Double) constant.value).doubleValue(); 
            }
            DateCondition condition = (DateCondition) item;
            DateValue latch = ErrorUtil.fromDouble(number,
                    base.getWorkbook().getWorkbook().getViewSettings().isDate1904());
            if (condition.matches(latch)) {
              return true;
            } 
          }
        }
      } else {
        String comparable = ValueMath.asString(item);
        String actual = Cell.toText(base, target, constant);
        if (Strings.isEqual(comparable, actual)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Plain text entries
   *
   * @param value - text entry
   */
  void addText(String value) {
    BlobBuffer.add(items, value);
  }

  /**
   * Returns the flag
   *
   * @return Boolean value
   */
  public boolean isFlagged() {
    return flagged;
  }

  public void setFlagged(boolean flagged) {
    this.flagged = flagged;
  }
}
