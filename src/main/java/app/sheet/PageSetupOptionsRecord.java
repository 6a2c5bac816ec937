package app.sheet;

/**
 * Opens the header and footer of a sheet part (record 479, closed by 480), as the sheet reader
 * takes it: the page setup's option byte, a reserved byte, then the odd-page header and footer,
 * the even-page header and footer and the first-page header and footer, each the joined sections
 * of its part as a counted UTF-16 string (null when the part is empty).
 */
class PageSetupOptionsRecord extends BinaryRecordBase {
    PageSetupOptionsRecord() {
        this.type = 479;
        this.data = new byte[2];
    }

    void fill(PageSetup setup) {
        int[] parts = {1, 1, 0, 0, 2, 2};
        String[] texts = new String[parts.length];
        int size = 2;
        for (int i = 0; i < parts.length; i++) {
            String text = setup.getSectionText(i % 2 == 0, parts[i]);
            texts[i] = text == null || text.length() == 0 ? null : text;
            size += 4 + (texts[i] == null ? 0 : texts[i].length() * 2);
        }
        this.data = new byte[size];
        this.data[0] = setup.getOptionsByte();
        int p = 2;
        for (String text : texts) {
            p = ByteUtil.writeString(this.data, p, text);
        }
    }
}
