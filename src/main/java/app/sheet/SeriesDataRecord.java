/*
 * Serializes an IndexedEntry into a record of type 0x1a3. The record holds a member header from
 * ClassMemberInfo, an option byte, the parent index and index as 4-byte integers, and then the
 * children list.
 */
package app.sheet;

class SeriesDataRecord extends BinaryRecordBase {
  
  private Workbook workbook;
  
  private IndexedEntry chartData;

  SeriesDataRecord(IndexedEntry chartData, Workbook workbook){
    type=0x1a3;
    this.workbook=workbook;
    this.chartData=chartData;
    buildRecord();
  }
  
  private void buildRecord(){

    // The size is 27 bytes plus 16 per child, so 3 children give 75.
    int len=27;
    if(chartData.children!=null && chartData.children.size()>0){
      len +=(16*chartData.children.size());
    }
    data=new byte[len];
    ClassMemberInfo memberInfo=new ClassMemberInfo(chartData);
    
    int firstWriteIndex=memberInfo.write(data);
    // flagged gives 1, or 3 when there is an owner, and enabled adds 4; for example, flagged,
    // owned and enabled gives 7.
    int options=0;
    if(chartData.flagged){
      if(chartData.owner != null){
        options = 3;
      }else{
        options = 1;
      }
    }

    if(chartData.enabled){
       options=options | 4;
    }
    data[firstWriteIndex]=(byte)options;
    // The pre-increment steps past the option byte. The index goes 4 bytes later, and the children
    // start 4 bytes after that.
    System.arraycopy(ByteCodec.intToBytes(chartData.parentIndex), 0, data, ++firstWriteIndex, 4);
    System.arraycopy(ByteCodec.intToBytes(chartData.index), 0, data, (firstWriteIndex+=4), 4);

    ChartWriter.writeList(chartData.children, data, firstWriteIndex+4);
  }
  
  
  
  
}
