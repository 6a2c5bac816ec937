/*
 * Runs a fixed sequence of steps over a zip package for the workbook model, with every step
 * sharing one ResourceManager. save() first checks the manifest. When its settings report hidden,
 * it swaps in a rebuilt copy whose listed entries are decrypted with the workbook password. It
 * then runs the package rebuilder and the styles, content, settings, second content and meta steps
 * in that order. The archive in use is closed when save() ends, even on failure.
 */
package app.sheet;

import app.sheet.ZipArchive;
import app.sheet.ZipEntry;
import app.sheet.ZipOutput;
import java.util.HashMap;
import app.sheet.ByteBufferStream;
import app.sheet.ReadSource;

class DocumentSaver {
   private ResourceManager writerContext = null;
   /**
    * Mirrors the manifest settings' isHidden() flag, which also decides whether the package is
    * rebuilt.
    */
   boolean modified;
   private Workbook model;
   private ZipArchive document = null;

   DocumentSaver(Workbook model, CellStyle2 style) {
      this.model = model;
      this.writerContext = new ResourceManager(model, style);
      // Empties the model's sheet list before save() runs any step.
      model.getSheets().clear();
   }

   private ZipArchive rebuildPackage(HashMap files) throws Exception {
      ByteBufferStream buffer = new ByteBufferStream();
      ZipOutput writer = new ZipOutput(buffer);
      writer.setMethod(2);
      writer.setLevel(0);

      // Every entry is copied under its own name; entries found in the manifest map are decrypted,
      // and the others are copied raw.
      for (ZipEntry entry : (Iterable<ZipEntry>) this.document) {
         writer.putEntry(writer.createEntry(entry.getName()));
         EncryptedFile file = (EncryptedFile)files.get(entry.getName());
         if (file == null) {
            copyStream(this.document.readEntry(entry), writer);
         } else {
            boolean isAuxiliaryPart = true;
            // These three parts are decrypted with the auxiliary flag off; every other listed
            // entry has it on.
            if (entry.getName().equals("content.xml") || entry.getName().equals("settings.xml") || entry.getName().equals("styles.xml")) {
               isAuxiliaryPart = false;
            }

            byte[] data = file.decrypt(this.model.getViewSettings().getPassword(), isAuxiliaryPart);
            writer.write(data, 0, data.length);
         }

         writer.closeEntry();
      }

      writer.finish();
      buffer.seek(0L);
      return ZipArchive.fromStream(buffer);
   }

   private void upgradeIfNeeded() throws Exception {
      ManifestReader reader = new ManifestReader();
      reader.readManifest(this.document);
      PrintSettings settings = reader.getSettings();
      if (settings.outlineLevel == 55) {
         this.model.zoomLevel = 55;
      }

      this.modified = settings.isHidden();
      if (settings.isHidden()) {
         ZipArchive rebuilt = this.rebuildPackage(reader.getEntriesByPath());
         // The old archive is closed, and the rebuilt one becomes both the document and the font
         // source, so later steps see the decrypted entries.
         this.document.close();
         this.document = rebuilt;
         this.writerContext.fontSource = rebuilt;
      }

   }

   /**
    * Copies in 1024-byte chunks until read returns zero or less; neither stream is closed here.
    */
   static void copyStream(ReadSource input, ReadSource output) throws Exception {
      byte[] buffer = new byte[1024];

      while(true) {
         int read = input.read(buffer, 0, 1024);
         if (read <= 0) {
            return;
         }

         output.write(buffer, 0, read);
      }
   }

   private void writeContent(boolean secondPass) throws Exception {
      ContentWriter writer = new ContentWriter(this.model, this.writerContext, secondPass);
      writer.write(this.document);
   }

   private void writeMeta() throws Exception {
      MetaWriter writer = new MetaWriter(this.writerContext);
      // findEntry gives -1 when meta.xml is absent; an empty stream is closed without being read.
      if (this.document.findEntry("meta.xml", true) != -1) {
         TextStream stream = StreamFactory.openStreamWithMode(this.document, "meta.xml", false);
         if (stream.isEmpty()) {
            stream.close();
         } else {
            writer.readMeta(stream);
         }
      }
   }

   private void writeSettings() throws Exception {
      SettingsWriter writer = new SettingsWriter(this.writerContext);
      writer.write(this.document);
   }

   private void writeStyles() throws Exception {
      StylesWriter writer = new StylesWriter(this.writerContext);
      writer.write(this.document);
   }

   void save(ZipArchive archive) throws Exception {
      this.document = archive;
      this.writerContext.fontSource = archive;

      try {
         // Must run first, because it may replace the archive that every later step reads.
         this.upgradeIfNeeded();
         new PackageRebuilder(this.document, this.model).run();
         this.writeStyles();
         this.writeContent(false);
         this.writeSettings();
         this.writeContent(true);
         this.writeMeta();
      } finally {
         // Closes whichever archive is current, including a rebuilt one.
         this.document.close();
      }

   }
}
