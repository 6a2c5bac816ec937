/*
 * Acts as a CellFilter that accepts only numeric cells, adding each accepted number to a running
 * sum and count. The totals grow across calls and are never reset here.
 */
package app.sheet;

class SumAccumulator
  implements CellFilter
{
  private double sum;
  private int count;
  private CellValue value;
  
  @Override
  public boolean accept(CellSheet paramRecordTable, int paramInt)
  {
    CellValue localCellValue1 = paramRecordTable.getCell(paramInt, this.value);
    // evaluate unwraps wrapped and packed values first, so the tags tested below are plain ones.
    CellValue localCellValue2 = localCellValue1.evaluate();
    switch (localCellValue2.type)
    {
    case 1: 
      this.sum += ((Double)localCellValue2.value).doubleValue();
      this.count += 1;
      return true;
    case 6: 
      this.sum += ((Integer)localCellValue2.value).intValue();
      this.count += 1;
      return true;
    }
    // Non-numeric cells are rejected and leave both totals unchanged.
    return false;
  }
  
  public double getSum()
  {
    return this.sum;
  }
  
  public int getCount()
  {
    return this.count;
  }
}
