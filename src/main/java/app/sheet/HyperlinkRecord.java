package app.sheet;

class HyperlinkRecord extends BinaryRecordBase {
    HyperlinkRecord() {
        this.type = 494;
    }

    /**
     * Size is 32 bytes plus two per character of relId, location and sub-address. Display text is
     * counted too when flags is 2, and must then be non-null. A 4-character relId and a
     * 10-character location with no sub-address give 60 bytes.
     */
    void writeHyperlink(ExternalLinkInfo externalLinkInfo) throws Exception {
        int length;
        String str = externalLinkInfo.relId;
        int size = 32;
        if (str != null) {
            size = 32 + (str.length() * 2);
        }
        String location = externalLinkInfo.target.getLocation();
        if (location != null) {
            size += location.length() * 2;
        }
        String subAddress = externalLinkInfo.target.getSubAddress();
        if (subAddress != null) {
            size += subAddress.length() * 2;
        }
        if (externalLinkInfo.flags == 2) {
            length = size + (externalLinkInfo.target.getDisplayText().length() * 2);
        } else {
            length = size;
        }
        this.data = new byte[length];
        // Write order: the link's cell range at 0, relId from 16, display text, sub-address, then location.
        // Each string starts where the previous one ended.
        ByteUtil.writeArea(externalLinkInfo.target.getArea(), this.data, 0);
        int offset = ByteUtil.writeString(this.data, 16, externalLinkInfo.relId);
        if (externalLinkInfo.flags == 2) {
            offset = ByteUtil.writeString(this.data, offset, externalLinkInfo.target.getDisplayText());
        } else {
            // without display text its four bytes stay zero
            offset += 4;
        }
        ByteUtil.writeString(this.data, ByteUtil.writeString(this.data, offset, subAddress), location);
    }

    /**
     * One custom view of the workbook window (record 489): the window's left, top, width and
     * height, the tab ratio, the view's index and kind, its flags, its 16-byte id (zero when none)
     * and its label as a length-prefixed UTF-16 string.
     */
    HyperlinkRecord(LinkHeader view) throws Exception {
        this.type = 489;
        String label = view.label;
        this.data = new byte[32 + 16 + 4 + (label == null ? 0 : label.length() * 2)];
        ByteUtil.writeInt(this.data, 0, view.offsetX);
        ByteUtil.writeInt(this.data, 4, view.offsetY);
        ByteUtil.writeInt(this.data, 8, view.width);
        ByteUtil.writeInt(this.data, 12, view.height);
        ByteUtil.writeInt(this.data, 16, view.limit);
        ByteUtil.writeInt(this.data, 20, view.index);
        ByteUtil.writeInt(this.data, 24, view.kind);
        ByteUtil.writeInt(this.data, 28, view.flags);
        if (view.parent != null) {
            System.arraycopy(view.parent.toByteArray(), 0, this.data, 32, 16);
        }
        ByteUtil.writeString(this.data, 48, label);
    }

    /**
     * Record 413 of the binary revision log: a view entry of kind 12 (HyperlinkInfo), the node
     * header, then its url and its name as length-prefixed UTF-16 strings, as
     * BinaryAttributeParser.readSourceFile reads them.
     */
    HyperlinkRecord(HyperlinkInfo info, Workbook workbook) {
        this.type = 413;
        int size = 14 + 8;
        if (info.url != null) {
            size += info.url.length() * 2;
        }
        if (info.name != null) {
            size += info.name.length() * 2;
        }
        this.data = new byte[size];
        int offset = (new ClassMemberInfo(info)).writeTo(this.data);
        offset = ByteUtil.writeString(this.data, offset, info.url);
        ByteUtil.writeString(this.data, offset, info.name);
    }
}
