/*
 * A record of type 4130 whose initHeader sets a 10-byte body with byte 8 set to 15.
 */
package app.sheet;

class HeaderBlock extends RecordBase {
   HeaderBlock() {
      this.setType(4130);
   }

   void initHeader() {
      this.setLength(10);
      this.data = new byte[10];
      this.data[8] = 15;
   }
}
