/*
 * Record of type 2212 whose length is taken from the assigned buffer.
 */
package app.sheet;

class SetDataPacket extends RecordBase {
   SetDataPacket() {
      setType(2212);
   }

   void setData(byte[] buffer) {
      setLength((short)buffer.length);
      this.data = buffer;
   }
}
