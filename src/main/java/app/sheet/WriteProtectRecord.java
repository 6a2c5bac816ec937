/*
 * Builds a fixed-size record of type 2151 whose payload holds constant header bytes followed by
 * two bytes of option bits taken from a HeaderFlags.
 */
package app.sheet;

class WriteProtectRecord extends RecordBase {
   WriteProtectRecord() {
      this.setType(2151);
   }

   /**
    * Allocates a new 23-byte payload on each call, so bytes 19 and 20 start at zero and only flags
    * set now end up in them; byte 19 gathers eight flags, one bit each, and byte 20 seven, leaving
    * its top bit clear. Example: read-only plus CRC gives byte 19 = 2 | 16 = 18.
    */
   void writeProtection(HeaderFlags flags) {
      this.setSize(23);
      this.data = new byte[this.getSize()];
      this.data[0] = 103;
      this.data[1] = 8;
      this.data[12] = 2;
      this.data[14] = 1;
      this.data[15] = -1;
      this.data[16] = -1;
      this.data[17] = -1;
      this.data[18] = -1;
      if(flags.isExtendedMode()) {
         this.data[20] = (byte)(this.data[20] | 4);
      }

      if(flags.isHasHighBits()) {
         this.data[20] = (byte)(this.data[20] | 64);
      }

      if(flags.isUseSpaces()) {
         this.data[19] = (byte)(this.data[19] | 1);
      }

      if(flags.isUseReadOnly()) {
         this.data[19] = (byte)(this.data[19] | 2);
      }

      if(flags.isHasComment()) {
         this.data[19] = (byte)(this.data[19] | 4);
      }

      if(flags.isHasExtTime()) {
         this.data[19] = (byte)(this.data[19] | 8);
      }

      if(flags.isHasCrc()) {
         this.data[19] = (byte)(this.data[19] | 16);
      }

      if(flags.isHasSalt()) {
         this.data[19] = (byte)(this.data[19] | 32);
      }

      if(flags.isHasExtra()) {
         this.data[19] = (byte)(this.data[19] | 128);
      }

      if(flags.isHasFileTime()) {
         this.data[19] = (byte)(this.data[19] | 64);
      }

      if(flags.isPasswordProtected()) {
         this.data[20] = (byte)(this.data[20] | 1);
      }

      if(flags.isSplitBefore()) {
         this.data[20] = (byte)(this.data[20] | 2);
      }

      if(flags.isProtectedFile()) {
         this.data[20] = (byte)(this.data[20] | 8);
      }

      if(flags.isLocked()) {
         this.data[20] = (byte)(this.data[20] | 16);
      }

      if(flags.isSolidStream()) {
         this.data[20] = (byte)(this.data[20] | 32);
      }

   }
}
