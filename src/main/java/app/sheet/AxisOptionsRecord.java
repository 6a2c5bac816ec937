/*
 * Builds a 26-byte binary record of type 0xdf from a FieldGroup. The record holds a code for the
 * row count, an option byte, two doubles and a scale double. The two doubles are either start and
 * end serials or width and height, depending on the row count.
 */
package app.sheet;

class AxisOptionsRecord extends BinaryRecordBase{
  
  AxisOptionsRecord(FieldGroup layoutState){
    type=0xdf;
    data=new byte[26];
    data[0]=(byte)Conversions.toCode(layoutState.rowCount);
    
    // Bit 0x1 is set when not enabled, 0x2 when visible and 0x4 when rowCount is nonzero. For
    // example, an enabled, visible group with a nonzero count gives 0x6.
    byte options=0;
    if(!layoutState.enabled){
      options=(byte) (options | 0x1);
    }
    
    if(layoutState.visible){
      options=(byte) (options | 0x2);
    }
    if(layoutState.rowCount!=0){
      options=(byte) (options | 0x4);
    }
    data[1]=options;
    // The 0x4 bit tells a reader what bytes 2 to 17 hold: start and end serials when it is set,
    // width and height when it is clear.
    if(layoutState.rowCount!=0){
      System.arraycopy(ByteCodec.doubleToBytes(CellRefParser.toSerial(layoutState.start, false)), 0, data, 2, 8);
      System.arraycopy(ByteCodec.doubleToBytes(CellRefParser.toSerial(layoutState.end, false)), 0, data, 10, 8);
    }else{
      System.arraycopy(ByteCodec.doubleToBytes(layoutState.width), 0, data, 2, 8);
      System.arraycopy(ByteCodec.doubleToBytes(layoutState.height), 0, data, 10, 8);
    }
    System.arraycopy(ByteCodec.doubleToBytes(layoutState.scale), 0, data, 18, 8);
    
  }
  
}
