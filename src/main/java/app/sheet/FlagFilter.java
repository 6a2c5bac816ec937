/*
 * Accepts a row only when its cell has type 5 and the unsigned type byte of its ByteValue selects
 * a true entry among the four constructor flags. Each cell read is stored in lastHit.
 */
package app.sheet;

class FlagFilter implements CellFilter {

  private CellValue lastHit;
  private CellValue scratch = new CellValue();
  
  private boolean[] flags;

  
  FlagFilter(boolean a, boolean b, boolean c, boolean d) {
    flags = new boolean[] {a, b, c, d};  
  }

  @Override
  public boolean accept(CellSheet sh, int row) {
    CellValue cv = sh.readCell(row, scratch);
    lastHit = cv; 
    if (cv.type == 5) {
      int d = ((ByteValue)cv.value).type & 0xFF; 
      return flags[d];
    }
    return false;
  }

  
}
