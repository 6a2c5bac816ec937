/*
 * Reads and writes the list of sector numbers that a compound file keeps in its header and in
 * extra linked blocks. readSectorChain gathers up to 109 header entries, then follows extraSectors
 * blocks of 512 bytes into one OffsetTable. writeSectorChain writes consecutive sector numbers
 * starting at sector: the first 109 go into the header, the rest go 127 per block at the current
 * position. Each block ends with a link value, and the method reports the first block and the
 * block count through chain.
 */
package app.sheet;

import java.io.IOException;

class CompoundFileSectors {
   static OffsetTable readSectorChain(ReadSource source, int count, long sector, int extraSectors) throws Exception {
      ByteBufferStream buffer = new ByteBufferStream();
      byte[] block = new byte[512];
      // The header holds up to 109 four-byte entries starting at offset 76.
      source.seek(76L);
      // Example: count 50 reads 200 bytes, and any count above 109 is capped at 436 bytes.
      int headerBytes = Math.min(count, 109) * 4;
      source.read(block, 0, headerBytes);
      buffer.write(block, 0, headerBytes);

      for(int i = 0; i < extraSectors; ++i) {
         source.seek(SectorUtil.sectorOffset(sector, true));
         if (source.position() >= source.length()) {
            throw new IOException("The file is corrupted.");
         }

         source.read(block, 0, 512);
         // Only the first 508 bytes of a block, 127 four-byte entries, are table data.
         buffer.write(block, 0, 508);
         // The last four bytes of each block link to the next one.
         sector = (long)((block[508] & 255) | ((block[509] & 255) << 8) | ((block[510] & 255) << 16) | ((block[511] & 255) << 24));
      }

      return new OffsetTable(buffer);
   }

   static void writeSectorChain(ReadSource source, long sector, int count, ChainInfo chain) throws Exception {
      DataOutput writer = new DataOutput(source, Encodings.defaultCharset());
      // The position is saved because the header entries are written at offset 76, and the extra
      // blocks go where the caller left the source.
      long savedPosition = source.position();
      source.seek(76L);
      int headerCount = Math.min(count, 109);

      for(int i = 0; i < headerCount; ++i) {
         // Masking keeps the value within the unsigned 32-bit range.
         writer.writeUInt32(4294967295L & sector);
         ++sector;
      }

      SectorUtil.align(writer);
      source.seek(savedPosition);
      int remaining = count - headerCount;
      if (remaining > 0) {
         chain.first = SectorUtil.offsetToSector(source.position(), true);

         for(chain.count = 0; remaining > 0; ++chain.count) {
            // Example: 300 entries with 109 in the header leave 191, which are written as 127 and
            // then 64, so chain.count ends at 2.
            int blockCount = Math.min(remaining, 127);

            for(int i = 0; i < blockCount; ++i) {
               writer.writeUInt32(4294967295L & sector);
               ++sector;
            }

            SectorUtil.align(writer);
            remaining -= blockCount;
            // Backs up 4 bytes from the position after align, so the link or end value is written
            // there.
            source.seek(source.position() - 4L);
            if (remaining > 0) {
               long next = SectorUtil.offsetToSector(source.position(), true);
               // The link is the sector holding the current position plus one, which is the sector
               // that follows.
               writer.writeUInt32((next & 4294967295L) + 1L & 4294967295L);
            } else {
               // With nothing left, the link slot gets 4294967294; chain.first gets the same value
               // when no extra blocks are needed at all.
               writer.writeUInt32(4294967294L);
            }
         }
      } else {
         chain.first = 4294967294L;
         chain.count = 0;
      }

   }
}
