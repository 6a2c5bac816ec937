package app.sheet;

/**
 * Associates a name with a PivotTable; neither field is checked for null.
 */
class NamedRef {
   String name;
   PivotTable target;

   NamedRef(PivotTable target, String name) {
      this.name = name;
      this.target = target;
   }
}
