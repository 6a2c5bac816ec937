/*
 * Holds per-view state: a support flag taken from the debug setting, a text buffer, a default
 * style, an owning workbook, token and line positions that are -1 until set, and a private byte of
 * bit flags that is read through masks.
 */
package app.sheet;

import app.util.ExceptionFormatter;

class ViewState {
   public boolean supported;
   public StringBuilder buffer;
   public Style defaultStyle;
   public Workbook owner;
   private byte flags;
   int tokenStart;
   int tokenEnd;
   int lineIndex;

   public ViewState() {
      this.supported = ExceptionFormatter.isDebug();
      this.buffer = new StringBuilder();
      this.defaultStyle = StyleConstants.DEFAULT;
      this.owner = null;
      this.flags = 0;
      this.tokenStart = -1;
      this.tokenEnd = -1;
      this.lineIndex = -1;
   }

   void setPending(boolean value) {
      // The & 255 reads the signed byte as unsigned; the mask -17 clears bit 16 only.
      this.flags = (byte)(value ? this.flags | 16 : (this.flags & 255) & -17);
   }

   boolean isWaiting() {
      // Mask 50 keeps bits 32, 16 and 2; the value 18 means bits 16 and 2 are set and bit 32 is
      // clear.
      return ((this.flags & 255) & 50) == 18;
   }

   void setActive(boolean value) {
      this.flags = (byte)(value ? this.flags | 32 : (this.flags & 255) & -33);
   }

   boolean isRunning() {
      // Mask 52 keeps bits 32, 16 and 4; the value 20 means bits 16 and 4 are set and bit 32 is
      // clear.
      return ((this.flags & 255) & 52) == 20;
   }

   boolean isLocked() {
      // Reads the bit that setActive sets.
      return ((this.flags & 255) & 32) != 0;
   }
}
