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

  int firstType = 6;
  Object firstValue;

  int secondType = 6;
  Object secondValue;

  TextState(int number) {
    this.number = number;
  }

  TextState(ExtendedValue extendedValue) {
    this.number = extendedValue.getNumber();
    int valueType = extendedValue.getValueType();

    switch (valueType) {
      case 1: {
        OperandList operandList = (OperandList) extendedValue.getValue();
        if (!operandList.isAnd())
          this.flags |= FLAG_RANGE;
        if (operandList.getCount() > 0) {
          CellValue5 operand = operandList.get(0);
          this.firstType = operand.typeCode();
          this.firstValue = operand.getValue();
        }
        if (operandList.getCount() <= 1)
          break;
        CellValue5 operand = operandList.get(1);
        this.secondType = operand.typeCode();
        this.secondValue = operand.getValue();
        break;
      }
      case 3:
        ValueList valueList = (ValueList) extendedValue.getValue();
        if (valueList.isFlagged()) {
          this.firstType = 2;
          return;
        }
        if (valueList.getCount() > 0) {
          Object item = valueList.get(0);
          if (item instanceof DateCondition) {
            DateCondition dateCondition = (DateCondition) item;
            Object dateSerial = CellRefParser.toDateValue(dateCondition.toDate(), extendedValue.getOwner().getRange().getSheet().getWorkbook().getSettings().getCalcOptions().getDateSystem());
            this.firstType = 5;
            this.firstValue = dateSerial;
          }
          else {
            this.firstType = 2;
            this.firstValue = item;
            if (item instanceof String) {
              this.flags |= FLAG_TEXT_START;
            }
          }
        }

        if (valueList.getCount() <= 1)
          return;
        this.flags |= FLAG_RANGE;

        Object secondItem = valueList.get(1);
        if (secondItem instanceof DateCondition) {
          DateCondition dateCondition2 = (DateCondition) secondItem;
          Object dateSerial2 = CellRefParser.toDateValue(dateCondition2.toDate(), extendedValue.getOwner().getRange().getSheet().getWorkbook().getSettings().getCalcOptions().getDateSystem());
          this.secondType = 5;
          this.secondValue = dateSerial2;
        }
        else {
          this.secondType = 2;
          this.secondValue = secondItem;
          if (secondItem instanceof String) this.flags |= FLAG_TEXT_END;
        }

        break;
      case 5: {
        OutlineState outlineState = (OutlineState) extendedValue.getValue();
        this.flags |= FLAG_BOLD;
        if (outlineState.isHidden()) {
          this.flags |= FLAG_HIDDEN;
          this.firstType = 5;
        }
        else {
          this.firstType = 0;
        }

        if (outlineState.isCollapsed())
          this.flags |= FLAG_COLLAPSED;

        this.flags |= outlineState.getOutlineLevel() << 7;
        this.firstValue = outlineState.getValue();
        break;
      }
    }
  }

  boolean isFlagOneClear() {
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

  ExtendedValue writeTo(StreamTarget streamTarget) {
    ExtendedValue extendedValue = new ExtendedValue(streamTarget, this.number);

    if (this.hasFlag16()) {
      boolean[] hidden = { false };
      boolean[] collapsed = { false };
      int[] level = { 0 };
      unpackFlags(hidden, collapsed, level);
      OutlineState outlineState = new OutlineState(hidden[0], collapsed[0], level[0]);
      extendedValue.setValueType(5);
      extendedValue.setValue(outlineState);
      outlineState.setValue(this.firstValue);
    }
    else if (this.firstValue == null) {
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
        if (!this.hasFlag4() || !this.hasFlag8()) {
          sType1 = this.firstType;
          sValue1 = this.firstValue;
          isFlagOne = this.isFlagOneClear();
          sType2 = this.secondType;
          sValue2 = this.secondValue;
        }
        else {
          double firstNumeric = ValueMath.toDouble(this.firstValue);
          extendedValue.addValue(firstNumeric);
          if (this.secondValue == null)
            return extendedValue;
          double secondNumeric = ValueMath.toDouble(this.secondValue);
          extendedValue.addValue(secondNumeric);
          return extendedValue;
        }

        extendedValue.setCriteria(sType1, sValue1, isFlagOne, sType2, sValue2);
        return extendedValue;
      }

      if (this.hasFlag4()) {
        double singleNumeric = ValueMath.toDouble(this.firstValue);
        extendedValue.addValue(singleNumeric);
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

  void unpackFlags(boolean[] hidden, boolean[] collapsed, int[] level) {
    hidden[0] = (this.flags & 0xFFFF & FLAG_HIDDEN) != 0;
    collapsed[0] = (this.flags & 0xFFFF & FLAG_COLLAPSED) != 0;
    level[0] = (this.flags & 0xFFFF & 0xFF80) >> 7;
  }
}
