/*
 * Writes a slicer cache's content as a fixed sequence of records. The document settings are
 * flushed first, then a 1075 opener, the string pair and the names are written. Then one of two
 * branches follows, chosen by compact, and each ends with its own closing record. After that comes
 * an optional block of sections, and the content ends with 1078 and 1076.
 */
package app.sheet;

import java.util.ArrayList;

class PageContentWriter extends BaseWriter {
private SlicerCache source;

PageContentWriter(SlicerCache source) {
  this.source = source;
}

@Override
void fillContent() throws Exception {
  this.source.getDocument().getSettings().flush();
  (new BinaryRecordBase(1075)).write(this.stream);
  (new StringPairRecord2(this.source)).write(this.stream);
  (new NameListRecord(this.source.getNames())).write(this.stream);
  BinaryRecordBase closingRecord;
  // Compact caches write column info, object flags and 2078 and close with 36. Others write the
  // extended and property records and close with 1101.
  if (this.source.compact) {
    (new ColumnInfoRecord()).write(this.stream);
    (new ObjectFlagsRecord(this.source)).write(this.stream);
    (new BinaryRecordBase(2078)).write(this.stream);
    closingRecord = new BinaryRecordBase(36);
  } else {
    (new ExtendedRecord(this.source)).write(this.stream);
    (new PropertyRecord(this.source.getPages())).write(this.stream);
    closingRecord = new BinaryRecordBase(1101);
  }

  closingRecord.write(this.stream);
  ArrayList sections = this.source.sections;
  // The sections block is written only when the list is non-empty. Each entry must be a
  // BinaryRecordBase, and the block sits between column info and a 36 record.
  if (sections != null && sections.size() > 0) {
    (new ColumnInfoRecord()).write(this.stream);
    int count = sections.size();

    for(int i = 0; i < count; ++i) {
      ((BinaryRecordBase)sections.get(i)).write(this.stream);
    }

    (new BinaryRecordBase(36)).write(this.stream);
  }

  (new BinaryRecordBase(1078)).write(this.stream);
  (new BinaryRecordBase(1076)).write(this.stream);
}
}
