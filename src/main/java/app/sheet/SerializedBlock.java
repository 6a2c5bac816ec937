/*
 * Reads and writes a flagged binary block of up to four optional sections: cell slots, groups of
 * cell areas, two-part byte blobs and a name. A leading flags byte, padded to four bytes, says
 * which sections follow, and getFlags rebuilds it from which fields are non-null, so a null field
 * is an absent section. read parses a byte array into the fields and returns the offset past the
 * block, write lays the fields back out into a caller's buffer, and getSize sizes that output. The
 * other constructors build a block directly from a conditional-format value, a record, an embedded
 * object, an array value or a conditional formatting.
 */
package app.sheet;

import java.util.ArrayList;

import app.sheet.BlobBuffer;
import app.sheet.ByteCodec;

class SerializedBlock {
   /**
    * Parses the sections in flag order 1, 2, 4, 8 and returns the position just past the last one.
    * Each count and length is checked against the bytes left before anything is allocated or
    * copied, and a bad value throws IllegalArgumentException. Sections whose bit is clear leave
    * their field untouched.
    */
   int read(byte[] data, int offset) throws Exception {
      byte flags = data[offset];
      // The flags take one byte of a four-byte header; the other three are skipped.
      int pos = offset + 4;
      if((flags & 1) != 0) {
         int slotCount = ByteCodec.readInt(data, pos);
         pos += 4;
         // Each slot is 20 bytes: a 4-byte index, then a 16-byte area read by ByteUtil.readArea.
         checkCount(data, pos, slotCount, 20);
         this.slots = new CellSlot[slotCount];
         int slotIndex = 0;

         while(slotCount > 0) {
            CellSlot slot = new CellSlot();
            slot.index = ByteCodec.readInt(data, pos);
            pos += 4;
            slot.style = ByteUtil.readArea(data, pos);
            pos += 16;
            this.slots[slotIndex] = slot;
            --slotCount;
            ++slotIndex;
         }
      }

      if((flags & 2) != 0) {
         int groupCount = ByteCodec.readInt(data, pos);
         // 8 bytes is the smallest group (type plus area count), which bounds the group count
         // before the array is made.
         checkCount(data, pos + 4, groupCount, 8);
         this.groups = new BlockGroup[groupCount];
         pos += 4;

         for(int groupIndex = 0; groupIndex < groupCount; ++groupIndex) {
            BlockGroup group = new BlockGroup();
            this.groups[groupIndex] = group;
            group.type = ByteCodec.readInt(data, pos);
            pos += 4;
            int areaCount = ByteCodec.readInt(data, pos);
            pos += 4;
            // A negative area count leaves the group's areas null.
            if(areaCount >= 0) {
               checkCount(data, pos, areaCount, 16);
               group.areas = new CellArea[areaCount];

               for(int areaIndex = 0; areaIndex < areaCount; ++areaIndex) {
                  CellArea area = new CellArea();
                  // Areas are stored as first row, last row, first column and last column, 4 bytes
                  // each.
                  area.firstRow = ByteCodec.readInt(data, pos);
                  area.lastRow = ByteCodec.readInt(data, pos + 4);
                  area.firstColumn = ByteCodec.readInt(data, pos + 8);
                  area.lastColumn = ByteCodec.readInt(data, pos + 12);
                  group.areas[areaIndex] = area;
                  pos += 16;
               }
            }
         }
      }

      if((flags & 4) != 0) {
         int blobCount = ByteCodec.readInt(data, pos);
         // 12 bytes is the smallest blob entry: a skipped 4-byte word and the two lengths.
         checkCount(data, pos + 4, blobCount, 12);
         this.blobs = new byte[blobCount][];
         pos += 4;

         for(int blobIndex = 0; blobIndex < blobCount; ++blobIndex) {
            pos += 4;
            int firstLength = ByteCodec.readInt(data, pos);
            int secondLength = ByteCodec.readInt(data, pos + 4);
            pos += 8;
            // Summed in long so two large lengths cannot wrap past the bound; both parts must fit
            // in what remains.
            if(firstLength < 0 || secondLength < 0 || (long)firstLength + (long)secondLength > (long)data.length - pos) {
               throw new IllegalArgumentException("Invalid block data.");
            }

            // The stored blob keeps each part behind its own length: first length, first part,
            // second length, second part. For lengths 3 and 2 this is a 13-byte blob with the
            // second length at offset 7. With a second length of 0, the last four bytes stay zero.
            byte[] blob = new byte[firstLength + secondLength + 8];
            this.blobs[blobIndex] = blob;
            System.arraycopy(ByteCodec.toBytes(firstLength), 0, blob, 0, 4);
            System.arraycopy(data, pos, blob, 4, firstLength);
            pos += firstLength;
            int secondStart = firstLength + 4;
            if(secondLength != 0) {
               System.arraycopy(ByteCodec.toBytes(secondLength), 0, blob, secondStart, 4);
               System.arraycopy(data, pos, blob, secondStart + 4, secondLength);
               pos += secondLength;
            }
         }
      }

      if((flags & 8) != 0) {
         this.name = ByteUtil.readString(data, pos);
         // Advances two bytes per character plus two more after the name.
         pos += this.name.length() * 2 + 2;
      }

      return pos;
   }

   /**
    * Rejects a negative count, or one whose count times unitSize bytes would run past the end of
    * data from pos. The product is taken in long so that, for example, a count of 200,000,000 with
    * 20-byte units does not wrap.
    */
   private static void checkCount(byte[] data, int pos, int count, int unitSize) {
      if(count < 0 || (long)count * unitSize > (long)data.length - pos) {
         throw new IllegalArgumentException("Invalid block data.");
      }
   }

   /**
    * Flattens the areas of every group, in group and then area order, into one list; groups with
    * null areas add nothing, and the result is null only when there are no groups.
    */
   ArrayList getAreas() {
      if(this.groups == null) {
         return null;
      } else {
         ArrayList list = new ArrayList();

         for(int groupIndex = 0; groupIndex < this.groups.length; ++groupIndex) {
            BlockGroup group = this.groups[groupIndex];
            if(group.areas != null) {
               for(int areaIndex = 0; areaIndex < group.areas.length; ++areaIndex) {
                  BlobBuffer.add(list, group.areas[areaIndex]);
               }
            }
         }

         return list;
      }
   }

   // One bit per section that is present: slots, groups, blobs, name.
   byte getFlags() {
      byte flags = 0;
      if(this.slots != null) {
         flags = (byte)(flags | 1);
      }

      if(this.groups != null) {
         flags |= 2;
      }

      if(this.blobs != null) {
         flags |= 4;
      }

      if(this.name != null) {
         flags |= 8;
      }

      return flags;
   }

   /**
    * Writes the sections in read's order from offset and returns the offset after the block; the
    * three bytes after the flags byte are not written. The buffer must hold getSize() bytes from
    * offset, and every group must have a non-null areas array.
    */
   int write(byte[] buffer, int offset) throws Exception {
      buffer[offset] = this.getFlags();
      offset += 4;
      int index = 0;
      if(this.slots != null) {
         System.arraycopy(ByteCodec.toBytes(this.slots.length), 0, buffer, offset, 4);

         // The offset moves 4 bytes for the index inside the loop and 16 more for the area in the
         // loop update, 20 per slot.
         for(offset += 4; index < this.slots.length; offset += 16) {
            CellSlot slot = this.slots[index];
            System.arraycopy(ByteCodec.toBytes(slot.index), 0, buffer, offset, 4);
            offset += 4;
            ByteUtil.writeArea(slot.style, buffer, offset);
            ++index;
         }
      }

      if(this.groups != null) {
         System.arraycopy(ByteCodec.toBytes(this.groups.length), 0, buffer, offset, 4);
         offset += 4;

         for(index = 0; index < this.groups.length; ++index) {
            BlockGroup group = this.groups[index];
            System.arraycopy(ByteCodec.toBytes(group.type), 0, buffer, offset, 4);
            offset += 4;
            System.arraycopy(ByteCodec.toBytes(group.areas.length), 0, buffer, offset, 4);
            offset += 4;

            for(int areaIndex = 0; areaIndex < group.areas.length; offset += 16) {
               ByteUtil.writeArea(group.areas[areaIndex], buffer, offset);
               ++areaIndex;
            }
         }
      }

      if(this.blobs != null) {
         System.arraycopy(ByteCodec.toBytes(this.blobs.length), 0, buffer, offset, 4);
         offset += 4;

         for(index = 0; index < this.blobs.length; ++index) {
            // Each blob gets a 4-byte prefix whose first byte is 2, the word read skips, followed
            // by its stored bytes as they are.
            buffer[offset] = 2;
            offset += 4;
            byte[] blob = this.blobs[index];
            System.arraycopy(blob, 0, buffer, offset, blob.length);
            offset += blob.length;
         }
      }

      if(this.name != null) {
         offset = ByteUtil.writeString(buffer, offset, this.name);
      }

      return offset;
   }

   // Number of bytes that write() produces, including the 4-byte flag header.
   int getSize() {
      int size = 4;
      if(this.slots != null) {
         // For example, two slots and one group of three areas, with nothing else, give 4 + (4 +
         // 40) + (4 + 8 + 48) = 108.
         size = size + 4 + this.slots.length * 20;
      }

      if(this.groups != null) {
         size += 4;

         for(int groupIndex = 0; groupIndex < this.groups.length; ++groupIndex) {
            size += 8 + this.groups[groupIndex].areas.length * 16;
         }
      }

      if(this.blobs != null) {
         size += 4;

         for(int blobIndex = 0; blobIndex < this.blobs.length; ++blobIndex) {
            size = size + 4 + this.blobs[blobIndex].length;
         }
      }

      if(this.name != null) {
         size += this.name.length() * 2 + 2;
      }

      return size;
   }

   CellSlot[] slots;
   BlockGroup[] groups;
   byte[][] blobs;
   String name;

   SerializedBlock() {
   }

   /**
    * Takes the formula bytes only for formula text, rewriting them with both length words in
    * front; otherwise the block has no sections at all.
    */
   SerializedBlock(ConditionalFormatValue value) {
      byte[] source;
      byte[] target;
      if(value.isFormulaText() && value.getFormulaBytes() != null) {
         this.blobs = new byte[1][];
         source = value.getFormulaBytes();
         target = new byte[source.length];
         int firstLength = ByteCodec.readInt(source, 0);
         int secondHeader = firstLength + 4;
         int secondLength = ByteCodec.readInt(source, secondHeader);
         System.arraycopy(source, 0, target, 0, 4);
         System.arraycopy(source, secondHeader, target, 4, 4);
         System.arraycopy(source, 4, target, 8, firstLength);
         int secondStart = firstLength + 8;
         System.arraycopy(source, secondStart, target, secondStart, secondLength);
         this.blobs[0] = target;
      }

   }

   /**
    * Builds a block for one cell: a type 2 group with a single area whose rows both equal the
    * record's row and whose columns both equal its column, plus the record's data as a reordered
    * blob when present.
    */
   SerializedBlock(RecordStream record) {
      this.groups = new BlockGroup[1];
      BlockGroup group = new BlockGroup();
      this.groups[0] = group;
      group.type = 2;
      group.areas = new CellArea[1];
      CellArea area = new CellArea();
      area.firstRow = area.lastRow = record.getRow();
      area.firstColumn = area.lastColumn = record.getColumn();
      group.areas[0] = area;
      byte[] data = record.data;
      if(data != null) {
         this.blobs = new byte[1][];
         this.blobs[0] = moveLengthsToFront(data);
      }

   }

   /**
    * Only a blob section, from the object's data after moveLengthsToFront; no data means an empty
    * block.
    */
   SerializedBlock(EmbeddedObject object) {
      byte[] data = object.getData();
      if(data != null) {
         this.blobs = new byte[1][];
         this.blobs[0] = moveLengthsToFront(data);
      }

   }

   /**
    * Collects the first and second blobs in that order, so a lone second blob lands at index 0,
    * then rewrites each with both length words in front.
    */
   SerializedBlock(ArrayValue value) {
      byte[] first = value.getFirstBlob();
      int count = first != null?1:0;
      if(value.getSecondBlob() != null) {
         ++count;
      }

      if(count != 0) {
         this.blobs = new byte[count][];
         int next;
         if(value.getFirstBlob() != null) {
            this.blobs[0] = value.getFirstBlob();
            next = 1;
         } else {
            next = 0;
         }

         if(value.getSecondBlob() != null) {
            this.blobs[next] = value.getSecondBlob();
         }

         for(int index = 0; index < this.blobs.length; ++index) {
            byte[] source = this.blobs[index];
            byte[] target = new byte[source.length];
            int firstLength = ByteCodec.readInt(source, 0);
            int secondHeader = firstLength + 4;
            int secondLength = ByteCodec.readInt(source, secondHeader);
            System.arraycopy(source, 0, target, 0, 4);
            System.arraycopy(source, secondHeader, target, 4, 4);
            System.arraycopy(source, 4, target, 8, firstLength);
            int secondStart = firstLength + 8;
            System.arraycopy(source, secondStart, target, secondStart, secondLength);
            this.blobs[index] = target;
         }
      }

   }

   /**
    * One type 2 group whose areas are the formatting's own CellArea objects in range order; they
    * are shared, not copied.
    */
   SerializedBlock(ConditionalFormatting formatting) {
      this.groups = new BlockGroup[1];
      BlockGroup group = new BlockGroup();
      this.groups[0] = group;
      group.type = 2;
      group.areas = new CellArea[formatting.ranges.size()];

      for(int index = 0; index < formatting.ranges.size(); ++index) {
         group.areas[index] = (CellArea)formatting.ranges.get(index);
      }

   }

   // Moves the second length header next to the first one, ahead of both data parts.
   static byte[] moveLengthsToFront(byte[] source) {
      // For example, a 13-byte source of length 3, bytes a b c, length 2, bytes d e becomes 3, 2,
      // a b c, d e. The second part stays at offset 11 because both layouts spend 8 bytes on
      // lengths before it. The source must be at least 8 bytes plus both lengths long.
      byte[] target = new byte[source.length];
      int firstLength = ByteCodec.readInt(source, 0);
      int secondHeader = firstLength + 4;
      int secondLength = ByteCodec.readInt(source, secondHeader);
      System.arraycopy(source, 0, target, 0, 4);
      System.arraycopy(source, secondHeader, target, 4, 4);
      System.arraycopy(source, 4, target, 8, firstLength);
      int secondStart = 8 + firstLength;
      if(secondLength != 0) {
         System.arraycopy(source, secondStart, target, secondStart, secondLength);
      }

      return target;
   }
}
