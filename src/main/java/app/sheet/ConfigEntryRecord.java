package app.sheet;

/**
 * One entry of the sheet's config entry list (record 639, between records 638 and 640): its
 * precision, then label, title, format and unit as length-prefixed UTF-16 strings.
 */
class ConfigEntryRecord extends BinaryRecord2 {
    ConfigEntryRecord(ConfigEntry2 entry) throws Exception {
        this.type = 639;
        this.data = new byte[4 + size(entry.label) + size(entry.title) + size(entry.format) + size(entry.unit)];
        ByteUtil.writeInt(this.data, 0, entry.precision);
        int offset = ByteUtil.writeString(this.data, 4, entry.label);
        offset = ByteUtil.writeString(this.data, offset, entry.title);
        offset = ByteUtil.writeString(this.data, offset, entry.format);
        ByteUtil.writeString(this.data, offset, entry.unit);
    }

    private static int size(String text) {
        return 4 + (text == null ? 0 : text.length() * 2);
    }
}
