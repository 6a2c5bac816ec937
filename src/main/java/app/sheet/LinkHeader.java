/*
 * Holds a link header's label, parent, kind, index, sizes and an int flags word whose bits are
 * read and written by paired accessors. Most bits are single booleans, set with OR and cleared
 * with AND against the complement mask. Two settings use two bits each and map them to small
 * codes: mode in bits 4 and 8, style in bits 64 and 128. Each setter touches only its own bits, so
 * setters can be called in any order.
 */
package app.sheet;

import app.sheet.Dimension;

class LinkHeader {
   String label;
   Dimension parent;
   int kind;
   int index;
   int width = 240;
   int height = 120;
   /**
    * 66359 is 65536+512+256+32+16+4+2+1, so a new header starts selected, open, pinned, active,
    * checked, enabled and visible, with getMode 1 and getStyle 0.
    */
   int flags = 66359;
   int offsetX = 14940;
   int offsetY = 9225;
   int limit = 600;

   void setReadOnly(boolean value) {
      if (value) {
         this.flags |= 131072;
      } else {
         // -131073 is ~131072, which clears only the read-only bit; every other clear mask in this
         // class follows the same pattern.
         this.flags &= -131073;
      }

   }

   boolean isHidden() {
      return (this.flags & 16384) != 0;
   }

   void setSelected(boolean value) {
      if (value) {
         this.flags |= 65536;
      } else {
         this.flags &= -65537;
      }

   }

   boolean isLocked() {
      return (this.flags & 32768) != 0;
   }

   boolean isReadOnly() {
      return (this.flags & 131072) != 0;
   }

   boolean isSelected() {
      return (this.flags & 65536) != 0;
   }

   /**
    * Clears bits 4 and 8 (-13 is ~12), then sets 8 for mode 0 or 4 for mode 1. Any other mode
    * leaves both bits clear, which getMode reads back as 2, so setMode(5) followed by getMode()
    * gives 2.
    */
   void setMode(int mode) {
      byte bits = 0;
      switch(mode) {
      case 0:
         bits = 8;
         break;
      case 1:
         bits = 4;
      }

      this.flags = this.flags & -13 | bits;
   }

   void setVisible(boolean value) {
      if (value) {
         this.flags |= 1;
      } else {
         this.flags &= -2;
      }

   }

   boolean isVisible() {
      return (this.flags & 1) != 0;
   }

   /**
    * Clears bits 64 and 128 (-193 is ~192), then sets 128 for style 1 or 64 for style 2. Any other
    * style stores 0, which getStyle reads back as 0.
    */
   void setStyle(int style) {
      int bits = 0;
      switch(style) {
      case 1:
         bits = 128;
         break;
      case 2:
         bits = 64;
      }

      this.flags = this.flags & -193 | bits;
   }

   void setEnabled(boolean value) {
      if (value) {
         this.flags |= 2;
      } else {
         this.flags &= -3;
      }

   }

   boolean isEnabled() {
      return (this.flags & 2) != 0;
   }

   /**
    * Inverse of setMode: 0 gives 2, 4 gives 1, and 8 or 12 give 0; setMode never writes 12.
    */
   int getMode() {
      switch(this.flags & 12) {
      case 0:
         return 2;
      case 4:
         return 1;
      default:
         return 0;
      }
   }

   void setChecked(boolean value) {
      if (value) {
         this.flags |= 16;
      } else {
         this.flags &= -17;
      }

   }

   void setActive(boolean value) {
      if (value) {
         this.flags |= 32;
      } else {
         this.flags &= -33;
      }

   }

   boolean isChecked() {
      return (this.flags & 16) != 0;
   }

   void setPinned(boolean value) {
      if (value) {
         this.flags |= 256;
      } else {
         this.flags &= -257;
      }

   }

   boolean isActive() {
      return (this.flags & 32) != 0;
   }

   /**
    * Reads 64 as 2, 128 or 192 as 1, and 0 as 0.
    */
   int getStyle() {
      switch(this.flags & 192) {
      case 0:
         return 0;
      case 64:
         return 2;
      default:
         return 1;
      }
   }

   void setOpen(boolean value) {
      if (value) {
         this.flags |= 512;
      } else {
         this.flags &= -513;
      }

   }

   void setLoaded(boolean value) {
      if (value) {
         this.flags |= 1024;
      } else {
         this.flags &= -1025;
      }

   }

   boolean isPinned() {
      return (this.flags & 256) != 0;
   }

   void setDirty(boolean value) {
      if (value) {
         this.flags |= 2048;
      } else {
         this.flags &= -2049;
      }

   }

   boolean isOpen() {
      return (this.flags & 512) != 0;
   }

   void setFocused(boolean value) {
      if (value) {
         this.flags |= 4096;
      } else {
         this.flags &= -4097;
      }

   }

   boolean isLoaded() {
      return (this.flags & 1024) != 0;
   }

   void setBusy(boolean value) {
      if (value) {
         this.flags |= 8192;
      } else {
         this.flags &= -8193;
      }

   }

   boolean isDirty() {
      return (this.flags & 2048) != 0;
   }

   void setHidden(boolean value) {
      if (value) {
         this.flags |= 16384;
      } else {
         this.flags &= -16385;
      }

   }

   boolean isFocused() {
      return (this.flags & 4096) != 0;
   }

   void setLocked(boolean value) {
      if (value) {
         this.flags |= 32768;
      } else {
         this.flags &= -32769;
      }

   }

   boolean isBusy() {
      return (this.flags & 8192) != 0;
   }
}
