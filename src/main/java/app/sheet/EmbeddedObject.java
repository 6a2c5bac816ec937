package app.sheet;

import app.util.IntFormatter;
import app.util.SheetNameUtil;
import app.text.FontList;
import java.util.ArrayList;

public class EmbeddedObject extends Shape {
   private static final FontList knownTypes = new FontList(".wav", "Acrobat Document");
   String fileName;
   private byte[] data;
   private boolean hidden;
   private byte flags3 = 1;
   private int formatId = 255;
   private int storageIndex = -1;
   private int objectId;
   private Dimension classId = Dimension.DEFAULT;
   private String progId;
   private boolean locked3;
   private boolean packaged;
   private byte stateBits = 0;
   private boolean updated = false;
   String shortName;

   EmbeddedObject(ElementList elements) {
      super(elements, 24, elements);
      this.getProperties().getPropertyTable().setValue(267, 0, 1);
   }

   // Reads a null-terminated string at pos[0] and moves pos[0] past the terminator.
   static String readString(byte[] bytes, int[] pos) {
      int start = pos[0];
      int highChars = 0;

      do {
         if((bytes[pos[0]] & 255) > 127) {
            highChars = 1;
         }
      } while((bytes[pos[0]++] & 255) != 0);

      return highChars != 0?Encodings.wide().decode(bytes, start, pos[0] - start - 1):Encodings.narrow().decode(bytes, start, pos[0] - start - 1);
   }

   static void skipString(byte[] bytes, int[] pos) {
      while((bytes[pos[0]++] & 255) != 0) {
         ;
      }

   }

   int findEntryIndex() {
      if(this.storageIndex == -1) {
         return -1;
      } else {
         int ordinal = this.getWorkbookSettings().getLinkTable().toOrdinal(this.storageIndex);
         ObjectEntry entry = this.getWorkbookSettings().getNameTable().getRecord(ordinal);

         for(int i = 0; i < entry.getTokens().size(); ++i) {
            if(((FormulaToken3)entry.getTokens().get(i)).getIndexValue() == this.objectId) {
               return i;
            }
         }

         return -1;
      }
   }

   int getStorageOrdinal() {
      int index = this.resolveStorageIndex();
      return index != -1?this.getWorkbookSettings().getLinkTable().toOrdinal(index):-1;
   }

   void initializeFormat(int value) {
      this.getProperties().getPropertyTable().setValue(16644, 0, value);
   }

   String makeLinkText() {
      if(!this.isEmbedded()) {
         return null;
      } else {
         int ordinal = this.getStorageOrdinal();
         if(ordinal == -1) {
            return null;
         } else {
            Workbook3 workbook = this.getShapes().getWorkbook();
            workbook.getNameTable();
            return "[" + (ordinal + (workbook.getOwnBookIndex() > ordinal?1:0)) + "]!''''";
         }
      }
   }

   byte[] buildPackedHeader() {
      byte[] header = new byte[15];
      header[0] = 7;
      header[4] = 89;
      int index = this.storageIndex;
      int entryIndex = this.findEntryIndex();
      byte[] encoded = ByteCodec.toBytes(index);
      System.arraycopy(encoded, 0, header, 5, 2);
      encoded = ByteCodec.toBytes(entryIndex + 1);
      System.arraycopy(encoded, 0, header, 7, 2);
      return header;
   }

   public void setLocked2(boolean value) {
      this.locked3 = value;
   }

   public void setAutoLoad(boolean value) {
      this.flags3 = (byte)(value?this.flags3 | 1:this.flags3 & 254);
   }

   public void setHidden(boolean value) {
      this.hidden = value;
   }

   public void setLinked(boolean value) {
      this.flags3 = (byte)(value?this.flags3 | 8:this.flags3 & 247);
   }

   public void setReadOnly(boolean value) {
      this.flags3 = (byte)(value?this.flags3 | 2:this.flags3 & 253);
   }

   public void setData(byte[] value) {
      this.data = value;
   }

   public void setProgId(String value) {
      this.progId = value;
      this.stateBits = (byte)(this.stateBits | 4);
   }

   int getObjectId() {
      return this.objectId;
   }

   Dimension getClassId() throws Exception {
      this.ensureResolved();
      return this.classId;
   }

   // Fills in format id, class id and prog id that were not set explicitly (bits 1, 2 and 4 of stateBits).
   void ensureResolved() throws Exception {
      if(this.stateBits != 7) {
         PrintSettings info = null;
         if((this.stateBits & 255 & 1) == 0) {
            if(this.fileName != null && this.fileName != null) {
               this.setFormatId(OleTypes.resolveId(Encodings.defaultEncoding().encode(this.fileName), 255));
            } else if(this.data != null) {
               ByteBufferStream stream = new ByteBufferStream(this.data);

               try {
                  info = OleTypes.readInfo(stream);
                  this.setFormatId(info.getOutlineLevel());
               } finally {
                  stream.close();
               }
            } else {
               this.setFormatId(255);
            }

            if(this.formatId == 255) {
               if((this.stateBits & 255 & 2) != 0) {
                  if(this.getClassId().equals(OleTypes.dimensionOf(13))) {
                     this.setFormatId(13);
                  } else if(this.getClassId().equals(OleTypes.dimensionOf(54))) {
                     this.setFormatId(54);
                  }
               }

               if(this.formatId == 255 && this.progId != null && !"".equals(this.progId) && knownTypes.indexOf(this.progId) == 1) {
                  this.setFormatId(13);
               }
            }
         } else if((this.stateBits & 255 & 2) == 0 && this.data != null && this.formatId == 32) {
            ByteBufferStream stream = new ByteBufferStream(this.data);

            try {
               info = OleTypes.readInfo(stream);
            } finally {
               stream.close();
            }
         }

         if((this.stateBits & 255 & 2) == 0) {
            if(info != null && info.extent != null) {
               this.setClassId(info.extent);
            }

            if(Dimension.matches(this.classId, Dimension.DEFAULT)) {
               this.setClassId(OleTypes.dimensionOf(this.formatId));
            }
         }

         if((this.stateBits & 255 & 4) == 0) {
            this.setProgId(OleTypes.progIdFor(this.formatId));
         }

      }
   }

   void setFlags(byte value) {
      this.flags3 = value;
   }

   void setClassId(Dimension value) {
      this.classId = value;
      this.stateBits = (byte)(this.stateBits | 2);
   }

   void copyFrom(EmbeddedObject source, CopyContext context) throws Exception {
      super.copyFrom(source, context);
      boolean sameWorkbook = source.getWorkbookSettings() == this.getWorkbookSettings();
      this.flags3 = source.flags3;
      this.classId = source.classId;
      this.updated = source.updated;
      this.progId = source.progId;
      this.stateBits = source.stateBits;
      this.getWorkbookSettings().objectCounter++;
      this.objectId = this.getWorkbookSettings().objectCounter;
      this.hidden = source.hidden;
      if(context.isFullCopy() || source.isEmbedded() || source.data == null || source.isPackaged()) {
         this.fileName = source.fileName;
      }

      this.packaged = source.packaged;
      this.formatId = source.formatId;
      this.initializeFormat(this.getWorkbookSettings().getGlobalNameTable().getStyles().resolveInfo(source.getStorageEntry(), source.getStorageCount(), sameWorkbook));
      if(source.data != null) {
         this.data = new byte[source.data.length];
         System.arraycopy(source.data, 0, this.data, 0, this.data.length);
      }

   }

   void parseOle10Native(ByteBufferStream stream) throws Exception {
      byte[] bytes = stream.toBytes();
      if(bytes.length != 0) {
         int size = ByteCodec.readInt(bytes, 0);
         short type = ByteCodec.readShort(bytes, 4);
         if(type != 2) {
            this.data = new byte[size];
            System.arraycopy(bytes, 4, this.data, 0, this.data.length);
         } else {
            int length = 6;
            int[] pos = new int[]{length};
            this.shortName = readString(bytes, pos);
            this.fileName = readString(bytes, pos);
            pos[0] += 8;
            skipString(bytes, pos);
            length = ByteCodec.readInt(bytes, pos[0]);
            pos[0] += 4;
            byte[] content = new byte[length];
            System.arraycopy(bytes, pos[0], content, 0, content.length);
            pos[0] += length;
            this.data = content;
            pos[0] += 4;
            // Optional trailing unicode copies of the file name and short name.
            if(pos[0] < bytes.length) {
               length = ByteCodec.readInt(bytes, pos[0] - 4);
               if(pos[0] + length * 2 > bytes.length) {
                  return;
               }

               String text = Encodings.unicode().decode(bytes, pos[0], length * 2);
               pos[0] += length * 2;
               if(!StringCodec.isBlank(text)) {
                  this.fileName = text;
               }

               length = ByteCodec.readInt(bytes, pos[0]);
               pos[0] += 4;
               if(pos[0] + length * 2 > bytes.length) {
                  return;
               }

               text = Encodings.unicode().decode(bytes, pos[0], length * 2);
               pos[0] += length * 2;
               if(!StringCodec.isBlank(text)) {
                  this.shortName = text;
               }

               length = ByteCodec.readInt(bytes, pos[0]);
               pos[0] += 4;
               Encodings.unicode().decode(bytes, pos[0], length * 2);
            }
         }

      }
   }

   // The object's record in the binary sheet part (PayloadHeader, record 639): shown as an icon,
   // updated always, linked with its link formula (token count, tokens, extra bytes), loaded
   // automatically, and its program id.
   byte[] linkFormula;
   boolean autoUpdate;

   boolean isAlternate() throws Exception {
      return this.isIconFormat();
   }

   boolean isChecked() {
      return this.autoUpdate;
   }

   boolean hasData() {
      return this.isLinked() && this.linkFormula != null;
   }

   byte[] getDataBytes() {
      return this.linkFormula;
   }

   boolean isFlagged() {
      return this.isAutoLoad();
   }

   String getCaption() throws Exception {
      return this.getProgId();
   }

   void setUpdated(boolean value) {
      this.updated = value;
   }

   boolean isUpdated() {
      return this.updated;
   }

   void setFileName(String value) {
      this.fileName = value;
   }

   void markPackaged(boolean value) {
      this.packaged = true;
   }

   void loadFromBytes(byte[] bytes) throws Exception {
      this.data = bytes;
      if(OleTypes.isOleData(bytes)) {
         ByteBufferStream stream = new ByteBufferStream(bytes);
         CompoundFile storage = new CompoundFile(stream);
         PrintSettings info = OleTypes.create(null, null, storage.getRootEntry(), null);
         ConfigTree root = storage.getRootEntry();
         this.setClassId(root.getOptions());
         this.setFormatId(info.getOutlineLevel());
         this.updated = false;
         switch(info.getOutlineLevel()) {
         case 31:
            root.remove("\u0001Ole");
            break;
         case 35:
            ByteBufferStream entry = root.getCachedEntry("\u0001Ole10Native");
            this.packaged = true;
            this.parseOle10Native(entry);
            break;
         case 255:
            entry = root.getCachedEntry("CONTENTS");
            if(entry != null) {
               this.data = entry.toBytes();
            }
         }
      }

   }

   byte getFlags() {
      return this.flags3;
   }

   void setFormatId(int value) {
      this.formatId = value;
      this.stateBits = (byte)(this.stateBits | 1);
      if(value == 35) {
         this.packaged = true;
      }

   }

   void parseTarget(String target) throws Exception {
      this.updated = true;
      int end = target.indexOf("]");
      if(end == -1) {
         this.fileName = target;
      } else {
         String indexText = target.substring(1, end - 1 + 1);
         if(!NameValidator.isNumeric(indexText)) {
            this.fileName = target;
         } else {
            this.flags3 = 3;
            int recordIndex = PointMath.parseIndex(indexText);
            Workbook3 workbook = this.container.getWorkbook();
            ObjectEntry entry = workbook.getNameTable().getRecord(recordIndex);
            this.fileName = entry.getDisplayName();
            this.storageIndex = this.getWorkbookSettings().getLinkTable().allocateEntry(recordIndex, '\ufffe', '\ufffe', true);
            if(entry.getKind() == 4) {
               if(workbook.getOleRoot() == null) {
                  workbook.setOleRoot(new CompoundFile(InterfaceGuids.guid00020820));
               }

               ByteBufferStream linkStream = new ByteBufferStream();
               String linkName = "LNK" + IntFormatter.format(this.objectId);
               workbook.getOleRoot().getRootEntry().putEntry(linkName, linkStream);
               FormulaToken3 link;
               int linkFlags;
               if(entry.getTokens().size() == 0) {
                  link = new FormulaToken3(entry);
                  link.setFormula("'");
                  BlobBuffer.add(entry.getTokens(), link);
                  link.resetIndex(this.objectId);
                  linkFlags = 86;
                  link.setFlags(linkFlags);
               } else {
                  link = (FormulaToken3)entry.getTokens().get(0);
                  link.resetIndex(this.objectId);
                  linkFlags = link.getFlags() | 16;
                  link.setFlags(linkFlags);
               }
            }
         }

      }
   }

   void linkStorage(byte[] bytes) throws Exception {
      Workbook3 workbook = this.getWorkbookSettings();
      this.storageIndex = ByteCodec.readUnsignedShort(bytes, 5) & '\uffff';
      int ordinal = this.getWorkbookSettings().getLinkTable().toOrdinal(this.storageIndex);
      ObjectEntry entry = this.getWorkbookSettings().getNameTable().getRecord(ordinal);
      int tokenIndex = ByteCodec.readUnsignedShort(bytes, 7) & '\uffff';
      FormulaToken3 link = (FormulaToken3)entry.getTokens().get(tokenIndex - 1);
      if(entry.getKind() == 4) {
         if(workbook.getOleRoot() == null) {
            workbook.setOleRoot(new CompoundFile(InterfaceGuids.guid00020820));
         }

         ByteBufferStream linkStream = new ByteBufferStream();
         String linkName = "LNK" + IntFormatter.format(this.objectId);
         workbook.getOleRoot().getRootEntry().putEntry(linkName, linkStream);
         link.resetIndex(this.objectId);
         link.setFlags(link.getFlags() | 16);
         if(StringCodec.isBlank(this.fileName)) {
            this.fileName = entry.getDisplayName();
         }
      }

   }

   void setStorageIndex(int value) {
      this.storageIndex = value;
   }

   boolean hasStorage() {
      return this.isEmbedded() && this.storageIndex != -1;
   }

   StorageEntry getStorageEntry() {
      return this.getStorageCount() > 0?this.getWorkbookSettings().getGlobalNameTable().getStyles().getEntry(this.getStorageCount() - 1):null;
   }

   void selectEntry(int tokenIndex) {
      int ordinal = this.getWorkbookSettings().getLinkTable().toOrdinal(this.storageIndex);
      ObjectEntry entry = this.getWorkbookSettings().getNameTable().getRecord(ordinal);
      FormulaToken3 link = (FormulaToken3)entry.getTokens().get(tokenIndex);
      this.objectId = link.getIndexValue();
      String[] parts = entry.getProgIdParts();
      this.setProgId(parts[0]);
      this.fileName = parts[1];
   }

   int getStorageCount() {
      return this.getProperties().getPropertyTable().getInt(16644, 0);
   }

   void setObjectId(int value) {
      this.objectId = value;
   }

   public boolean isLocked4() {
      return this.locked3;
   }

   public boolean isHidden() {
      return this.hidden;
   }

   public boolean isLinked() {
      return (this.flags3 & 255 & 8) != 0;
   }

   public byte[] getStorageBytes() {
      StorageEntry entry = this.getStorageEntry();
      return entry == null?null:entry.getBytes();
   }

   public String getDisplayName2() {
      if(!StringCodec.isBlank(this.shortName)) {
         return this.shortName;
      } else {
         String name = this.getFileName();
         return !StringCodec.isBlank(name)?SheetNameUtil.toSheetName(name):null;
      }
   }

   public byte[] getData() {
      return this.data;
   }

   public String getFileName() {
      return this.fileName;
   }

   public String getProgId() throws Exception {
      this.ensureResolved();
      return this.progId;
   }

   boolean isIconFormat() throws Exception {
      this.ensureResolved();
      return OleTypes.isIconType(this.formatId);
   }

   byte[] buildStorageBytes() throws Exception {
      byte[] result;
      if(this.needsPackage()) {
         CompoundFile storage = new CompoundFile(this.classId);
         ByteBufferStream content = new ByteBufferStream(this.buildOleStream());
         storage.getRootEntry().putEntry("\u0001Ole10Native", content);
         ByteBufferStream output = new ByteBufferStream();
         storage.save(output);
         result = output.toBytes();
         return result;
      } else if(this.isIconFormat()) {
         return this.data;
      } else if(OleTypes.isOleData(this.data)) {
         return this.data;
      } else if(this.data == null) {
         return null;
      } else {
         CompoundFile storage = new CompoundFile(this.classId);
         ByteBufferStream content = new ByteBufferStream(this.data);
         storage.getRootEntry().putEntry("CONTENTS", content);
         ByteBufferStream output = new ByteBufferStream();
         storage.save(output);
         result = output.toBytes();
         return result;
      }
   }

   public boolean isAutoLoad() {
      return (this.flags3 & 255 & 1) != 0;
   }

   public boolean isEmbedded() {
      return (this.flags3 & 255 & 2) == 2;
   }

   boolean isSpecialType() {
      switch(this.flags3) {
      case 0:
      case 1:
      case 5:
      case 8:
      case 9:
         return true;
      case 2:
      case 4:
      case 6:
      case 7:
      default:
         return false;
      case 3:
         return !this.updated || "Equation".equals(this.progId);
      }
   }

   // Builds the Ole10Native stream: a packaged file with its names, or the raw data with a length prefix.
   byte[] buildOleStream() {
      String name = this.fileName;
      if(name != null && !"".equals(name)) {
         name = this.getDisplayName2();
         byte[] wideName = Encodings.wide().encode(name);
         byte[] wideFileName = Encodings.wide().encode(this.fileName);
         byte[] unicodeName = Encodings.unicode().encode(name);
         byte[] unicodeFileName = Encodings.unicode().encode(this.fileName);
         int pos = wideFileName.length * 2 + wideName.length + 19 + this.data.length + (unicodeName.length + 2 + unicodeFileName.length * 2 + 8);
         byte[] result = new byte[pos + 4];
         byte[] encoded = ByteCodec.toBytes(pos);
         System.arraycopy(encoded, 0, result, 0, 4);
         result[4] = 2;
         System.arraycopy(wideName, 0, result, 6, wideName.length);
         pos = 6 + wideName.length + 1;
         System.arraycopy(wideFileName, 0, result, pos, wideFileName.length);
         pos += wideFileName.length + 1;
         result[pos + 2] = 3;
         pos += 4;
         encoded = ByteCodec.toBytes(wideFileName.length + 1);
         System.arraycopy(encoded, 0, result, pos, 4);
         pos += 4;
         System.arraycopy(wideFileName, 0, result, pos, wideFileName.length);
         pos += wideFileName.length + 1;
         encoded = ByteCodec.toBytes(this.data.length);
         System.arraycopy(encoded, 0, result, pos, 4);
         pos += 4;
         System.arraycopy(this.data, 0, result, pos, this.data.length);
         pos += this.data.length;
         encoded = ByteCodec.toBytes(this.fileName.length());
         System.arraycopy(encoded, 0, result, pos, 4);
         pos += 4;
         System.arraycopy(unicodeFileName, 0, result, pos, unicodeFileName.length);
         pos += unicodeFileName.length;
         encoded = ByteCodec.toBytes(name.length());
         System.arraycopy(encoded, 0, result, pos, 4);
         pos += 4;
         System.arraycopy(unicodeName, 0, result, pos, unicodeName.length);
         pos += unicodeName.length;
         encoded = ByteCodec.toBytes(this.fileName.length());
         System.arraycopy(encoded, 0, result, pos, 4);
         pos += 4;
         System.arraycopy(unicodeFileName, 0, result, pos, unicodeFileName.length);
         return result;
      } else if(this.data != null && this.data.length != 0) {
         byte[] result = new byte[this.data.length + 4];
         byte[] encoded = ByteCodec.toBytes(this.data.length);
         System.arraycopy(encoded, 0, result, 0, 4);
         System.arraycopy(this.data, 0, result, 4, this.data.length);
         return result;
      } else {
         return new byte[0];
      }
   }

   boolean isPackaged() {
      return this.packaged;
   }

   boolean needsPackage() throws Exception {
      if(this.packaged) {
         return true;
      } else if(this.isEmbedded()) {
         return false;
      } else {
         if(this.fileName == null || "".equals(this.fileName)) {
            switch(this.getFormatId()) {
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 13:
            case 16:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 31:
            case 32:
            case 38:
            case 39:
            case 40:
            case 41:
            case 42:
            case 43:
            case 44:
            case 45:
            case 52:
            case 255:
               break;
            default:
               String extension = OleTypes.extensionFor(this.getFormatId(), ".bin");
               if(!".bin".equals(extension)) {
                  this.fileName = "oleObject" + this.objectId + extension;
                  this.packaged = true;
                  this.setProgId("Package");
                  this.setClassId(InterfaceGuids.guid0003000c);
               }
            }
         }

         if(this.getFormatId() == 35) {
            this.packaged = true;
            ".bin".equals(this.fileName);
         }

         return this.packaged;
      }
   }

   int getFormatId() throws Exception {
      this.ensureResolved();
      return this.formatId;
   }

   int resolveStorageIndex() {
      if(this.isEmbedded() && this.storageIndex == -1) {
         NameTable nameTable = this.getShapes().getWorkbook().getNameTable();

         for(int i = 0; i < nameTable.getCount(); ++i) {
            ObjectEntry entry = nameTable.getRecord(i);
            if(entry.getKind() == 4) {
               ArrayList tokens = entry.getTokens();
               if(tokens != null && tokens.size() >= 1) {
                  for(int j = 0; j < tokens.size(); ++j) {
                     FormulaToken3 link = (FormulaToken3)tokens.get(j);
                     if(link.getIndexValue() == this.objectId) {
                        this.storageIndex = this.getWorkbookSettings().getLinkTable().allocateEntry(i, '\ufffe', '\ufffe', true);
                     }
                  }
               }
            }
         }
      }

      return this.storageIndex;
   }
}
