package app.sheet;

import java.util.ArrayList;

/**
 * Record of type 215 that writes a list of values as offsets relative to where the record starts
 * in the sink.
 */
class ValueRangeRecord extends RecordBase {
   private long base;
   private ArrayList values;

   ValueRangeRecord() {
      super();
      this.setType(215);
   }

   @Override
   void writeTo(LittleEndianWriter sink) throws Exception {
      // Offsets are measured from the sink position at the start of this record, so it must be
      // taken before anything is written.
      this.base = sink.getPosition();
      if (this.values.size() > 0) {
         this.setLength((short)Math.max(this.values.size() * 2, 4));
         sink.writeUInt16(this.getType());
         sink.writeUInt16(this.getLength());
         int index = 0;

         for(int count = this.values.size(); index < count; ++index) {
            long value = (Long)this.values.get(index);
            if (index == 0) {
               // The first value is written as its unsigned 32-bit distance back from the record
               // start.
               sink.writeUInt32((this.base & 4294967295L) - (value & 4294967295L));
            } else if (index > 1) {
               // Later values are written as the 2-byte difference from the previous value, which
               // the length (2 bytes a value, the first taking 4 and the second none) counts.
               sink.writeInt16((int)((value & 4294967295L) - ((Long)this.values.get(index - 1) & 4294967295L)));
            }
         }
      } else {
         // With no values, the record still carries a length of 4 followed by a zero body.
         sink.writeUInt16(this.getType());
         sink.writeInt16(4);
         sink.writeInt(0);
      }

   }

   void setValues(ArrayList values) {
      this.values = values;
   }
}
