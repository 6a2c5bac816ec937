/*
 * Builds a hyperlink record of type 440. Its data holds the cell area, an option byte at offset
 * 28, the display text and the target. writeLink substitutes the address when the display text is
 * null or empty, then hands off to the UNC, drive-letter or relative writer, or writes the address
 * inline itself. Every writer first sums the record length, sizes data from it and then fills it
 * at running offsets, so the length sum and the writes must change together.
 */
package app.sheet;

import app.sheet.ByteCodec;
import app.sheet.StringCodec;
import app.sheet.Regex;

// Builds the record data of a hyperlink attached to a cell area.
class ShellLink extends RecordBase {
   /**
    * Set only by the drive-letter writer, from the link's own area.
    */
   private CellArea area;
   /**
    * Scratch block reused by the writers; after the drive-letter writer it holds that writer's
    * 24-byte trailer.
    */
   private byte[] headerBytes;
   private byte[] monikerBytes;

   ShellLink(CellArea area, String displayText, String address, Formula link) {
      // The drive-letter writer sets this type again itself.
      this.setRecordType(440);
      this.writeLink(area, displayText, address, link);
   }

   // Link to a "\\server\share" path, optionally followed by "#location".
   private void writeUncLink(CellArea area, String displayText, String path) {
      // 35 is '#'. The last one splits off the location, so "\\srv\sh\f.xls#Sheet1!A1" gives path
      // "\\srv\sh\f.xls" and location "Sheet1!A1".
      int hashIndex = path.lastIndexOf(35);
      String location = null;
      if (hashIndex != -1) {
         location = path.substring(hashIndex + 1);
         path = path.substring(0, hashIndex + 0);
      }

      // Two bytes per char of text and path plus 44 fixed bytes: text "Doc" and a 12-char path
      // give (3+12)*2+44 = 74.
      this.setLength((short)((displayText.length() + path.length()) * 2 + 44));
      if (location != null) {
         // The location adds a 4-byte count, two bytes per char and a 2-byte terminator.
         this.setLength(this.getLength() + (short)(location.length() * 2 + 4 + 2));
      }

      this.data = new byte[this.getLength()];
      // Rows take the first two bytes of each intToBytes result; columns are cut to one byte at
      // offsets 4 and 6.
      System.arraycopy(ByteCodec.intToBytes(area.firstRow), 0, this.data, 0, 2);
      System.arraycopy(ByteCodec.intToBytes(area.lastRow), 0, this.data, 2, 2);
      this.data[4] = (byte)area.firstColumn;
      this.data[6] = (byte)area.lastColumn;
      this.headerBytes = new byte[0];
      System.arraycopy(this.headerBytes, 0, this.data, 8, 20);
      // Option byte 23, with bit 8 added when a location follows (23|8 = 31).
      this.data[28] = 23;
      this.data[29] = 1;
      if (location != null) {
         byte[] buffer = this.data;
         buffer[28] = (byte)(buffer[28] | 8);
      }

      // Each string is a 4-byte count of chars plus one, followed by its two-byte chars.
      System.arraycopy(ByteCodec.intToBytes(displayText.length() + 1), 0, this.data, 32, 4);
      System.arraycopy(Encodings.unicode().encode(displayText), 0, this.data, 36, displayText.length() * 2);
      // Skips the text and its 2-byte zero terminator: for "Doc", 3*2+38 = 44.
      int offset = displayText.length() * 2 + 38;
      System.arraycopy(ByteCodec.intToBytes(path.length() + 1), 0, this.data, offset, 4);
      offset += 4;
      System.arraycopy(Encodings.unicode().encode(path), 0, this.data, offset, path.length() * 2);
      offset += path.length() * 2 + 2;
      if (location != null) {
         System.arraycopy(ByteCodec.intToBytes(location.length() + 1), 0, this.data, offset, 4);
         offset += 4;
         System.arraycopy(Encodings.unicode().encode(location), 0, this.data, offset, location.length() * 2);
      }

   }

   private void writeLink(CellArea area, String displayText, String address, Formula link) {
      if (displayText == null || "".equals(displayText)) {
         displayText = address;
      }

      if (address.startsWith("\\\\")) {
         this.writeUncLink(area, displayText, address);
      } else if (address.length() > 1 && address.charAt(1) == ':') {
         this.writeLocalFileLink(link);
      } else {
         boolean relative = false;
         if (address.indexOf(".") != -1) {
            String lower = address.toLowerCase();
            if (!lower.startsWith("http:") && !lower.startsWith("") && !lower.startsWith("https:") && !lower.startsWith("mailto:")) {
               if (address.indexOf("!") != -1 && address.lastIndexOf(35) == -1) {
                  String[] parts = StringCodec.split(address, '!');
                  if (parts[1] == null || "".equals(parts[1]) || !Validator.isReference(parts[1])) {
                     relative = true;
                  }
               } else {
                  relative = true;
               }
            }

            if (relative) {
               this.writeRelativeLink(area, displayText, address);
               return;
            }
         }

         String lowerAddress = address.toLowerCase();
         boolean matched = Regex.match(lowerAddress, "", 66).success();
         boolean plain = !matched && !lowerAddress.startsWith("");
         // 60 fixed bytes when a 16-byte block precedes the address, 44 when plain; text "Go" and
         // an 18-char address give 40+60 = 100 or 40+44 = 84.
         short length = (short)((displayText.length() + address.length()) * 2 + 60);
         if (plain) {
            length = (short)((displayText.length() + address.length()) * 2 + 44);
         }

         this.setLength(length);
         this.data = new byte[this.getLength()];
         System.arraycopy(ByteCodec.intToBytes(area.firstRow), 0, this.data, 0, 2);
         System.arraycopy(ByteCodec.intToBytes(area.lastRow), 0, this.data, 2, 2);
         this.data[4] = (byte)area.firstColumn;
         this.data[6] = (byte)area.lastColumn;
         this.headerBytes = new byte[0];
         System.arraycopy(this.headerBytes, 0, this.data, 8, 20);
         if (plain) {
            this.data[28] = 28;
         } else {
            this.data[28] = 23;
         }

         System.arraycopy(ByteCodec.intToBytes(displayText.length() + 1), 0, this.data, 32, 4);
         System.arraycopy(Encodings.unicode().encode(displayText), 0, this.data, 36, displayText.length() * 2);
         int offset = displayText.length() * 2 + 38;
         this.monikerBytes = new byte[0];
         if (!plain) {
            System.arraycopy(this.monikerBytes, 0, this.data, offset, 16);
            offset += 16;
         }

         // Plain writes chars plus one; the other layout writes a byte size. For 18 chars that is
         // 19 against 38.
         int addressLength = address.length();
         if (plain) {
            System.arraycopy(ByteCodec.intToBytes(addressLength + 1), 0, this.data, offset, 4);
         } else {
            System.arraycopy(ByteCodec.intToBytes(addressLength * 2 + 2), 0, this.data, offset, 4);
         }

         offset += 4;
         // The last two bytes of the array stay zero as the terminator.
         System.arraycopy(Encodings.unicode().encode(address), 0, this.data, offset, address.length() * 2);
      }
   }

   // Link to a path with a drive letter, taken from the link's own address and display text.
   private void writeLocalFileLink(Formula link) {
      // Splits at the first '#', where the UNC writer uses the last one.
      int hashIndex = link.getAddress().indexOf(35);
      String path = link.getAddress();
      String description = link.getDisplayText();
      boolean hasDescription = description != null && !"".equals(description);
      String location = null;
      if (hashIndex != -1) {
         location = path.substring(hashIndex + 1);
         path = path.substring(0, hashIndex + 0);
      }

      byte[] unicodePath = Encodings.unicode().encode(path);
      // Counts non-zero bytes of the two-byte form; "C:\a" gives 4 out of 8 bytes, so it needs no
      // Unicode form.
      int count = 0;

      for(int i = 0; i < unicodePath.length; ++i) {
         if (unicodePath[i] != 0) {
            ++count;
         }
      }

      // Any non-zero high byte means the path needs its Unicode form as well.
      boolean needsUnicode = false;
      if (count != unicodePath.length / 2) {
         needsUnicode = true;
      }

      // Keeps only the non-zero bytes, so each ASCII char becomes one byte.
      byte[] shortPath = new byte[count];
      int target = 0;

      for(int i = 0; i < unicodePath.length; ++i) {
         byte value = unicodePath[i];
         if (value != 0) {
            shortPath[target] = value;
            ++target;
         }
      }

      this.setRecordType(440);
      // The parts are a 32-byte header, the description, 18 for a 16-byte block plus 2, the short
      // path with its count and terminator, and 28 for the trailer plus a 4-byte field. "C:\a.xls"
      // alone gives 32+18+13+28 = 91, which the offsets below use up exactly.
      this.setLength(32);
      if (hasDescription) {
         this.setLength(this.getLength() + (short)(description.length() * 2 + 6));
      }

      this.setLength(this.getLength() + 18);
      this.setLength(this.getLength() + (short)(count + 1 + 4));
      this.setLength(this.getLength() + 28);
      if (needsUnicode) {
         this.setLength(this.getLength() + (short)(path.length() * 2 + 6 + 2));
      }

      if (location != null) {
         this.setLength(this.getLength() + (short)(location.length() * 2 + 4 + 2));
      }

      this.data = new byte[this.getLength()];
      this.area = link.getArea();
      System.arraycopy(ByteCodec.intToBytes(this.area.firstRow), 0, this.data, 0, 2);
      System.arraycopy(ByteCodec.intToBytes(this.area.lastRow), 0, this.data, 2, 2);
      this.data[4] = (byte)this.area.firstColumn;
      this.data[6] = (byte)this.area.lastColumn;
      this.headerBytes = new byte[0];
      System.arraycopy(this.headerBytes, 0, this.data, 8, 20);
      this.headerBytes = null;
      byte[] buffer = this.data;
      // Starts at 3, gains 8 for a location and 20 for a description; with both it is 3|8|20 = 31.
      buffer[28] = 3;
      if (location != null) {
         buffer[28] = (byte)(buffer[28] | 8);
      }

      int offset = 32;
      if (hasDescription) {
         buffer[28] = (byte)(buffer[28] | 20);
         System.arraycopy(ByteCodec.intToBytes(description.length() + 1), 0, this.data, 32, 4);
         System.arraycopy(Encodings.unicode().encode(description), 0, this.data, 36, description.length() * 2);
         // A 5-char description ends at 32+4+10+2 = 48.
         offset = offset + 4 + description.length() * 2 + 2;
      }

      this.headerBytes = new byte[0];
      System.arraycopy(this.headerBytes, 0, this.data, offset, 16);
      // Moves 18 bytes although only 16 are copied, leaving two zero bytes.
      offset += 18;
      this.headerBytes = null;
      System.arraycopy(ByteCodec.intToBytes(count + 1), 0, this.data, offset, 4);
      offset += 4;
      System.arraycopy(shortPath, 0, this.data, offset, count);
      offset += count + 1;
      byte[] trailer = new byte[24];
      this.headerBytes = trailer;
      // The first four trailer bytes are set; the other 20 stay zero.
      trailer[0] = -1;
      trailer[1] = -1;
      trailer[2] = -83;
      trailer[3] = -34;
      System.arraycopy(trailer, 0, this.data, offset, 24);
      offset += 24;
      if (needsUnicode) {
         // The Unicode block is its byte size plus 6, its byte size, a 2-byte field holding 3, and
         // then the path bytes.
         System.arraycopy(ByteCodec.intToBytes(unicodePath.length + 6), 0, this.data, offset, 4);
         offset += 4;
         System.arraycopy(ByteCodec.intToBytes(unicodePath.length), 0, this.data, offset, 4);
         offset += 4;
         buffer[offset] = 3;
         offset = offset + 2;
         System.arraycopy(unicodePath, 0, this.data, offset, unicodePath.length);
         offset += unicodePath.length;
      } else {
         // Without the Unicode block, its 4-byte size field is left as zero.
         offset += 4;
      }

      if (location != null) {
         System.arraycopy(ByteCodec.intToBytes(location.length() + 1), 0, this.data, offset, 4);
         offset += 4;
         System.arraycopy(Encodings.unicode().encode(location), 0, this.data, offset, location.length() * 2);
      }

   }

   // Link to a file path relative to the document; each leading "..\" counts one level up.
   private void writeRelativeLink(CellArea area, String displayText, String address) {
      String path = address;
      // The level count comes from position alone: "..\..\x.xls" has its last "..\" at 3, giving
      // 3/3+1 = 2 and path "x.xls". This matches the count only when the "..\" parts lead the
      // address back to back.
      int parentIndex = address.lastIndexOf("..\\");
      int upLevels = 0;
      if (parentIndex != -1) {
         upLevels = parentIndex / 3 + 1;
         path = address.substring(parentIndex + 3);
      }

      String location = null;
      String[] parts = StringCodec.split(path, '#');
      address = parts[0];
      if (parts.length > 1) {
         location = parts[1];
      }

      byte[] ansiPath = Encodings.singleByte().encode(address);
      byte[] unicodePath = Encodings.unicode().encode(address);

      boolean needsUnicode = false;
      // i steps by two, through the loop's ++i and this one. Any non-zero high byte, or a low byte
      // that differs from the single-byte form, means the Unicode copy is needed.
      for(int i = 0; i < unicodePath.length; ++i) {
         if (unicodePath[i + 1] != 0 || unicodePath[i] != ansiPath[i / 2]) {
            needsUnicode = true;
            break;
         }

         ++i;
      }

      // Text "Doc" and path "x.xls" give 89+6+5 = 100, which the offsets below use up exactly.
      this.setLength((short)(89 + displayText.length() * 2 + ansiPath.length));
      if (needsUnicode) {
         this.setLength(this.getLength() + (short)(unicodePath.length + 6));
      }

      if (location != null) {
         this.setLength(this.getLength() + (short)(location.length() * 2 + 4 + 2));
      }

      this.data = new byte[this.getLength()];
      System.arraycopy(ByteCodec.intToBytes(area.firstRow), 0, this.data, 0, 2);
      System.arraycopy(ByteCodec.intToBytes(area.lastRow), 0, this.data, 2, 2);
      this.data[4] = (byte)area.firstColumn;
      this.data[6] = (byte)area.lastColumn;
      this.headerBytes = new byte[0];
      System.arraycopy(this.headerBytes, 0, this.data, 8, 20);
      // 21, plus 8 for a location (21|8 = 29).
      this.data[28] = 21;
      if (location != null) {
         byte[] buffer = this.data;
         buffer[28] = (byte)(buffer[28] | 8);
      }

      System.arraycopy(ByteCodec.intToBytes(displayText.length() + 1), 0, this.data, 32, 4);
      System.arraycopy(Encodings.unicode().encode(displayText), 0, this.data, 36, displayText.length() * 2);
      int offset = displayText.length() * 2 + 38;
      // After the text t, bytes t and t+1 hold 3, t+8 holds -64 and t+15 holds 70; the up-level
      // count follows at t+16.
      this.data[offset] = 3;
      ++offset;
      this.data[offset] = 3;
      this.data[offset += 7] = -64;
      this.data[offset += 7] = 70;
      System.arraycopy(ByteCodec.shortToBytes((short)upLevels), 0, this.data, ++offset, 2);
      offset += 2;
      System.arraycopy(ByteCodec.intToBytes(ansiPath.length + 1), 0, this.data, offset, 4);
      System.arraycopy(ansiPath, 0, this.data, offset += 4, ansiPath.length);
      // Skips the path's one-byte terminator; after the four trailer bytes, 20 zero bytes follow.
      this.data[offset += ansiPath.length + 1] = -1;
      this.data[++offset] = -1;
      this.data[++offset] = -83;
      this.data[++offset] = -34;
      ++offset;
      offset += 20;
      if (needsUnicode) {
         System.arraycopy(ByteCodec.intToBytes(unicodePath.length + 6), 0, this.data, offset, 4);
         offset += 4;
         System.arraycopy(ByteCodec.intToBytes(unicodePath.length), 0, this.data, offset, 4);
         offset += 4;
         this.data[offset++] = 3;
         this.data[offset++] = 0;
         System.arraycopy(unicodePath, 0, this.data, offset, unicodePath.length);
         offset += unicodePath.length;
      } else {
         offset += 4;
      }

      if (location != null) {
         System.arraycopy(ByteCodec.intToBytes(location.length() + 1), 0, this.data, offset, 4);
         offset += 4;
         System.arraycopy(Encodings.unicode().encode(location), 0, this.data, offset, location.length() * 2);
      }

   }
}
