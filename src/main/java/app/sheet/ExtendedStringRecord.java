/*
 * Record 203 for a class member. Byte 0 is its kind and byte 4 its flags, then the name, an
 * optional alias and an optional comment are written from offset 5. Flag 2 marks an alias and flag
 * 1 a comment.
 */
package app.sheet;

class ExtendedStringRecord extends BinaryRecordBase {
ExtendedStringRecord(ClassMember member) throws Exception {
  this.type = 203;
  byte flags;
  int size;
  if (member.getName() != null) {
    // Each string takes 4 bytes plus 2 per char, and the header takes 5: the name "ab" gives 4 + 4
    // + 5 = 13. A null name still reserves 9 bytes.
    size = 0 + 4 + member.getName().length() * 2 + 5;
  } else {
    size = 9;
  }

  if (member.getAlias() != null) {
    size += 4 + member.getAlias().length() * 2;
    flags = 2;
  } else {
    flags = 0;
  }

  if (member.comment != null) {
    size += 4 + member.comment.length() * 2;
    flags = (byte)(flags | 1);
  }

  this.data = new byte[size];
  // Kinds 0–5 are stored as is. Any other kind leaves byte 0 at zero, and bytes 1–3 are never set.
  switch(member.getKind()) {
  case 0:
    this.data[0] = 0;
    break;
  case 1:
    this.data[0] = 1;
    break;
  case 2:
    this.data[0] = 2;
    break;
  case 3:
    this.data[0] = 3;
    break;
  case 4:
    this.data[0] = 4;
    break;
  case 5:
    this.data[0] = 5;
  }

  this.data[4] = flags;
  int offset = ByteUtil.writeString(this.data, 5, member.getName());
  if (member.getAlias() != null) {
    offset = ByteUtil.writeString(this.data, offset, member.getAlias());
  }

  if (member.comment != null) {
    ByteUtil.writeString(this.data, offset, member.comment);
  }

}
}
