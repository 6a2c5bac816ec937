package app.sheet;

class ChartSheetTabRecord extends BinaryRecordBase {
  ChartSheetTabRecord() {
    type = 651;
  }

  void serialize(Sheet sheet) throws Exception {
    String name = sheet.name;
    // 14 fixed bytes plus two per name character.
    data = new byte[name != null ? 14 + name.length() * 2 : 14];

    // The tab colour at 2, as ChartRecordReader.readText reads record 651 back.
    ColorDefinition.writeColor(data, 2, sheet.getTabColor(), 0x40, sheet.getWorkbook().getOwner());
    ByteUtil.copyString(data, 10, name);
  }
}
