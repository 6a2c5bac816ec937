/*
 * Writes an object record of type 7 whose data is a fixed block of constant values, none taken
 * from the constructor. Only the object-type byte passed in differs between instances.
 */
package belvatra;

import java.io.IOException;

import emf.EmfWriter;

public class EmfPlusTransformRecord extends EmfPlusObjectRecordBase {
  public EmfPlusTransformRecord(int objectType) {
    super(objectType);
  }

  public int write(EmfWriter out)
          throws IOException {
    int size = writeHeader(out);
    out.writeDWORD(-608169982);
    // Object Data
    out.writeDWORD(0x4c04);
    out.writeDWORD(0);
    out.writeDWORD(0);
    out.writeDWORD(0);
    out.writeDWORD(1);

    out.writeDWORD(0);
    out.writeFloat(0);
    out.writeDWORD(0);
    out.writeFloat(0);
    out.writeFloat(0);
    out.writeFloat(1);
    out.writeDWORD(0);
    out.writeDWORD(0);
    out.writeDWORD(0);
    return size;
  }


  public int getObjectType() {
    return 7;
  }

  /**
   * This must stay 60 to match the fifteen four-byte writes in write, so adding or removing one
   * means changing both.
   */
  @Override
  public int getPayloadSize() {
    // 60 bytes: the signature plus fourteen four-byte values.
    return 60;
  }
}
