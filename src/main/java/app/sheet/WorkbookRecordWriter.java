package app.sheet;

import java.util.ArrayList;
import java.util.Iterator;

import app.sheet.StringUtil;

class WorkbookRecordWriter extends BaseWriter {
private BuildContext model;
private Workbook sheetInfo;
private Workbook3 workbook;

WorkbookRecordWriter(BuildContext model) {
  this.model = model;
  this.sheetInfo = model.workbook;
  this.workbook = this.sheetInfo.getSheets();
}

private void writeRowRecord(int index) throws Exception {
  if (this.model.mergeAreas.size() > 0) {
    this.model.workbook.getSheets().getNameTable();
    MergeArea area = (MergeArea)this.model.mergeAreas.get(index);
    if (area != null) {
      (new MergeCellsRecord(area.range)).write(this.stream);
    }
  }

}

private void writeStringRecord(int id, String text) throws Exception {
  (new TextPacket(id, text)).write(this.stream);
  (new BinaryRecordBase(387)).write(this.stream);
}

private void writeColumns(ArrayList tokens) throws Exception {
  for(int i = 0; i < tokens.size(); ++i) {
    FormulaToken3 token = (FormulaToken3)tokens.get(i);
    (new CharsRecord(token)).write(this.stream);
  }

}

private void writeHyperlinks() throws Exception {
  SequenceList links = this.workbook.peekPictureTable();
  if (links != null && links.getCount() != 0) {
    Iterator iterator = links.iterator();

    while(iterator.hasNext()) {
      LinkHeader header = (LinkHeader)iterator.next();
      (new HyperlinkRecord(header)).write(this.stream);
    }

  }
}

private void writeSlicerCaches() throws Exception {
  FilterCacheList caches = this.workbook.peekSlicerCaches();
  int count = caches == null ? 0 : caches.getCount();
  if (count > 0) {
    (new ExtensionBeginRecord()).write(this.stream);
    (new BinaryRecordBase(1070)).write(this.stream);

    for(int i = 0; i < count; ++i) {
      SlicerCache cache = caches.itemAt(i);
      (new TextPacket2("rId" + cache.id)).write(this.stream);
      (new BinaryRecordBase(1073)).write(this.stream);
    }

    (new BinaryRecordBase(1071)).write(this.stream);
    (new BinaryRecordBase(36)).write(this.stream);
  }

}

private void writeComments() throws Exception {
  ArrayList names = this.model.definedNames;
  if (names != null && names.size() != 0) {
    (new BinaryRecordBase(384)).write(this.stream);

    for(int i = 0; i < names.size(); ++i) {
      DefinedNameEntry entry = (DefinedNameEntry)names.get(i);
      this.writeStringRecord(entry.owner.index, entry.text);
    }

    (new BinaryRecordBase(385)).write(this.stream);
  }
}

private void writeWindow() throws Exception {
  (new BinaryRecordBase(135)).write(this.stream);
  EntryHeaderBlock block = new EntryHeaderBlock();
  block.fill(this.sheetInfo);
  block.write(this.stream);
  (new BinaryRecordBase(136)).write(this.stream);
}

private void writeSections() throws Exception {
  (new BinaryRecordBase(143)).write(this.stream);

  for(int i = 0; i < this.model.authRequests.size(); ++i) {
    AuthRequest request = (AuthRequest)this.model.authRequests.get(i);
    AuthPacket packet = new AuthPacket();
    packet.writeAuth(request, request.sheet.getSheetId());
    packet.write(this.stream);
  }

  (new BinaryRecordBase(144)).write(this.stream);
}

private void writeFilter() throws Exception {
  if (this.sheetInfo.getSheets().isFilterActive()) {
    (new PrintSetupRecord(this.sheetInfo.getSheets().getFilterState())).write(this.stream);
  }
}

private void writeBounds() throws Exception {
  if (!StringUtil.isBlank(this.sheetInfo.getFileStem())) {
    BinaryRecordBase.writeBytesRecord(37, new byte[]{1, 0, 3, 15, 0, -128}, this.stream);
    BinaryRecordBase.writeDataRecord(2071, this.sheetInfo.getFileStem(), this.stream);
    BinaryRecordBase.writeEmptyRecord(38, this.stream);
  }
}

private void writeRows() throws Exception {
  (new BinaryRecordBase(353)).write(this.stream);
  NameTable table = this.workbook.getNameTable();

  int index;
  for(index = 0; index < table.getCount(); ++index) {
    ObjectEntry entry = table.getRecord(index);
    switch(entry.getKind()) {
    case 1:
      (new BinaryRecordBase(357)).write(this.stream);
      continue;
    case 2:
      (new BinaryRecordBase(667)).write(this.stream);
      ArrayList listItems = entry.getItems();
      if (listItems.size() == 0) {
        continue;
      }

      this.writeColumns(listItems);
      continue;
    case 3:
    default:
      continue;
    case 4:
      break;
    case 5:
      (new BinaryRecordBase(358)).write(this.stream);
      ArrayList items = entry.getItems();
      if (items.size() <= 0) {
        continue;
      }

      this.writeColumns(items);
      continue;
    case 0:
      if (entry.getPath() != null || !"\u0000".equals(entry.getName())) {
        break;
      }

      (new BinaryRecordBase(358)).write(this.stream);
      ArrayList namedItems = entry.getItems();
      if (namedItems.size() <= 0) {
        continue;
      }

      this.writeColumns(namedItems);
      continue;
    }

    this.writeRowRecord(index);
  }

  (new TripleIndexRecord(this.workbook)).write(this.stream);
  (new BinaryRecordBase(354)).write(this.stream);
}

private void writeNames() throws Exception {
  Iterator iterator = this.sheetInfo.getSheets().getWindowViews().iterator();

  while(iterator.hasNext()) {
    DefinedName name = (DefinedName)iterator.next();
    DefinedNameRecord record = new DefinedNameRecord();
    record.fill(name);
    record.write(this.stream);
  }

}

@Override
void fillContent() throws Exception {
  (new BinaryRecordBase(131)).write(this.stream);
  (new FileVersionRecord()).write(this.stream);
  DocumentProps props = this.sheetInfo.getViewSettings().docProps;
  if (props != null && props.isValid()) {
    if (props.props != null && props.getHeaderInfo().info != null) {
      (new FileSharingHashRecord(props)).write(this.stream);
    }

    (new DocumentPropertyRecord(props)).write(this.stream);
  }

  SheetOptionsRecord options = new SheetOptionsRecord();
  options.fill(this.sheetInfo);
  options.write(this.stream);
  this.writeBounds();
  this.writeFilter();
  this.writeWindow();
  this.writeSections();
  this.writeHyperlinks();
  this.writeRows();
  (new WindowInfoRecord(this.sheetInfo.getViewSettings())).write(this.stream);
  this.writeNames();
  this.writeComments();
  this.writeSlicerCaches();
  (new BinaryRecordBase(132)).write(this.stream);
}
}
