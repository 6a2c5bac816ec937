/*
 * Holds one filter column as a flat record: a column number, a packed flags int and up to two
 * type/value pairs, where type 6 marks an unused pair. The FilterColumn constructor reads custom,
 * value and top-ten filters into this form, and writeTo builds a new FilterColumn back from it,
 * choosing top-ten, empty or non-empty, value-list or criteria output from the flags and fields.
 * The top-ten count lives in the bits above 6 of flags, which unpackFlags extracts together with
 * the top and percent bits.
 */
package app.sheet;

import app.sheet.ValueMath;

class TextState {
  static final int FLAG_RANGE = 1;
  static final int FLAG_TEXT_START = 4;
  static final int FLAG_TEXT_END = 8;
  static final int FLAG_BOLD = 16;
  static final int FLAG_HIDDEN = 32;
  static final int FLAG_COLLAPSED = 64;

  int number;
  int flags; // bits 7..15 hold the outline level

  /**
   * Type 6 marks the pair as unused; writeTo treats a secondType of 6 as a single-condition
   * filter.
   */
  int firstType = 6;
  Object firstValue;

  int secondType = 6;
  Object secondValue;

  TextState(int number) {
    this.number = number;
  }

  TextState(FilterColumn extendedValue) {
    this.number = extendedValue.getColumnId();
    int valueType = extendedValue.getFilterType();

    switch (valueType) {
      case 1: {
        CustomFilters operandList = (CustomFilters) extendedValue.getFilter();
        // Set when the custom filters are not multiple; writeTo passes true to setCriteria only
        // when this bit is clear.
        if (!operandList.isMultiple())
          this.flags |= FLAG_RANGE;
        if (operandList.getCount() > 0) {
          CustomFilter operand = operandList.get(0);
          this.firstType = operand.getOperator();
          this.firstValue = operand.getValue();
        }
        // With zero or one custom filter the second pair keeps type 6 and a null value.
        if (operandList.getCount() <= 1)
          break;
        CustomFilter operand = operandList.get(1);
        this.secondType = operand.getOperator();
        this.secondValue = operand.getValue();
        break;
      }
      case 3:
        ValueFilters valueList = (ValueFilters) extendedValue.getFilter();
        // A blank value filter keeps a null value with type 2, which writeTo turns into an empty
        // criterion.
        if (valueList.isBlank()) {
          this.firstType = 2;
          return;
        }
        if (valueList.getCount() > 0) {
          Object item = valueList.get(0);
          if (item instanceof DateCondition) {
            DateCondition dateCondition = (DateCondition) item;
            // Dates are stored as serial numbers under type 5, using the workbook's 1904 date
            // setting.
            Object dateSerial = CellRefParser.toSerial(dateCondition.toDate(), extendedValue.getOwner().getSheet().getWorkbook().getViewSettings().isDate1904());
            this.firstType = 5;
            this.firstValue = dateSerial;
          }
          else {
            this.firstType = 2;
            this.firstValue = item;
            // Marks a string first value; writeTo uses it to emit list values through addValue
            // instead of criteria.
            if (item instanceof String) {
              this.flags |= FLAG_TEXT_START;
            }
          }
        }

        if (valueList.getCount() <= 1)
          return;
        // In a value filter this bit marks that a second value is present.
        this.flags |= FLAG_RANGE;

        Object secondItem = valueList.get(1);
        if (secondItem instanceof DateCondition) {
          DateCondition dateCondition2 = (DateCondition) secondItem;
          Object dateSerial2 = CellRefParser.toSerial(dateCondition2.toDate(), extendedValue.getOwner().getSheet().getWorkbook().getViewSettings().isDate1904());
          this.secondType = 5;
          this.secondValue = dateSerial2;
        }
        else {
          this.secondType = 2;
          this.secondValue = secondItem;
          // Only when both text flags are set does writeTo emit the two values as a list.
          if (secondItem instanceof String) this.flags |= FLAG_TEXT_END;
        }

        break;
      case 5: {
        Top10Filter outlineState = (Top10Filter) extendedValue.getFilter();
        // Marks a top-ten filter, which writeTo checks before any other case.
        this.flags |= FLAG_BOLD;
        if (outlineState.isTop()) {
          this.flags |= FLAG_HIDDEN;
          this.firstType = 5;
        }
        else {
          this.firstType = 0;
        }

        if (outlineState.isPercent())
          this.flags |= FLAG_COLLAPSED;

        // The readers mask flags to 16 bits, so only counts 0 to 511 read back intact; a count of
        // 10 adds 1280 to flags.
        this.flags |= outlineState.getCount() << 7;
        this.firstValue = outlineState.getFilterValue();
        break;
      }
    }
  }

  boolean isFlagOneClear() {
    // Each flag test masks flags to its low 16 bits before checking one bit.
    return (flags & 0xFFFF & FLAG_RANGE) == 0;
  }

  boolean hasFlag4() {
    return (flags & 0xFFFF & FLAG_TEXT_START) != 0;
  }

  boolean hasFlag8() {
    return (flags & 0xFFFF & FLAG_TEXT_END) != 0;
  }

  boolean hasFlag16() {
    return (flags & 0xFFFF & FLAG_BOLD) != 0;
  }

  FilterColumn writeTo(FormulaParser streamTarget) {
    FilterColumn extendedValue = new FilterColumn(streamTarget, this.number);

    // A top-ten filter takes its value from firstValue, converted to a double.
    if (this.hasFlag16()) {
      boolean[] hidden = { false };
      boolean[] collapsed = { false };
      int[] level = { 0 };
      unpackFlags(hidden, collapsed, level);
      Top10Filter outlineState = new Top10Filter(hidden[0], collapsed[0], level[0]);
      extendedValue.setFilterType(5);
      extendedValue.setFilter(outlineState);
      outlineState.setFilterValue(ValueMath.toDouble(this.firstValue));
    }
    else if (this.firstValue == null) {
      // A null first value gives an empty criterion for type 2 and a non-empty one for type 4; any
      // other type adds no condition.
      switch (this.firstType) {
        case 2:
          extendedValue.setEmptyCriterion();
          break;
        case 4:
          extendedValue.setNonEmptyCriterion();
          break;
      }
    }
    else {
      int sType1;
      Object sValue1;
      int sType2;
      Object sValue2;
      boolean isFlagOne;
      if (this.secondType != 6) {
        // When both values are strings they go out as a value list, stopping after the first if
        // the second is null; otherwise both pairs go to setCriteria.
        if (!this.hasFlag4() || !this.hasFlag8()) {
          sType1 = this.firstType;
          sValue1 = this.firstValue;
          isFlagOne = this.isFlagOneClear();
          sType2 = this.secondType;
          sValue2 = this.secondValue;
        }
        else {
          extendedValue.addValue((String) this.firstValue);
          if (this.secondValue == null)
            return extendedValue;
          extendedValue.addValue((String) this.secondValue);
          return extendedValue;
        }

        extendedValue.setCriteria(sType1, sValue1, isFlagOne, sType2, sValue2);
        return extendedValue;
      }

      // A single string from a value filter becomes one list value; other single values go to
      // setCriteria with an unused second pair.
      if (this.hasFlag4()) {
        extendedValue.addValue((String) this.firstValue);
        return extendedValue;
      }

      sType1 = this.firstType;
      sValue1 = this.firstValue;
      isFlagOne = false;
      sType2 = 6;
      sValue2 = null;
      extendedValue.setCriteria(sType1, sValue1, isFlagOne, sType2, sValue2);
    }

    return extendedValue;
  }

  /**
   * Results are written into the one-element arrays; for example flags 1328 (16 + 32 + 1280) gives
   * hidden true, collapsed false and level 10.
   */
  void unpackFlags(boolean[] hidden, boolean[] collapsed, int[] level) {
    hidden[0] = (this.flags & 0xFFFF & FLAG_HIDDEN) != 0;
    collapsed[0] = (this.flags & 0xFFFF & FLAG_COLLAPSED) != 0;
    level[0] = (this.flags & 0xFFFF & 0xFF80) >> 7;
  }
}
