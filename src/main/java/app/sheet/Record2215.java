/*
 * A record whose only setup is its record type, 2215.
 */
package app.sheet;

class Record2215 extends RecordBase {
   Record2215() {
      this.setRecordType(2215);
   }
}
