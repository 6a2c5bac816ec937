/*
 * Holds one spreadsheet cell: a type tag, a value object whose class depends on the tag, a format
 * number, an index and a changed flag. Tag 0 is empty, 1 a number held as Double or DateValue, 2 a
 * boolean, 3 an error code Byte, 4 text, 5 a ByteValue that wraps another tag and value, and 6 a
 * packed integer read through RkCodec. setValue maps a Java object to a code through TypeCodes and
 * stores it via setValueByType, optionally packing numbers with RkCodec. The reading, formatting
 * and test methods unwrap tags 5 and 6 themselves.
 */
package app.sheet;
import app.util.IntFormatter;
import app.util.ValueConverter;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;

class CellValue
{
  /**
   * Set to -1 by the constructors and reset; copied only by copyFrom, the copy constructor and bit
   * 2 of copyFields.
   */
  int index;
  int type;
  boolean changed;
  // The cell shows its text's phonetic run (RowBlockWriter lists such cells); no loader keeps it yet.
  boolean marked;
  /**
   * Stored as a short, so an int above 32767 passed to the constructor or reset wraps to a
   * negative value.
   */
  short format;
  Object value;
  
  /**
   * Leaves format 0 and value null, so a new cell counts as null and blank.
   */
  CellValue()
  {
    this.index = -1;
    this.type = 0;
    this.changed = false;
  }
  
  CellValue(int paramInt)
  {
    this.index = -1;
    this.type = 0;
    this.changed = false;
    this.format = ((short)paramInt);
  }
  
  /**
   * Copies the value reference, so both cells share one value object; marked is not copied.
   */
  CellValue(CellValue cellValue)
  {
    this.format = cellValue.format;
    this.index = cellValue.index;
    this.type = cellValue.type;
    this.value = cellValue.value;
    this.changed = cellValue.changed;
  }
  
  /**
   * Tag 5 recurses on the wrapped tag with the flag forced false, so wrapped text is cast to
   * String and never read as an Option. For tag 4 the flag chooses the Option label over a plain
   * String cast. For tag 1, every '.' in the formatted number becomes the view's decimal
   * separator. Booleans and any unlisted tag go through ValueMath.toText.
   */
  static String formatValue(int paramInt, Object paramObject, boolean paramBoolean, ViewSettings paramViewSettings)
  {
    switch (paramInt)
    {
    case 3: 
      return errorText(paramObject);
    case 5: 
      ByteValue localByteValue = (ByteValue)paramObject;
      return formatValue(localByteValue.type, localByteValue.value, false, paramViewSettings);
    case 4: 
      if (paramBoolean) {
        return ((Option)paramObject).label;
      }
      return (String)paramObject;
    case 6: 
      return RkCodec.formatRk(((Integer)paramObject).intValue());
    case 0: 
      return "";
    case 1: 
      return IntFormatter.format(paramObject instanceof DateValue ? ((DateValue)paramObject).toDouble() : ((Double)paramObject).doubleValue()).replace('.', paramViewSettings.getNumberFormat().decimalSeparator);
    }
    return ValueMath.toText(paramObject);
  }
  
  static String errorText(Object value)
  {
    // The value must be a Byte; a code that ErrorValue does not know yields "#VALUE!".
    ErrorValue localErrorValue = ErrorValue.fromCode(((Byte)value).byteValue());
    if (localErrorValue == null) {
      return "#VALUE!";
    }
    return localErrorValue.getText();
  }
  
  // Low two bits equal to 2 mark an integer kept in the upper bits; anything else is decoded as a double
  private void setNumber(CellValue paramCellValue, int paramInt)
  {
    Object localObject;
    // For example 26 has low bits 2, so it stores 26 >> 2 = 6.0; the arithmetic shift keeps the
    // sign, so -6 stores -2.0.
    if ((paramInt & 0x3) == 2)
    {
      paramCellValue.type = 1;
      localObject = Double.valueOf(paramInt >> 2);
    }
    else
    {
      paramCellValue.type = 1;
      localObject = Double.valueOf(RkCodec.decodeRk(paramInt));
    }
    paramCellValue.value = localObject;
  }
  
  String toText(boolean paramBoolean, ViewSettings paramViewSettings)
  {
    return formatValue(this.type, this.value, paramBoolean, paramViewSettings);
  }
  
  /**
   * Returns the cell to the empty state under a new format; marked is left unchanged.
   */
  void reset(int paramInt)
  {
    this.format = ((short)paramInt);
    this.index = -1;
    this.type = 0;
    this.value = null;
    this.changed = false;
  }
  
  void copyFrom(CellValue paramCellValue)
  {
    this.format = paramCellValue.format;
    this.index = paramCellValue.index;
    this.type = paramCellValue.type;
    this.value = paramCellValue.value;
    this.changed = paramCellValue.changed;
  }
  
  // Bit 1 copies the format, bit 2 the index, bit 4 the value fields
  void copyFields(CellValue source, int paramInt)
  {
    // A mask of 7 selects every field, so it takes the copyFrom path. A mask of 5 copies format,
    // type, value and changed but keeps this cell's own index.
    if (paramInt == 7)
    {
      copyFrom(source);
      return;
    }
    if ((paramInt & 0x1) != 0) {
      this.format = source.format;
    }
    if ((paramInt & 0x2) != 0) {
      this.index = source.index;
    }
    if ((paramInt & 0x4) != 0)
    {
      this.type = source.type;
      this.value = source.value;
      this.changed = source.changed;
    }
  }
  
  boolean isBlank()
  {
    // A null value is blank whatever the tag. A tag 4 cell is blank only when its Option label is
    // "". Any other value is not blank.
    if (this.value == null) {
      return true;
    }
    return (this.type == 4) && ("".equals(((Option)this.value).label));
  }
  
  /**
   * paramInt is a TypeCodes code, not a cell tag. The flag asks for numbers to be packed through
   * RkCodec, which fills this cell itself. The result is false for characters, dates and text that
   * is not an error name, and true for empties, booleans, errors and numbers.
   */
  boolean setValueByType(int paramInt, Object paramObject, boolean paramBoolean)
  {
    switch (paramInt)
    {
    case 2: 
      this.type = 0;
      this.value = null;
      return true;
    case 3: 
      this.type = 2;
      this.value = (ValueConverter.toBoolean(paramObject) ? CellConstants.trueValue : CellConstants.falseValue);
      return true;
    case 16: 
      this.type = 1;
      this.value = ((DateValue)paramObject);
      return false;
    case 18: 
      // A string that names a known error becomes tag 3 with the error's byte code. Any other
      // string is kept as plain tag 4 text.
      ErrorValue localErrorValue = ErrorValue.fromString((String)paramObject);
      if (localErrorValue != null)
      {
        this.type = 3;
        this.value = ValueConverter.boxByte(localErrorValue.getCode());
        return true;
      }
      this.type = 4;
      this.value = paramObject;
      return false;
    case 4: 
      this.type = 4;
      this.value = Character.toString(((Character)paramObject).charValue());
      return false;
    case 5: 
      if (paramBoolean) {
        RkCodec.encodeLong(((Byte)paramObject).byteValue(), this);
      } else {
        this.type = 1;
        this.value = Double.valueOf(((Byte)paramObject).doubleValue());
      }
      return true;
    case 6: 
      if (paramBoolean) {
        RkCodec.encodeLong(((Byte)paramObject).byteValue(), this);
      } else {
        this.type = 1;
        this.value = Double.valueOf(((Byte)paramObject).doubleValue());
      }
      return true;
    case 7: 
      if (paramBoolean) {
        RkCodec.encodeLong(((Short)paramObject).shortValue(), this);
      } else {
        this.type = 1;
        this.value = Double.valueOf(((Short)paramObject).doubleValue());
      }
      return true;
    case 8: 
      if (paramBoolean) {
        RkCodec.encodeLong(((Integer)paramObject).intValue(), this);
      } else {
        this.type = 1;
        this.value = Double.valueOf(((Integer)paramObject).doubleValue());
      }
      return true;
    case 9: 
      if (paramBoolean) {
        RkCodec.encodeLong(ValueConverter.toInt(paramObject), this);
      } else {
        this.type = 1;
        this.value = Double.valueOf(ValueConverter.toInt(paramObject));
      }
      return true;
    case 10: 
      if (paramBoolean) {
        // Packing keeps only the low 32 bits, so -1L packs as 4294967295, while the unpacked
        // branch keeps the signed value.
        RkCodec.encodeLong(((Long)paramObject).longValue() & 0xFFFFFFFFL, this);
      } else {
        this.type = 1;
        this.value = Double.valueOf(((Long)paramObject).longValue());
      }
      return true;
    case 11: 
      if (paramBoolean) {
        RkCodec.encodeLong(((Long)paramObject).longValue(), this);
      } else {
        this.type = 1;
        this.value = Double.valueOf(((Long)paramObject).longValue());
      }
      return true;
    case 12: 
      if (paramBoolean) {
        RkCodec.encodeLong(((Long)paramObject).longValue(), this);
      } else {
        this.type = 1;
        this.value = Double.valueOf(((Long)paramObject).longValue());
      }
      return true;
    case 13: 
      if (paramBoolean) {
        RkCodec.encodeDouble(((Float)paramObject).floatValue(), this);
      } else {
        this.type = 1;
        this.value = Double.valueOf(((Float)paramObject).doubleValue());
      }
      return true;
    case 14: 
      double d = ValueConverter.toDouble(paramObject);
      if ((Double.isNaN(d)) || (Double.isInfinite(d)))
      {
        // Non-finite doubles are stored as error code 42
        this.type = 3;
        this.value = ValueConverter.boxByte((byte)42);
        return true;
      }
      if (paramBoolean)
      {
        RkCodec.encodeDouble(((Double)paramObject).doubleValue(), this);
        return true;
      }
      this.type = 1;
      this.value = Double.valueOf(d);
      return true;
    case 0: 
      this.type = 0;
      this.value = null;
      return true;
    }
    // Adds the calendar's zone offset at that instant, so DateValue receives local wall-clock
    // millis; under a +2 hour zone, 7,200,000 ms are added. A plain Date uses the JVM default zone
    // instead.
    if ((paramObject instanceof Calendar))
    {
      this.type = 1;
      Calendar calendar = (Calendar)paramObject;
      DateValue localDateValue = DateValue.fromEpochMillis(calendar.getTimeInMillis() + calendar.getTimeZone().getOffset(calendar.getTimeInMillis()));
      this.value = localDateValue;
      return false;
    }
    if ((paramObject instanceof Date))
    {
      this.type = 1;
      long time = ((Date)paramObject).getTime();
      DateValue localDateValue = DateValue.fromEpochMillis(time + java.util.TimeZone.getDefault().getOffset(time));
      this.value = localDateValue;
      return false;
    }
    // BigDecimal is left out here so that the next branch can hand it to RkCodec as text rather
    // than as a double.
    if ((paramObject instanceof Number) && !(paramObject instanceof BigDecimal))
    {
      double d = ((Number)paramObject).doubleValue();
      if (paramBoolean) {
        RkCodec.encodeDouble(d, this);
      } else {
        this.type = 1;
        this.value = Double.valueOf(d);
      }
      return true;
    }
    if ((paramObject instanceof BigDecimal))
    {
      if (paramBoolean) {
        RkCodec.encodeNumericString(ValueMath.toText(paramObject), this);
      } else {
        this.type = 1;
        this.value = Double.valueOf(((BigDecimal)paramObject).doubleValue());
      }
      return true;
    }
    // Anything else is stored as its text under code 18, so a string naming an error still becomes
    // an error cell.
    return setValueByType(18, ValueMath.toText(paramObject), paramBoolean);
  }
  
  boolean setValue(Object newValue, boolean paramBoolean)
  {
    // A null value empties the cell without consulting TypeCodes, and counts as a storable value.
    if (newValue == null)
    {
      this.type = 0;
      this.value = null;
      return true;
    }
    Class localClass = newValue.getClass();
    int i = TypeCodes.codeFor(localClass);
    return setValueByType(i, newValue, paramBoolean);
  }
  
  boolean isNull()
  {
    if (this.type == 0) {
      return true;
    }
    // A wrapper counts as null when its inner tag is 0. Empty text under tag 4 is not null.
    return (this.type == 5) && (((ByteValue)this.value).type == 0);
  }
  
  /**
   * Direct text is tested through its Option label, while wrapped text is compared as a String.
   */
  boolean isEmptyText()
  {
    switch (this.type)
    {
    case 0: 
      return true;
    case 4: 
      return "".equals(((Option)this.value).label);
    case 5: 
      ByteValue localByteValue = (ByteValue)this.value;
      switch (localByteValue.type)
      {
      case 0: 
        return true;
      case 4: 
        return "".equals((String)localByteValue.value);
      }
      return false;
    }
    return false;
  }
  
  boolean isEmptyString()
  {
    if (this.type == 4) {
      return ((Option)this.value).isEmpty();
    }
    return false;
  }
  
  /**
   * Tags 4, 5 and 6 return a new copy, so this cell is left unaltered. For tag 4 the copy keeps
   * tag 4 but holds the label string. For every other tag the cell itself is returned, so changes
   * to the result also change this cell.
   */
  CellValue evaluate()
  {
    CellValue localCellValue;
    switch (this.type)
    {
    case 5: 
      ByteValue localByteValue = (ByteValue)this.value;
      localCellValue = new CellValue(this);
      if (localByteValue.type == 6) {
        setNumber(localCellValue, ((Integer)localByteValue.value).intValue());
      } else {
        localCellValue.type = localByteValue.type;
        localCellValue.value = localByteValue.value;
      }
      return localCellValue;
    case 6: 
      localCellValue = new CellValue(this);
      setNumber(localCellValue, ((Integer)this.value).intValue());
      return localCellValue;
    case 4: 
      localCellValue = new CellValue(this);
      localCellValue.value = ((Option)this.value).label;
      return localCellValue;
    }
    return this;
  }
  
  double toDouble()
  {
    // Booleans, errors, text and empties all read as 0.0, whether direct or wrapped.
    switch (this.type)
    {
    case 6: 
      return RkCodec.decodeRk(((Integer)this.value).intValue());
    case 1: 
      return this.value instanceof DateValue ? ((DateValue)this.value).toDouble() : ((Double)this.value).doubleValue();
    case 5: 
      ByteValue localByteValue = (ByteValue)this.value;
      switch (localByteValue.type)
      {
      case 6: 
        return RkCodec.decodeRk(((Integer)localByteValue.value).intValue());
      case 3: 
      case 4: 
      case 5: 
      default: 
        return 0.0D;
      case 1: 
        return ((Double)localByteValue.value).doubleValue();
      }
    }
    return 0.0D;
  }
  
  boolean isNumeric()
  {
    switch (this.type)
    {
    case 1: 
    case 6: 
      return true;
    case 5: 
      int i = ((ByteValue)this.value).type;
      return (i == 1) || (i == 6);
    case 2: 
    case 3: 
    case 4: 
    default: 
      return false;
    }
  }
  
  String getErrorText()
  {
    Object localObject = this.type == 5 ? ((ByteValue)this.value).value : this.value;
    return errorText(localObject);
  }
  
  /**
   * Maps to a separate code set: a null value or tag 0 gives 3, numbers and packed integers 4,
   * booleans 0, errors 2, text 5, and any other tag 6. For example, a wrapper around a packed
   * integer gives 4.
   */
  int getValueType()
  {
    if (this.value == null) {
      return 3;
    }
    int i = this.type;
    if (i == 5)
    {
      i = ((ByteValue)this.value).type;
    }
    switch (i)
    {
    case 0: 
      return 3;
    case 1: 
    case 6: 
      return 4;
    case 2: 
      return 0;
    case 3: 
      return 2;
    case 4: 
      return 5;
    }
    return 6;
  }

  int getType()
  {
    return this.type;
  }

  /** The number the cell holds (0 for other values); see toDouble. */
  double getDoubleValue()
  {
    return toDouble();
  }

  boolean getBoolValue()
  {
    // Reads the wrapped value for tag 5; a null value gives false rather than reaching
    // ValueConverter.
    Object v = this.type == 5 ? ((ByteValue)this.value).value : this.value;
    return v != null && ValueConverter.toBoolean(v);
  }

  /** The text the cell holds, or null when it holds no text. */
  String getStringValue()
  {
    // evaluate turns Option text into its label string, so toString here returns the label.
    CellValue v = evaluate();
    return v.type == 4 && v.value != null ? v.value.toString() : null;
  }

  /** Takes over the other cell's type, value and format. */
  void set(CellValue other)
  {
    copyFrom(other);
  }
}
