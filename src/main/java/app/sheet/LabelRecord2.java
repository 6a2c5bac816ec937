package app.sheet;

class LabelRecord2 extends BinaryRecord2 {
  LabelRecord2() {
    type = 651;
  }

  void serialize(Sheet sheet) throws Exception {
    String name = sheet.name;
    // 14 fixed bytes plus two per name character.
    data = new byte[name != null ? 14 + name.length() * 2 : 14];

    BinaryRecord2.writeHeader(data, 2, sheet.index, 0x40, sheet.getFlags());
    ByteUtil.copyString(data, 10, name);
  }
}
