/*
 * Builds the byte image of one shape's record in the inherited data buffer and then emits it. Each
 * writeXxx method follows the same steps. It sums a length from a fixed base plus the sizes of the
 * shape's formula, value and raw subrecord arrays, allocates data to exactly that length, and
 * calls writeHeader for the first 22 bytes. It then appends kind-specific subrecords at a running
 * offset. writeMember chooses the method from getKind, and writeTo is called afterwards to emit
 * the type, length and data, followed by any continuation chunks that writeDescriptor filled with
 * category strings that did not fit.
 */
package app.sheet;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Serializes a shape into its binary record: a 22-byte header written by
 * writeHeader, followed by kind-specific subrecords and any raw records the
 * shape carries. Category strings that do not fit into the record are written
 * to continuation chunks that writeTo emits after the record itself.
 */
class MethodWriter extends RecordBase
{
  /**
   * Continuation buffers of 8228 bytes each, created only by writeDescriptor when category strings
   * overflow the record; while null, writeTo emits the record alone.
   */
  private ArrayList chunks;

  MethodWriter()
  {
    // The type set here is what writeTo puts in the first two bytes of the output.
    setRecordType(93);
  }

  /**
   * Writes a fixed 24-byte subrecord: a 12 at the start and a 20 at +2, index at +12, a 1 at +14,
   * index2 at +16, a 16 at +20 and a 1 at +22, all relative to the incoming offset. It returns 24
   * whatever it writes. Bytes it does not set stay zero because callers pass a freshly allocated
   * buffer.
   */
  private int writeIndexPair(int offset,int index,int index2)
  {
    this.data[offset]=12;
    this.data[(offset+2)]=20;
    offset+=4;
    System.arraycopy(ByteCodec.intToBytes(index), 0, data, offset+8, 2);
    this.data[(offset+10)]=1;
    System.arraycopy(ByteCodec.intToBytes(index2), 0, data, offset+12, 2);
    this.data[(offset+16)]=16;
    this.data[(offset+18)]=1;
    return 24;
  }

  /**
   * Same 24-byte frame as writeIndexPair, but the five values take consecutive two-byte slots from
   * +8 to +17. The active flag at +22 is 1 when true and 9 otherwise.
   */
  private int writeFiveRefs(int offset,int value,int value2,int value3,int value4,int value5,boolean activeFlag)
  {
    this.data[offset]=12;
    this.data[(offset+2)]=20;
    offset+=8;
    System.arraycopy(ByteCodec.intToBytes(value), 0, data, offset, 2);
    System.arraycopy(ByteCodec.intToBytes(value2), 0, data, offset+2, 2);
    System.arraycopy(ByteCodec.intToBytes(value3), 0, data, offset+4, 2);
    System.arraycopy(ByteCodec.intToBytes(value4), 0, data, offset+6, 2);
    System.arraycopy(ByteCodec.intToBytes(value5), 0, data, offset+8, 2);
    this.data[(offset+12)]=16;
    if (activeFlag)
      this.data[(offset+14)]=1;
    else
      this.data[(offset+14)]=9;
    return 24;
  }

  /**
   * The scroll bar's value, minimum, maximum, unit increment and block increment fill +8 to +17.
   * The tracking byte at +18 is written only when tracking and otherwise keeps its zero. Active is
   * encoded at +22 as 1 or 9.
   */
  private int writeLocalVarInfo(int offset,ScrollBar scrollBar)
  {
    this.data[offset]=12;
    this.data[(offset+2)]=20;
    offset+=4;

    offset+=4;
    int v=scrollBar.getValue();
    System.arraycopy(ByteCodec.intToBytes(v), 0, data, offset, 2);
    v=scrollBar.getMinimum();
    System.arraycopy(ByteCodec.intToBytes(v), 0, data, offset+2, 2);
    v=scrollBar.getMaximum();
    System.arraycopy(ByteCodec.intToBytes(v), 0, data, offset+4, 2);
    v=scrollBar.getUnitIncrement();
    System.arraycopy(ByteCodec.intToBytes(v), 0, data, offset+6, 2);
    v=scrollBar.getBlockIncrement();
    System.arraycopy(ByteCodec.intToBytes(v), 0, data, offset+8, 2);
    if (scrollBar.isTracking())
      this.data[(offset+10)]=1;
    this.data[(offset+12)]=16;
    if (scrollBar.isActive())
      this.data[(offset+14)]=1;
    else
      this.data[(offset+14)]=9;
    return 24;
  }

  /**
   * Mirrors writeLocalVarInfo field for field, reading increment and page increment from
   * ParamVarInfo instead of unit and block increment.
   */
  private int writeParamVarInfo(int offset,ParamVarInfo param)
  {
    this.data[offset]=12;
    this.data[(offset+2)]=20;
    offset+=4;

    offset+=4;
    int v=param.getValue();
    System.arraycopy(ByteCodec.intToBytes(v), 0, data, offset, 2);
    v=param.getMinimum();
    System.arraycopy(ByteCodec.intToBytes(v), 0, data, offset+2, 2);
    v=param.getMaximum();
    System.arraycopy(ByteCodec.intToBytes(v), 0, data, offset+4, 2);
    v=param.getIncrement();
    System.arraycopy(ByteCodec.intToBytes(v), 0, data, offset+6, 2);
    v=param.getPageIncrement();
    System.arraycopy(ByteCodec.intToBytes(v), 0, data, offset+8, 2);
    if (param.isTracking())
      this.data[(offset+10)]=1;
    this.data[(offset+12)]=16;
    if (param.isActive())
      this.data[(offset+14)]=1;
    else
      this.data[(offset+14)]=9;
    return 24;
  }

  /**
   * The parameter shadows the field, which is why the target is always written as this.data. The
   * layout is: tag 14, a one-byte size of length+7 at +2, the length at +4, four fixed bytes at
   * +6, and the bytes from +10. The return of length+11 leaves one trailing zero byte. For
   * example, a 5-byte array gets size 12, occupies +10 to +14, and returns 16. Callers reserve
   * exactly length+11 for this block.
   */
  private int writeByteBlock(int offset,byte[] data)
  {
    this.data[offset]=14;
    this.data[(offset+2)]=(byte)(data.length+7);
    offset+=4;
    this.data[offset]=(byte)data.length;
    this.data[(offset+2)]=104;
    this.data[(offset+3)]=42;
    this.data[(offset+4)]=-54;
    this.data[(offset+5)]=1;
    System.arraycopy(data,0,this.data,offset+6,data.length);
    return data.length+11;
  }

  /**
   * Writes a tag-19 subrecord for a value description and its category strings, and returns the
   * number of bytes used from offset. The length field at lengthPos starts as a fixed pair and is
   * rewritten only if the strings overflow into chunks. When dataDescription is given, stringIndex
   * is the category count. When indexIsDate is nonzero, stringIndex also sets how far the
   * selection bytes extend.
   */
  private int writeDescriptor(int offset,byte[] dataDescription,int stringIndex,int index, boolean mode, byte indexIsDate,int index2,ArrayList flags,String[] categories)
  {
    this.data[offset]=19;
    int lengthPos = offset + 2;
    this.data[lengthPos]=-18;
    this.data[(offset+3)]=31;
    int bodyStart = offset + 4;
    int p;
    // With a description, the body carries its length+7 and its length, four fixed bytes, the
    // description itself, a -16 marker, and then the count.
    if (dataDescription != null)
    {
      System.arraycopy(ByteCodec.intToBytes(dataDescription.length+7), 0, data, bodyStart, 2);
      System.arraycopy(ByteCodec.intToBytes(dataDescription.length), 0, data, bodyStart+2, 2);
      p = bodyStart + 4;

      this.data[p]=104;
      p++;
      this.data[p]=42;
      p++;
      this.data[p]=-64;
      p++;
      this.data[p]=1;
      p++;
      System.arraycopy(dataDescription,0,this.data,p,dataDescription.length);
      p += dataDescription.length;
      this.data[p]=-16;
      p++;

      // A zero count leaves the two bytes at zero, but p still skips over them so the layout stays
      // fixed.
      if (stringIndex != 0)
      {
        System.arraycopy(ByteCodec.intToBytes(stringIndex), 0, data, p, 2);
      }
      p += 2;
    }
    else
    {
      // Without a description, only the category count is stored, at the second slot of the body.
      if (categories != null)
      {
        System.arraycopy(ByteCodec.intToBytes(categories.length), 0, data, bodyStart+2, 2);
      }
      p = bodyStart + 4;
    }

    // The stored index is one-based. For example, selected index 0 is written as 1, and -1 leaves
    // the slot zero.
    if ((indexIsDate == 0) && (index != -1))
    {
      System.arraycopy(ByteCodec.intToBytes(index+1), 0, data, p, 2);
    }
    // indexIsDate goes in the high nibble. For example, 1 gives 0x10, which becomes 0x18 when mode
    // is false. It becomes 0x12 when categories stand without a description.
    byte flag=(byte)((indexIsDate & 255) << 4);

    if ((categories != null) && (dataDescription==null))
      flag |= 2;

    if (!mode)
      flag |= 8;
    this.data[(p+2)]=flag;
    p += 6;

    // An index2 slot adds 10 more bytes beyond the six already skipped.
    if (index2 != -1)
    {
      System.arraycopy(ByteCodec.intToBytes(index2), 0, data, p+2, 2);
      p += 6;
      p += 4;
    }

    if (categories != null)
    {
      // Each string is written as a two-byte character count, a 1, and then two bytes per
      // character. For example, "abc" takes 3+6 = 9 bytes.
      for (int i = 0; i < categories.length; i++)
      {
        // The check runs before every string. Once p reaches the allocated length, this string and
        // all later ones go to chunks. The inner loop advances i to the end, so the outer loop
        // stops.
        if (p >= getLength())
        {
          // the record is full: fix up its length and move the remaining strings to continuation chunks
          System.arraycopy(ByteCodec.intToBytes(getLength() - bodyStart - 1), 0, data, lengthPos, 2);

          this.chunks = new ArrayList();
          // Each chunk has tag 60 at byte 0, its content length at bytes 2–3 (filled in when the
          // chunk is closed), and content from byte 4.
          byte[] blob = new byte[8228];
          blob[0] = 60;
          BlobBuffer.add(this.chunks, blob);
          int blobPos = 4;
          for (; i < categories.length; i++)
          {
            // A string that would pass the chunk's end closes the current chunk with its content
            // size and starts a fresh one.
            if (blobPos + 3 + categories[i].length() * 2 > blob.length)
            {
              blobPos -= 4;
              System.arraycopy(ByteCodec.intToBytes(blobPos), 0, blob, 2, 2);

              blob = new byte[8228];
              blob[0] = 60;
              BlobBuffer.add(this.chunks, blob);
              blobPos = 4;
            }
            System.arraycopy(ByteCodec.intToBytes(categories[i].length()), 0, blob, blobPos, 2);
            blob[(blobPos+2)] = 1;
            System.arraycopy(Encodings.getInstance().encode(categories[i]),0, blob, blobPos+3, categories[i].length() * 2);
            blobPos += categories[i].length() * 2 + 3;
          }
          // The last chunk is sized only if it received content. writeTo emits readShort(chunk,
          // 2)+4 bytes of each chunk. For example, one string "ab" moves blobPos from 4 to 11, so
          // the size is 7 and 11 bytes are written.
          if (blobPos > 4)
          {
            blobPos -= 4;
            System.arraycopy(ByteCodec.intToBytes(blobPos), 0, blob, 2, 2);
          }
        }
        else
        {
          System.arraycopy(ByteCodec.intToBytes(categories[i].length()), 0, data, p, 2);
          this.data[(p+2)]=1;
          System.arraycopy(Encodings.getInstance().encode(categories[i]),0, this.data, p+3, categories[i].length() * 2);
          p += categories[i].length() * 2 + 3;
        }
      }
    }

    // For a list with a selection type, each Integer in flags selects, by its low 16 bits, a byte
    // after p that is set to 1. p then moves past stringIndex bytes, which matches the itemCount
    // bytes that writeInvokeInfo reserves.
    if ((indexIsDate != 0) && (flags != null) && (flags.size() != 0))
    {
      for (Iterator localIterator = flags.iterator(); localIterator.hasNext(); )
      {
        int num = ((Integer)localIterator.next()).intValue();
        this.data[((num & 65535) + p)]=1;
      }

      p += stringIndex;
    }

    return p - offset;
  }

  /**
   * Same frame as writeByteBlock, with tag 20 and different fixed bytes. It takes length+11 bytes.
   */
  private int writeStaticBlock(int offset,byte[] data)
  {
    this.data[offset]=20;
    this.data[(offset+2)]=(byte)(data.length+7);
    offset+=4;
    this.data[offset]=(byte)data.length;
    this.data[(offset+2)]=-72;
    this.data[(offset+3)]=44;
    this.data[(offset+4)]=-54;
    this.data[(offset+5)]=1;
    System.arraycopy(data,0,this.data,offset+6,data.length);
    return data.length+11;
  }

  /**
   * Sums the byte lengths of the shape's raw subrecords and gives 0 when the list is null or
   * empty. writeCodeInfo adds this sum to its record length.
   */
  int sizeOfAttributes(Shape shape)
  {
    ArrayList list = shape.getSheetRecord().records;
    int numBytes = 0;
    if ((list != null) && (shape.getSheetRecord().records.size() != 0)) {
      for (Iterator localIterator = shape.getSheetRecord().records.iterator(); localIterator.hasNext(); ) {
        byte[] code = (byte[])localIterator.next();
        numBytes += (short)code.length;
      }
    }
    return numBytes;
  }

  /**
   * The record is the 22-byte header followed by every raw subrecord in list order. The length is
   * summed first so that data fits them exactly.
   */
  void writeAttributeList(Shape shape)
  {
    setLength(22);

    if ((shape.getSheetRecord().records != null) && (shape.getSheetRecord().records.size() != 0)) {
      for (Iterator localIterator = shape.getSheetRecord().records.iterator(); localIterator.hasNext(); ) {
        byte[] code = (byte[])localIterator.next();
        setLength(getLength() + (short)code.length);
      }
    }

    this.data = new byte[getLength()];

    int p = writeHeader(shape);

    if ((shape.getSheetRecord().records != null) && (shape.getSheetRecord().records.size() != 0)) {
      for (Iterator localIterator = shape.getSheetRecord().records.iterator(); localIterator.hasNext(); ) {
        byte[] code = (byte[])localIterator.next();
        System.arraycopy(code, 0, this.data, p, code.length);
        p += (short)code.length;
      }
    }
  }

  void writeFieldBody(Shape shape)
  {
    // The base of 50 covers the 22-byte header and the 24-byte value subrecord. The remaining 4
    // bytes stay zero after whatever is appended.
    setLength(50);

    byte[] fmla = shape.formulaBytes;
    if (fmla != null) {
      setLength(getLength() + (short)(fmla.length + 11));
    }
    byte[] bytes = shape.getSheetRecord().extraData;
    if (bytes != null) {
      setLength(getLength() + (short)bytes.length);
    }

    this.data = new byte[getLength()];
    int p = writeHeader(shape);

    // Kind 17 is written from the ScrollBar accessors; every other kind reaching here is cast to
    // ParamVarInfo.
    if (shape.getKind() == 17)
      p += writeLocalVarInfo(p, (ScrollBar)shape);
    else {
      p += writeParamVarInfo(p, (ParamVarInfo)shape);
    }

    if (fmla != null) {
      p += writeByteBlock(p, fmla);
    }

    // Extra data goes directly after the optional formula block.
    if (bytes != null) {
      System.arraycopy(bytes, 0, this.data, p, bytes.length);
    }
  }

  /**
   * data must already be allocated with at least 22 bytes. Byte 4 holds a kind code: 24 is written
   * as 8, and 31–34 as 30 unless a plain shape has a positive value for property 16644, in which
   * case 8. Every other kind is written as is. The index goes in bytes 6–7. Sheet-record flags are
   * ORed into bytes 8 and 9, which start at zero in a fresh buffer. The return of 22 is where
   * callers continue writing.
   */
  int writeHeader(Shape shape)
  {
    this.data[0]=21;
    this.data[2]=18;
    switch (shape.getKind())
    {
    case 24:
      this.data[4]=8;
      break;
    case 31:
    case 32:
    case 33:
    case 34:
      byte result = 30;

      if (shape.isPlainShape())
      {
        int encodings = shape.getProperties().getPropertyTable().getInt(16644, 0);

        result = encodings > 0 ? 8 : result;
      }
      this.data[4]=result;
      break;
    default:
      this.data[4]=(byte)shape.getKind();
    }

    System.arraycopy(ByteCodec.intToBytes(shape.getIndex()), 0, data, 6, 2);

    if (shape.getSheetRecord().isLocked())
      this.data[8]=(byte)(this.data[8] | 1);
    if (shape.getSheetRecord().isPrintable())
      this.data[8]=(byte)(this.data[8] | 16);
    if (shape.getSheetRecord().hasFlagBit0())
      this.data[9]=(byte)(this.data[9] | 1);
    if (shape.getSheetRecord().hasFlagBit5())
      this.data[9]=(byte)(this.data[9] | 32);
    if (shape.getSheetRecord().hasFlagBit6())
      this.data[9]=(byte)(this.data[9] | 64);

    return 22;
  }

  /**
   * The 4-byte prefix uses getLength for the size and data.length for the copy. These agree when
   * data was allocated from getLength, as every builder here does.
   */
  @Override
  void writeTo(LittleEndianWriter sink) throws Exception
  {
    byte[] bytes = new byte[this.data.length + 4];
    byte[] header = ByteCodec.shortToBytes(getRecordType());
    System.arraycopy(header, 0, bytes, 0, 2);

    System.arraycopy(ByteCodec.shortToBytes(getLength()), 0, bytes, 2, 2);

    System.arraycopy(this.data, 0, bytes, 4, this.data.length);

    sink.write(bytes);

    // Chunks follow the record immediately, each trimmed to its own stored size plus its 4-byte
    // header.
    if (this.chunks != null)
      for (int k = 0; k < this.chunks.size(); k++)
      {
        byte[] bytes2 = (byte[])this.chunks.get(k);
        sink.writeBytes(bytes2, ByteCodec.readShort(bytes2, 2) + 4);
      }
  }

  void writeConstantInfo(CheckBoxShape field)
  {
    // This adds to the current length instead of resetting it, so the size depends on what was set
    // before the call. writeMember calls it without setting a length first.
    setLength(getLength() + 22 + 4 + 28);

    int value = field.getCheckState();

    byte[] bytes = field.formulaBytes;
    if (bytes != null) {
      setLength(getLength() + (short)(bytes.length + 11));
    }
    if ((field.getSheetRecord().records != null) && (field.getSheetRecord().records.size() > 0)) {
      for (Iterator localIterator = field.getSheetRecord().records.iterator(); localIterator.hasNext(); ) {
        byte[] code = (byte[])localIterator.next();
        setLength(getLength() + (short)code.length);
      }
    }

    this.data = new byte[getLength()];

    int p = writeHeader(field);

    // A tag-10 subrecord holds the check state and, when a formula exists, three fixed bytes.
    // Together with the skip below, it takes 16 bytes.
    this.data[p]=10;
    this.data[(p+2)]=12;
    p += 4;
    this.data[p]=(byte)value;
    if (bytes != null) {
      this.data[(p+2)]=12;
      this.data[(p+4)]=-55;
      this.data[(p+5)]=1;
    }
    p += 12;
    if (bytes != null)
      p += writeStaticBlock(p, bytes);

    // the first record starting with 4, 0 goes before the second block
    if ((field.getSheetRecord().records != null) && (field.getSheetRecord().records.size() > 0))
    {
      // Only the first raw record beginning with 4, 0 is placed here; later matches are skipped.
      for (Iterator localIterator = field.getSheetRecord().records.iterator(); localIterator.hasNext(); ) { byte[] code = (byte[])localIterator.next();
        if (!((code[0] == 4) && (code[1] == 0))) {
          continue;
        }
        System.arraycopy(code, 0, this.data, p, code.length);
        p += (short)code.length;
        break;
      }

    }

    // A tag-18 subrecord repeats the check state. It is followed by 2 when rows are pending and 3
    // otherwise.
    this.data[p]=18;
    this.data[(p+2)]=8;
    p += 4;
    this.data[p]=(byte)value;
    p += 6;

    if (field.hasPendingRows())
      this.data[p]=2;
    else
      this.data[p]=3;
    p += 2;

    // the first record not starting with 4, 0 goes last
    if ((field.getSheetRecord().records != null) && (field.getSheetRecord().records.size() > 0))
    {
      // At most two raw records are copied in total, although the length counted all of them.
      // Unused space stays zero.
      for (Iterator localIterator = field.getSheetRecord().records.iterator(); localIterator.hasNext(); ) { byte[] code = (byte[])localIterator.next();
        if ((code[0] == 4) && (code[1] == 0)) {
          continue;
        }
        System.arraycopy(code, 0, this.data, p, code.length);
        return;
      }
    }
  }

  void writeMethodInfo(DataLabelObject method)
  {
    // The base of 70 covers the header, the index pair and the fixed part of the descriptor. Raw
    // records, the formula block, the value bytes and the fitting category strings are added to
    // it.
    setLength(70);

    if ((method.getSheetRecord().records != null) && (method.getSheetRecord().records.size() > 0)) {
      for (Iterator localIterator = method.getSheetRecord().records.iterator(); localIterator.hasNext(); ) {
        byte[] code = (byte[])localIterator.next();
        setLength(getLength() + (short)code.length);
      }

    }

    byte[] bytes = method.formulaBytes;
    if (bytes != null) {
      setLength(getLength() + (short)(bytes.length + 11));
    }
    byte[] valueBytes = method.valueBytes;
    int numCategories;
    if (valueBytes != null)
    {
      // The category count is taken only when value bytes exist. Otherwise writeDescriptor
      // receives 0 and leaves its count slot empty.
      numCategories = method.getCategoryCount();

      setLength(getLength() + (short)(valueBytes.length + 7));
    }
    else
    {
      numCategories = 0;
    }

    // only as many category strings as fit into the record are counted here
    if (method.categories != null)
    {
      // The loop counts strings until the next one would push the length past 8224. For example, a
      // 1000-character string needs 2003 bytes. Strings that are not counted are the ones
      // writeDescriptor moves to chunks.
      int q = 0;
      while (q < method.categories.length)
      {
        short strLen = (short)(method.categories[q].length() * 2 + 3);
        if (getLength() + strLen > 8224) {
          break;
        }
        setLength(getLength() + strLen);

        q++;
      }
    }

    this.data = new byte[getLength()];

    int p = writeHeader(method);

    p += writeIndexPair(p, 0, 8);

    if ((method.getSheetRecord().records != null) && (method.getSheetRecord().records.size() > 0))
    {
      // The first raw record whose first byte is 4 comes before the formula block. The first
      // record with any other first byte comes after it.
      for (Iterator localIterator = method.getSheetRecord().records.iterator(); localIterator.hasNext(); ) { byte[] code = (byte[])localIterator.next();
        if (code[0] != 4)
          continue;
        System.arraycopy(code, 0, this.data, p, code.length);
        p += (short)code.length;
        break;
      }

    }

    if (bytes != null) {
      p += writeByteBlock(p, bytes);
    }
    if ((method.getSheetRecord().records != null) && (method.getSheetRecord().records.size() > 0))
    {
      for (Iterator localIterator = method.getSheetRecord().records.iterator(); localIterator.hasNext(); ) { byte[] code = (byte[])localIterator.next();
        if (code[0] == 4) {
          continue;
        }
        System.arraycopy(code, 0, this.data, p, code.length);
        p += (short)code.length;
        break;
      }

    }

    // indexIsDate is 0 and flags is null, so no selection bytes are written. kind3 fills the
    // index2 slot.
    writeDescriptor(p, valueBytes, numCategories, method.getIndex(), method.isFlagged(), (byte)0, method.getKind3(), null, method.categories);
  }

  void writeLabelInfo(ShapeNeighbors disabledState)
  {
    // This adds 10 to the existing length: a tag-15 subrecord of size 6.
    setLength(getLength() + 10);

    this.data = new byte[getLength()];

    int p = writeHeader(disabledState);

    this.data[p]=15;
    this.data[(p+2)]=6;
    p += 4;

    // Byte 1 at the subrecord's +4 is written only when the flag is not set. Otherwise it stays
    // zero.
    if (!disabledState.isSetFlag())
    {
      p += 4;
      this.data[p]=1;
    }
  }

  void writeEmptyInfo(ContainerRecord impl)
  {
    // This adds a 6-byte tag-6 subrecord of size 2 to the existing length. writeMember sets 26
    // before calling.
    setLength(getLength() + 6);
    this.data = new byte[getLength()];

    int result = writeHeader(impl);
    this.data[result]=6;
    this.data[(result+2)]=2;
  }

  void writeInvokeInfo(ListBox list)
  {
    // The base of 60 covers the header, the five-value subrecord and the descriptor's fixed
    // fields.
    setLength(60);

    if ((list.getSheetRecord().records != null) && (list.getSheetRecord().records.size() > 0)) {
      for (Iterator localIterator = list.getSheetRecord().records.iterator(); localIterator.hasNext(); ) {
        byte[] code = (byte[])localIterator.next();
        setLength(getLength() + (short)code.length);
      }

    }

    byte[] bytes = list.formulaBytes;
    if (bytes != null) {
      setLength(getLength() + (short)(bytes.length + 11));
    }
    byte[] valueBytes = list.valueBytes;
    int itemCount;
    if (valueBytes != null)
    {
      itemCount = list.getItemCount();
      setLength(getLength() + (short)(valueBytes.length + 7));
      // A nonzero selection type reserves one byte per item for the selection marks that
      // writeDescriptor sets.
      if (list.getSelectionType() != 0)
      {
        setLength(getLength() + (short)itemCount);
      }
    }
    else
    {
      itemCount = 0;
    }

    this.data = new byte[getLength()];
    int p = writeHeader(list);

    p += writeFiveRefs(p, list.getTop2(), list.getLeft2(), list.getRight(), list.getStep(), list.getItemHeight(), list.isFocused());

    if (bytes != null) {
      p += writeByteBlock(p, bytes);
    }
    // The selection type is passed as indexIsDate. This puts it in the flag's high nibble, enables
    // the selection bytes, and suppresses the one-based index.
    writeDescriptor(p, valueBytes, itemCount, list.getFirstSelectedIndex(), list.isFocused(), (byte)list.getSelectionType(), -1, list.getSelectedIndices(), null);
  }

  void writeCodeInfo(EmbeddedObject obj)
    throws Exception
  {
    setLength(26);

    boolean embedded = obj.isEmbedded();
    byte[] bytes = null;
    byte[] storageHeader;
    int depth;
    // If resolveStorageIndex or findEntryIndex gives -1, embedded becomes false and the prog id
    // form below is written instead.
    if (embedded)
    {
      storageHeader = new byte[] {};
      int n = obj.resolveStorageIndex();
      if (n != -1)
      {
        int m = obj.findEntryIndex();

        if ((n != -1) && (m != -1))
        {
          System.arraycopy(ByteCodec.intToBytes(n), 0, storageHeader, 13, 2);
          System.arraycopy(ByteCodec.intToBytes(m + 1), 0, storageHeader, 15, 2);

          depth = 16;
        }
        else
        {
          embedded = false;
          depth = 0;
        }
      }
      else
      {
        embedded = false;
        depth = 0;
      }
    }
    else
    {
      storageHeader = null;
      depth = 0;
    }

    boolean pad;
    if (!embedded)
    {
      // depth is the size of the tag-9 block: the compact prog id bytes plus 21, rounded up to
      // even. For example, 8 bytes give 29, which is padded to 30. Seven bytes give 28 with no
      // padding.
      bytes = StringCodec.toCompactBytes(obj.getProgId());

      depth = (bytes == null ? 0 : bytes.length) + 21;

      // keep the block at an even length
      pad = depth % 2 != 0;
      if (pad)
        depth++;
    }
    else
    {
      pad = false;
    }
    // The 16 added here are the 12 bytes of the tag-7 and tag-8 subrecords and the 4 bytes of the
    // tag-9 block's own header.
    setLength(getLength() + (short)(depth + 12 + 4));

    int attributeSize = sizeOfAttributes(obj);

    setLength(getLength() + (short)attributeSize);
    this.data = new byte[getLength()];
    int p = writeHeader(obj);

    this.data[p]=7;
    this.data[(p+2)]=2;
    this.data[(p+4)]=2;
    p += 6;

    this.data[p]=8;
    this.data[(p+2)]=2;

    // The object's flags go in the tag-8 subrecord's two value bytes.
    System.arraycopy(ByteCodec.shortToBytes((short)obj.getFlags()), 0, data, p+4, 2);
    p += 6;

    int m;
    if (embedded)
    {
      System.arraycopy(storageHeader, 0, this.data, p, storageHeader.length);
      m = p + storageHeader.length;
    }
    else
    {
      this.data[p]=9;
      // The block's size is depth, and the nested size written next is depth-6.
      System.arraycopy(ByteCodec.intToBytes(depth), 0, data, p+2, 2);
      m = p + 4;
      depth -= 6;
      System.arraycopy(ByteCodec.intToBytes(depth), 0, data, m, 2);

      m += 2;
      System.arraycopy(new byte[] {}, 0, this.data, m, 12);
      m += 12;

      // The prog id's character count is followed by a byte that is 1 when the compact bytes
      // differ in length from the character count. Then come the bytes themselves, a pad byte if
      // one was added, and a 4-byte object id.
      System.arraycopy(ByteCodec.intToBytes(obj.getProgId().length()), 0, data, m, 2);

      if (bytes != null) {
        this.data[(m + 2)]=(byte)(bytes.length != obj.getProgId().length() ? 1 : 0);
      }
      m += 3;
      if (bytes != null)
      {
        System.arraycopy(bytes, 0, this.data, m, bytes.length);

        m += bytes.length;
      }
      if (pad) {
        m++;
      }
      System.arraycopy(ByteCodec.intToBytes(obj.getObjectId()), 0, data, m, 4);

      m += 4;
    }
    // Raw records are appended after the prog id block in list order.
    if (attributeSize != 0)
    {
      for (Iterator localIterator = obj.getSheetRecord().records.iterator(); localIterator.hasNext(); ) {
        byte[] code = (byte[])localIterator.next();

        System.arraycopy(code, 0, this.data, m, code.length);

        m += code.length;
      }
    }
  }

  void writeFieldInfo(PageAttribute spec)
  {
    byte[] bytes2 = spec.richText;

    // Without rich text, the existing raw records are written unchanged.
    if ((bytes2 == null) && (spec.getSheetRecord().records != null) && (spec.getSheetRecord().records.size() != 0))
    {
      writeAttributeList(spec);
      return;
    }

    setLength(22);

    if ((spec.getSheetRecord().records != null) && (spec.getSheetRecord().records.size() != 0))
    {
      for (int i = 0; i < spec.getSheetRecord().records.size(); i++)
      {
        byte[] bytes = (byte[])spec.getSheetRecord().records.get(i);

        // Every tag-9 record is replaced in the shape's own list by its merged form, so later
        // writes of the same shape see the merged bytes.
        if (bytes[0] == 9)
        {
          bytes = mergeAttribute(bytes, bytes2);

          spec.getSheetRecord().records.set(i, bytes);
        }
        setLength(getLength() + (short)bytes.length);
      }

      writeAttributeList(spec);
    }
    else
    {
      // With no raw records, the record is the header, the merged text block, and 4 trailing zero
      // bytes.
      setLength(getLength() + 4);
      byte[] bytes = null;
      if (bytes2 != null)
      {
        bytes = mergeAttribute(null, bytes2);

        setLength(getLength() + (short)bytes.length);
      }
      this.data = new byte[getLength()];

      int n = writeHeader(spec);

      if (bytes != null) {
        System.arraycopy(bytes, 0, this.data, n, bytes.length);
      }
    }
  }

  void writeLambdaInfo(PictureNode impl)
  {
    // The base of 72 covers the header and the fixed tag-10, tag-11, tag-18 and tag-17 subrecords
    // written below.
    setLength(72);
    byte[] formulaBytes = impl.formulaBytes;
    if (formulaBytes != null) {
      setLength(getLength() + (short)(formulaBytes.length + 11));
    }
    if ((impl.getSheetRecord().records != null) && (impl.getSheetRecord().records.size() > 0)) {
      for (Iterator localIterator = impl.getSheetRecord().records.iterator(); localIterator.hasNext(); ) {
        byte[] code = (byte[])localIterator.next();
        setLength(getLength() + (short)code.length);
      }
    }

    this.data = new byte[getLength()];

    int offset = writeHeader(impl);
    this.data[offset]=10;
    this.data[(offset + 2)]=12;
    offset += 4;
    // The collapsed state sets the tag-10 value byte, picks between two fixed byte pairs in the
    // tag-11 subrecord, and sets the tag-18 value byte.
    if (impl.isCollapsed())
      this.data[offset]=1;
    if (formulaBytes != null) {
      this.data[(offset + 2)]=12;
      this.data[(offset + 4)]=108;
      this.data[(offset + 5)]=1;
    }

    this.data[(offset + 10)]=3;
    offset += 12;
    this.data[offset]=11;
    this.data[(offset + 2)]=6;
    offset += 4;

    if (impl.isCollapsed()) {
      this.data[offset]=88;
      this.data[(offset + 1)]=14;
    } else {
      this.data[offset]=-16;
      this.data[(offset + 1)]=37;
    }
    this.data[(offset + 2)]=-54;
    this.data[(offset + 3)]=1;
    this.data[(offset + 4)]=1;
    offset += 6;
    if (formulaBytes != null) {
      offset += writeStaticBlock(offset, formulaBytes);
    }

    this.data[offset]=18;
    this.data[(offset + 2)]=8;
    offset += 4;
    if (impl.isCollapsed()) {
      this.data[offset]=1;
    }
    // The tag-18 subrecord ends with 2 when isLocked5 is true and 3 otherwise.
    if (impl.isLocked5()) {
      this.data[(offset + 6)]=2;
    } else {
      this.data[(offset + 6)]=3;
    }
    offset += 8;
    this.data[offset]=17;
    this.data[(offset + 2)]=4;
    offset += 4;
    this.data[(offset + 2)]=1;
    offset += 4;

    // Every raw record is appended after the fixed subrecords, in list order.
    if ((impl.getSheetRecord().records != null) && (impl.getSheetRecord().records.size() > 0)) {
      byte[] shape = null;
      for (Iterator localIterator2 = impl.getSheetRecord().records.iterator(); localIterator2.hasNext(); ) {
        shape = (byte[])localIterator2.next();
        System.arraycopy(shape, 0, this.data, offset, shape.length);
        offset += (short)shape.length;
      }
    }
  }

  void writeMember(Shape shape2) throws Exception
  {
    // Kinds 20, 18, 16, 17, 11 and 12 always return from the first switch. Kind 24 returns only
    // when isSpecialType is true, and kind 8 only when dirty4 is set. Every other case falls
    // through to the generic path below.
    switch (shape2.getKind())
    {
    case 20:
      // a combo box read from a file writes back the subrecords it was read with
      if (shape2.getSheetRecord().records == null || shape2.getSheetRecord().records.size() == 0) {
        writeMethodInfo((DataLabelObject)shape2);
      }
      else
        writeAttributeList(shape2);
      return;
    case 18:
      writeInvokeInfo((ListBox)shape2);

      return;
    case 16:
    case 17:

      writeFieldBody(shape2);

      return;
    case 24:
      EmbeddedObject obj = (EmbeddedObject)shape2;
      if (obj.isSpecialType())
      {
        writeCodeInfo(obj);
        return;
      }
      break;
    case 11:
      writeConstantInfo((CheckBoxShape)shape2);

      return;
    case 12:
      writeLambdaInfo((PictureNode)shape2);
      return;
    case 8:
      PageAttribute spec = (PageAttribute)shape2;
      if (spec.dirty4)
      {
        writeFieldInfo(spec);
        return;
      }
      break;
    }
    // Raw records take priority. Only a shape without them is built from scratch, starting from a
    // length of 26.
    if ((shape2.getSheetRecord().records != null) && (shape2.getSheetRecord().records.size() != 0))
    {
      writeAttributeList(shape2);
    }
    else
    {
      setLength(26);

      switch (shape2.getKind())
      {
      case 0:
        writeEmptyInfo((ContainerRecord)shape2);

        break;
      case 19:
        writeLabelInfo((ShapeNeighbors)shape2);

        break;
      // Kind 24 that is not special and has no raw records still goes through writeCodeInfo.
      case 24:
        writeCodeInfo((EmbeddedObject)shape2);

        break;
      default:
        // The default is the header followed by the sheet record's extra data, if any, plus 4 zero
        // bytes from the base length.
        byte[] bytes = shape2.getSheetRecord().extraData;
        if (bytes != null) {
          setLength(getLength() + (short)bytes.length);
        }

        this.data = new byte[getLength()];

        int nn = writeHeader(shape2);

        if (bytes != null)
        {
          System.arraycopy(bytes, 0, this.data, nn, bytes.length);
        }
      }
    }
  }

  void writeMetadata(Shape shape2, int index2)
  {
    // With no data yet, a fresh 70-byte record is built. Bytes 8 and 9 are forced to 1 and 33,
    // replacing the flag bits that writeHeader set, and the index pair is 100 and 10. If data
    // already exists, only the index at bytes 6–7 is patched.
    if (this.data == null)
    {
      setLength(70);

      this.data = new byte[getLength()];

      int p = writeHeader(shape2);
      this.data[8]=1;
      this.data[9]=33;

      p += writeIndexPair(p, 100, 10);
      if (shape2.getKind() == 20)
      {
        Object o = ((DataLabelObject)shape2).getPayload();
        if ((o instanceof FormulaParser))
        {
          System.arraycopy(new byte[] {}, 0, this.data, p, 20);
        }
        else if ((o instanceof DataValidationList))
        {
          System.arraycopy(new byte[] {}, 0, this.data, p, 20);
        }
        else if ((o instanceof PivotTable))
        {
          System.arraycopy(new byte[] {}, 0, this.data, p, 20);
        }
      }

    }
    else
    {
      System.arraycopy(ByteCodec.intToBytes(index2), 0, data, 6, 2);
    }
  }

  /**
   * Builds a tag-9 record that holds newAttribute as its text. It returns currentAttribute
   * unchanged when there is no new text. For example, 5 bytes of text give pad 1 and an inner
   * block of 14 bytes, with 12 at bytes 0–1, 5 at bytes 2–3, and the text at bytes 8–12. Without a
   * current attribute, the result is 18 bytes with tag 9 and size 14.
   */
  byte[] mergeAttribute(byte[] currentAttribute, byte[] newAttribute)
  {
    if (newAttribute == null) {
      return currentAttribute;
    }
    int pad = newAttribute.length % 2;
    int byteOffset = 6;
    int len = 6 + (newAttribute.length + 2) + pad;

    byte[] bytes = new byte[len];

    System.arraycopy(ByteCodec.intToBytes(newAttribute.length + 6 + pad), 0, bytes, 0, 2);

    System.arraycopy(ByteCodec.intToBytes(newAttribute.length), 0, bytes, 2, 2);
    System.arraycopy(newAttribute, 0, bytes, 8, newAttribute.length);

    // the tail of the current attribute after its own text block is kept
    if (currentAttribute != null)
    {
      // The current attribute's text block ends at 6 plus the short stored at bytes 4–5.
      // Everything after that point is kept as the tail of the result.
      byteOffset = 6 + ByteCodec.readShort(currentAttribute, 4);
      len = len + 4 + currentAttribute.length - byteOffset;
    }
    else {
      len += 4;
    }
    byte[] result = new byte[len];
    result[0]=9;
    System.arraycopy(ByteCodec.intToBytes(result.length - 4), 0, result, 2, 2);
    System.arraycopy(bytes, 0, result, 4, bytes.length);

    int p = 4 + bytes.length;

    if ((currentAttribute != null) && (currentAttribute.length - byteOffset > 0)) {
      System.arraycopy(currentAttribute, byteOffset, result, p, currentAttribute.length - byteOffset);
    }
    return result;
  }
}
