package app.sheet;

import app.util.ValueConverter;

/**
 * The page setup of a sheet part (record 478), laid out as the sheet reader takes it: paper size,
 * scale, horizontal and vertical resolution, copies, first page number, pages tall and wide, the
 * flags (1 fit to pages, 2 landscape, 8 centred, 16 comments printed, 64 draft), then the
 * relationship id of the printer settings part (null when there is none).
 */
class TabNameRecord extends BinaryRecordBase {
    TabNameRecord(PageSetup setup, String relationshipId) {
        this.type = 478;
        this.data = new byte[34 + 4 + (relationshipId == null ? 0 : relationshipId.length() * 2)];
        ValueConverter.writeInt(this.data, 0, setup.getPaperSizeCode());
        ValueConverter.writeInt(this.data, 4, setup.getZoom());
        ValueConverter.writeInt(this.data, 8, setup.getHorizontalDpi());
        ValueConverter.writeInt(this.data, 12, setup.getVerticalDpiRaw());
        ValueConverter.writeInt(this.data, 16, 1);
        ValueConverter.writeInt(this.data, 20, setup.getFirstPageNumber());
        ValueConverter.writeInt(this.data, 24, setup.getPagesTall());
        ValueConverter.writeInt(this.data, 28, setup.getPagesWide());
        int flags = (setup.getScaleFactor() == 1 ? 1 : 0) | (setup.getOrientation() == 0 ? 2 : 0)
                | (setup.getCentered() ? 8 : 0) | (setup.getPrintComments() ? 16 : 0) | (setup.isDraft() ? 64 : 0);
        this.data[32] = (byte) flags;
        ByteUtil.writeString(this.data, 34, relationshipId);
    }
}
