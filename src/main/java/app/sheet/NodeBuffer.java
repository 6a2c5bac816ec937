/*
 * Acts as a one-cell sheet: every value read or write goes to the single stateBuffer, and every
 * record field to primaryBuffer, whatever index, column or row is passed. Queries about ranges,
 * offsets, bounds and entries return fixed values, and many notifications do nothing. Callers fill
 * or fetch the buffer through getState, selectValue, storeValue or importValue, then read its
 * type, index and format back.
 */
package app.sheet;

class NodeBuffer extends CellSheet
{
  RecordFlags   primaryBuffer;
  private CellValue stateBuffer;
  
  NodeBuffer()
  {
    primaryBuffer=new RecordFlags();
    stateBuffer=new CellValue();
  }

  @Override
  public int getCount()
  { return 1; }

  @Override
  public int getFormat(int dummy)
  {
    return stateBuffer.format;
  }

  // recupera el buffer de valores
  CellValue getState()
  { return stateBuffer; }

  @Override
  public void assignRecord(RecordFlags aNode,int depth0)
  { if (aNode!=primaryBuffer)
      primaryBuffer.copyFrom(aNode,depth0);
  }

  @Override
  public CellValue selectValue(int index,CellValue stv0)
  { return stateBuffer; }

  @Override
  public boolean isConditional (){ return false;}
  
  @Override
  public void release (int sherno){}

  @Override
  public int getEntryCount() { return 0; }

  @Override
  public int getIndex(int nodeRow)
  { return stateBuffer.index; }

  @Override
  public int getType(int nodeCol)
  { return stateBuffer.type; }

  @Override
  public void invalidate() {}

  @Override
  public int getId()
  { return primaryBuffer.id; }

  @Override
  public Object getValue(int index)
  { return stateBuffer.value; }

  @Override
  public int getDepth ()
  { return primaryBuffer.depth; }

  // numero asociado al valor segun su tipo (4 o 5); -1 en otro caso
  @Override
  public int getOptionNumber(int mark0)
  {
    int value=-1;

    switch (stateBuffer.type)
    {
      case 5:
        value=((ByteValue)stateBuffer.value).index;
      break;
      case 4:
        value=((Option  )stateBuffer.value).index;
      break;
    }
    return value;
  }

  @Override
  public void reset (int depth0){}

  @Override
  public void setIndex (int nodeCol,int nodeRow)
  { stateBuffer.index=nodeRow; }

  @Override
  public int getSteps ()
  { return primaryBuffer.steps; }

  @Override
  public int getStart(int low0)
  { return 0; }

  @Override
  public void setDepth(int treeType)
  { primaryBuffer.depth=treeType; }

  @Override
  public int getOffset(int first,int second)
  { return 0; }
  
  @Override
  public int getBound(int shl,int shm,int shh)
  { return 0; }

  @Override
  public int findIndex(int start,boolean flag)
  { return -1; }

  @Override
  public int getMaxType(int root,int typeMax)
  { return 0; }

  @Override
  public void setOptionNumber(int index,int kind0)
  {
    // Only type 5 and type 4 values carry a number; for any other type the call does nothing.
    switch (stateBuffer.type)
    {
      case 5:
        ((ByteValue)stateBuffer.value).index=kind0;
      break;
      case 4:
        ((Option  )stateBuffer.value).index=kind0;
      break;
    }
  }

  @Override
  public byte getFlag(int suffixFunctionAux)
  { return (suffixFunctionAux==0?primaryBuffer.firstFlag:primaryBuffer.secondFlag); }

  @Override
  public int adjust(int prefixFunction0,int prefixFunction)
  { return 0; }

  @Override
  public IntIterator getRange(int rn1,int cn1,boolean mode0)
  { return new FixedCellRange(0,mode0?-1:-2); }

  @Override
  public int getLevel(int level)
  { return 0; }

  @Override
  public IntIterator getDefaultRange()
  { return new FixedCellRange(0,-2); }

  @Override
  public void signal(int pc,int mode)
  {}

  @Override
  public Object getOwner()
  { return null; }

  @Override
  public void setSteps(int remainingSteps)
  { primaryBuffer.steps=(short)remainingSteps; }
  
  @Override
  public boolean canLeave (){ return true; }

  @Override
  public void shiftFormat(int stackSize,int status0)
  {
    // The format shifts only when the stack size is zero or negative; for example, format 3 with
    // status0 2 becomes 5.
    if (stackSize<=0)
      stateBuffer.format+=status0;
  }

  @Override
  public void updateValue(int index,CellValue cur)
  { 
    if (cur!=stateBuffer)
      stateBuffer.copyFields(cur,4); 
  }
  
  @Override
  public int storeValue(int col,CellValue cur)
  { 
    stateBuffer.set(cur);
    return 0; 
  }

  @Override
  public int importValue(int col,CellSheet cs,int extra,int level,boolean dummy)
  { if (extra<0) extra=cs.findIndex(-1,false);
    if (extra>-1) 
    { CellValue cur, 
        buffer=cs.resolveValue(extra,stateBuffer,7);
      
      if (buffer!=(cur=stateBuffer))
        cur.set(buffer);
    }
    return 0;
  }

  @Override
  public void mergeValue(int refArg,CellValue valElem,int type0)
  {
    if (valElem!=stateBuffer)
      stateBuffer.copyFields(valElem,type0);
  }
  
  @Override
  public int storeValues(int flags,CellValue[] vs,int colp,int rowp)
  { 
    // Only the element at colp is stored; flags, rowp and the other array entries go unused.
    stateBuffer.set(vs[colp]);
    return 0;
  }
  
  @Override
  public RecordFlags getRecord(RecordFlags token,int flags)
  { return primaryBuffer; }

  @Override
  public void setFlag(int val0,byte value1)
  {
    if (val0==0)
      primaryBuffer.firstFlag=value1;
    else primaryBuffer.secondFlag=value1;
  }

  @Override
  public CellValue resolveValue(int dataType0,CellValue sta,int pType)
  { return stateBuffer; }

  @Override
  public boolean matches(int adfElement,int dataContent)
  { return false; }
}
