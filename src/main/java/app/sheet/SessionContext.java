package app.sheet;

/**
 * What a SessionState is made in: the workbook its colour resolves against.
 */
class SessionContext {
   Workbook workbook;

   SessionContext(Workbook workbook) {
      this.workbook = workbook;
   }
}
