/*
 * Writes a record of type 0x435 holding the cache's title and then its description, each only when
 * it is non-null.
 */
package app.sheet;

class StringPairRecord2 extends BinaryRecordBase{
  
  StringPairRecord2(SlicerCache cache) throws Exception{
    type=0x435;
    int dataLen=0;
    String string=cache.getTitle();
    if(string!=null){
      // Each string reserves 4 bytes plus 2 per character, so a 5-character title needs 14 bytes;
      // a null string adds nothing.
      dataLen+=4+2*string.length();
    }
    string=cache.getDescription();
    if(string!=null){
      dataLen+=4+2*string.length();
    }
    data=new byte[dataLen];
    int outputIndex=0;
    // The strings are read again in the same order they were sized, and writeString returns the
    // next offset.
    string=cache.getTitle();
    
    if(string!=null){
      outputIndex=ByteUtil.writeString(data, outputIndex, string);
    }
    string=cache.getDescription();
    if(string!=null){
      outputIndex=ByteUtil.writeString(data, outputIndex, string);
    }
  }
  
  
}
