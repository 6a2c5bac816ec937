/*
 * Converts sector numbers, taken as unsigned 32-bit, to byte offsets and back. Big sectors are 512
 * bytes apart starting at offset 512, and small sectors are 64 bytes apart starting at 0.
 */
package app.sheet;

class SectorUtil {
   static long sectorOffset(long sector, boolean bigSector) {
      sector &= 4294967295L;
      return bigSector?512L * (sector + 1L):64L * sector;
   }

   // Writes 0xFFFFFFFF values until the position is a multiple of 512.
   static void align(DataOutput output) throws Exception {
      while(output.getStream().getPosition() % 512L != 0L) {
         output.writeUInt32(4294967295L);
      }

   }

   static long offsetToSector(long offset, boolean bigSector) {
      return bigSector?offset / 512L - 1L:offset / 64L;
   }
}
