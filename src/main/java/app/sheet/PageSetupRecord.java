package app.sheet;

/**
 * The print options of a sheet part (record 477), as the sheet reader takes them: bit 0 row and
 * column headings printed, bit 1 gridlines printed.
 */
class PageSetupRecord extends BinaryRecordBase {
    PageSetupRecord(PageSetup setup) {
        this.type = 477;
        this.data = new byte[2];
        this.data[0] = (byte) ((setup.getPrintHeadings() ? 1 : 0) | (setup.getPrintGridlines() ? 2 : 0));
    }
}
