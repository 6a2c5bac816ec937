/*
 * Holds one sheet's print layout: margins, paper size, zoom or fit-to-pages scaling, orientation,
 * print options and the left, centre and right header and footer texts. readFromBytes and
 * serialize move the core values to and from a fixed 34-byte record. Two bit sets are shared by
 * many methods: the `flags` short and the `options` byte. Header and footer text lives in six
 * three-slot arrays. parseSections and setSectionValue fill these slots with the &L/&C/&R codes
 * stripped, and joinSections puts the codes back. Keyed sub-records sit in a lazily created
 * ElementList, and some values go to the workbook's sheet-scoped built-in names, but only when the
 * owner is a Sheet.
 */
package app.sheet;

import app.sheet.Regex;
import app.sheet.ByteReader;
import app.util.CharPadder;
import app.util.MathUtils;
import app.sheet.StringUtil;
import java.util.Iterator;

public class PageSetup {
    /**
     * Built on first use by getSectionPattern and then shared by every instance.
     */
    private static Regex sectionPattern;
    private boolean printRecords;
    private boolean printNotes;
    private ElementList subRecords;
    private boolean centered;
    /**
     * Stored margins are plain doubles; the ...Inches accessors convert them through a factor of
     * 2.54.
     */
    private double marginLeft = 0.5;
    private double marginRight = 0.5;
    private boolean headings;
    private boolean gridlines;
    private byte[] picture = null;
    private boolean printComments;
    private double marginTop = 0.75;
    private double marginBottom = 0.75;
    private double marginHeader = 1.0;
    private double marginFooter = 1.0;
    private int paperSize = 1;
    private int pagesWide = 1;
    private int pagesTall = 1;
    /**
     * True when the percent zoom applies and false when the pages-wide and pages-tall counts
     * apply. setZoom sets it, setPagesWideChecked and setPagesTallChecked clear it, and
     * setFitToPage stores its inverse.
     */
    private boolean scaleDefault = true;
    /**
     * Only 0 or 1 reach the record: serialize writes bit 1 of byte 10 just for the value 1, and
     * readFromBytes yields 0 or 1.
     */
    private int scaleFactor = 0;
    /**
     * Each header/footer array has three slots indexed by section 0, 1 and 2. The left, right and
     * alternate arrays stay null until their setter first runs.
     */
    String[] primaryLeft;
    String[] alternateLeft;
    String[] alternateRight;
    /**
     * Used by resolvePaperSize only when paperSizeCode is 0, to pick a paper size from these
     * dimensions.
     */
    double defaultWidth = MathUtils.round(8.267716535433072, 2);
    double defaultHeight = MathUtils.round(11.692913385826772, 2);
    /**
     * Written as bit 2 of byte 10 only when the value is 1. resetFlag and readFromBytes can force
     * it to 1.
     */
    private int orientation = 1;
    /**
     * While set, serialize writes bit 64 of byte 10, and readFromBytes forces orientation to 1
     * when it reads that bit back.
     */
    private boolean resetFlag = false;
    /**
     * A value of 0 makes resolvePaperSize derive the size from the default dimensions. Other
     * values are kept when in 1..118 or 300..302 and otherwise replaced by 9.
     */
    private int paperSizeCode = 0;
    private int pageOrder = 1;
    private int sheetOrder = 2;
    private int zoom = 100;
    private Sheet sheet;
    private int horizontalDpi = 300;
    private int verticalDpi = 300;
    /**
     * The low four bits are read by isLandscape (1), isAutoPrint (2), isBlackAndWhite (4) and
     * isDraft (8). The default of 4 sets only the black-and-white bit.
     */
    private byte options = 4;
    /**
     * Bit flags: 1 headers assigned, 2 dirty, 4 sheet data only, 8 no cache, 32 special, 64 scale
     * locked. The default of 127 sets bits 0 to 6, so hasCustomStatus starts false and
     * isHeadersAssigned starts true.
     */
    private short flags = 127;
    private int firstPageNumber = 1;
    private Object owner;

    String[] primaryRight;
    /**
     * The two centre arrays exist from construction, so setPrimaryCenter and setAlternateCenter
     * write into them without a null check.
     */
    String[] primaryCenter = new String[3];
    String[] alternateCenter = new String[3];

    PageSetup(Sheet sheet, Object owner) {
        this.sheet = sheet;
        this.owner = owner;
        // The paper code starts from the workbook default. The high-DPI setting raises both
        // resolutions to 600 and sets options to 12, which adds the draft bit to black-and-white.
        this.paperSizeCode = sheet.getWorkbook().getSettings().getViewSettings().getDefaultPaperSize();
        if (sheet.getWorkbook().getSettings().isHighDpi()) {
            this.horizontalDpi = 600;
            this.verticalDpi = 600;
            this.options = 12;
        } else {
            this.horizontalDpi = 300;
            this.verticalDpi = 300;
            this.options = 4;
        }
    }

    /**
     * Maps a section index to its code letter: 0 to 'L', 1 to 'C' and 2 to 'R'. Any other value
     * throws, so every section-indexed method that calls this rejects bad indexes the same way.
     */
    static char sectionLetter(int section) {
        switch (section) {
            case 0:
                return 'L';
            case 1:
                return 'C';
            case 2:
                return 'R';
            default:
                throw new IllegalArgumentException("The section number is out of range.");
        }
    }

    private static Regex getSectionPattern() {
        if (sectionPattern == null) {
            // Matches section codes (&L, &C, &R in either case) not preceded by another '&'.
            sectionPattern = new Regex("(?<!&)(&[lLcCrR])");
        }
        return sectionPattern;
    }

    private boolean hasSheetOwner() {
        return this.owner instanceof Sheet;
    }

    /**
     * The key is the section letter, then H or F, then FIRST or EVEN. `first` wins over `even`.
     * For example, (false, true, true, 1) gives "CHEVEN" and (true, true, false, 0) gives
     * "LFFIRST".
     */
    private String buildKey(boolean first, boolean even, boolean header, int section) {
        StringBuilder builder = new StringBuilder();
        builder.append(sectionLetter(section));
        builder.append(header ? "H" : "F");
        if (first) {
            builder.append("FIRST");
        } else if (even) {
            builder.append("EVEN");
        }

        return StringUtil.asString(builder);
    }

    private static String joinSections(String[] sections) {
        // A null array gives "". Null or empty slots add nothing, so an array of all null slots
        // also gives "".
        if (sections == null) {
            return "";
        } else {
            StringBuilder builder = new StringBuilder();
            if (sections[0] != null && sections[0].length() != 0) {
                // The prefix is added only when the slot does not already start with the exact
                // upper-case code. For example, {"a", null, "&Cb"} joins to "&La&Cb".
                if (!sections[0].startsWith("&L")) {
                    builder.append("&L");
                }

                builder.append(sections[0]);
            }

            if (sections[1] != null && sections[1].length() != 0) {
                if (!sections[1].startsWith("&C")) {
                    builder.append("&C");
                }

                builder.append(sections[1]);
            }

            if (sections[2] != null && sections[2].length() != 0) {
                if (!sections[2].startsWith("&R")) {
                    builder.append("&R");
                }

                builder.append(sections[2]);
            }

            return StringUtil.asString(builder);
        }
    }

    // Splits text into the left, center and right sections marked by &L, &C and &R.
    static void parseSections(String text, String[] sections) {
        // `start` marks where the current section's text begins, including its code. A `section`
        // of -1 means no code has been seen yet. Slots whose code never appears keep their
        // previous values.
        int start = 0;
        int section = -1;

        for (int pos = 0; pos < text.length(); ++pos) {
            // A trailing '&' with no following character is ignored.
            if (text.charAt(pos) == '&' && pos + 1 < text.length()) {
                char code = text.charAt(pos + 1);
                // A doubled "&&" is skipped as a unit by the else branch, so in "&&L" the L is not
                // treated as a section code.
                if (code != '&') {
                    int nextSection;
                    switch (code) {
                        case 'C':
                        case 'c':
                            nextSection = 1;
                            break;
                        case 'L':
                        case 'l':
                            nextSection = 0;
                            break;
                        case 'R':
                        case 'r':
                            nextSection = 2;
                            break;
                        default:
                            // Any other code letter, such as "&B", continues the outer loop, so
                            // that letter stays part of the current section's text.
                            continue;
                    }

                    int length = pos - start;
                    if (length > 0) {
                        // Text before the first code is placed one section to the left of that
                        // code, with left as the lowest. For example, "abc&Rx" puts "abc" in the
                        // centre and "x" on the right.
                        if (start == 0 && section == -1) {
                            section = nextSection - 1;
                            if (section < 0) {
                                section = 0;
                            }
                        }

                        // The substring includes its leading code. setSectionValue strips it, so
                        // "&Lleft&Cmid" stores "left" in slot 0 and "mid" in slot 1.
                        setSectionValue(sections, section, text.substring(start, length + start));
                    }

                    section = nextSection;
                    start = pos;
                } else {
                    ++pos;
                }
            }
        }

        if (start < text.length()) {
            // Text containing no section code goes wholly into the centre slot. For example, "abc"
            // sets slot 1 to "abc".
            if (section == -1) {
                section = 1;
            }

            setSectionValue(sections, section, text.substring(start));
        }
    }

    static void setSectionValue(String[] sections, int section, String value) {
        if (section < 0 || section > 2) {
            throw new IllegalArgumentException("The section number is out of range.");
        } else if (value != null && !"".equals(value)) {
            // Code stripping uses the shared pattern, which keeps codes preceded by '&'. So "x&Ly"
            // becomes "xy" while "x&&Ly" is left as it is.
            value = getSectionPattern().replace(value, "");
            switch (section) {
                case 0:
                    sections[0] = value;
                    break;
                case 1:
                    sections[1] = value;
                    break;
                case 2:
                    sections[2] = value;
            }

        } else {
            sections[section] = null;
        }
    }

    private int findRecordIndex(String key) {
        // Returns the position of the first element whose name matches the key, or -1 when the
        // list is null, empty or has no match. createRecord names its records with property 50048,
        // so records made here are found by their key.
        if (this.subRecords != null && this.subRecords.getCount() != 0) {
            int index = 0;
            Iterator iterator = this.subRecords.iterator();

            while (iterator.hasNext()) {
                app.sheet.Shape shape = (app.sheet.Shape) iterator.next();
                String name = shape.getShapeData().getProperties().getString(50048);
                // When property 50048 is null or empty, property 33664 is compared instead.
                if (name == null || "".equals(name)) {
                    name = shape.getShapeData().getProperties().getString(33664);
                }

                if (CharPadder.areEqual(name, key)) {
                    return index;
                }

                ++index;
            }
        }

        return -1;
    }

    boolean hasCustomStatus() {
        // True when any of the low six flag bits is clear. For example, the default 127 gives
        // false, and after setCustomFlags(true) clears those bits it gives true.
        return (this.flags & 63) != 63;
    }

    public boolean isLandscape() {
        return ((this.options & 255) & 1) != 0;
    }

    public void setMarginBottomInches(double marginBottomInches) {
        // The stored value is the argument divided by 2.54, and getMarginBottomInches multiplies
        // it back. For example, 2.54 stores 1.0 and reads back as 2.54.
        this.marginBottom = marginBottomInches / 2.54;
    }

    int getHorizontalDpiRaw() {
        return this.horizontalDpi;
    }

    public boolean isBlackAndWhite() {
        return ((this.options & 255) & 4) != 0;
    }

    public void setMarginBottom(double marginBottom) {
        this.marginBottom = marginBottom;
    }

    String getPrimaryCenter(int section) {
        // The stripping getters first check the range, then return null when the array was never
        // created. Otherwise they strip section codes again on read, which also covers values
        // copied into the array directly by copyFrom.
        if (section < 0 || section > 2) {
            throw new IllegalArgumentException("The section number is out of range.");
        } else if (this.primaryCenter == null) {
            return null;
        } else {
            return this.primaryCenter[section] != null ? getSectionPattern().replace(this.primaryCenter[section], "") : this.primaryCenter[section];
        }
    }

    public boolean isScaleDefault() {
        return this.scaleDefault;
    }

    public void setMarginHeaderInches(double marginHeaderInches) {
        this.marginHeader = marginHeaderInches / 2.54;
    }

    void setSheetDataOnly(boolean sheetDataOnly) {
        // Sets or clears only flag bit 4 and leaves the other bits untouched.
        this.flags = (short) (sheetDataOnly ? this.flags | 4 : this.flags & ~4);
    }

    String getAlternateRight(int section) {
        if (section < 0 || section > 2) {
            throw new IllegalArgumentException("The section number is out of range.");
        } else if (this.alternateRight == null) {
            return null;
        } else {
            return this.alternateRight[section] != null ? getSectionPattern().replace(this.alternateRight[section], "") : this.alternateRight[section];
        }
    }

    public void setMarginHeader(double marginHeader) {
        this.marginHeader = marginHeader;
    }

    int getVerticalDpiRaw() {
        return this.verticalDpi;
    }

    ElementList getSubRecords() {
        return this.subRecords;
    }

    public void setZoom(int zoom) {
        // Values outside 10..400 throw. A valid zoom also clears the dirty bit and switches
        // scaling back to the zoom by setting scaleDefault.
        if (zoom >= 10 && zoom <= 400) {
            this.setDirtyFlag(false);
            this.zoom = zoom;
            this.scaleDefault = true;
        } else {
            throw new IllegalArgumentException("Zoom value should be between 10 and 400.");
        }
    }

    String getAlternateCenter(int section) {
        if (section < 0 || section > 2) {
            throw new IllegalArgumentException("The section number is out of range.");
        } else if (this.alternateCenter == null) {
            return null;
        } else {
            return this.alternateCenter[section] != null ? getSectionPattern().replace(this.alternateCenter[section], "") : this.alternateCenter[section];
        }
    }

    String getPrimaryRight(int section) {
        if (section < 0 || section > 2) {
            throw new IllegalArgumentException("The section number is out of range.");
        } else if (this.primaryRight == null) {
            return null;
        } else {
            return this.primaryRight[section] != null ? getSectionPattern().replace(this.primaryRight[section], "") : this.primaryRight[section];
        }
    }

    void setNoCache(boolean noCache) {
        this.flags = (short) (noCache ? this.flags | 8 : this.flags & ~8);
    }

    boolean isHeadersAssigned() {
        return (this.flags & 1) != 0;
    }

    public boolean getCentered() {
        return this.centered;
    }

    public double getMarginFooterInches() {
        return this.marginFooter * 2.54;
    }

    boolean isSheetDataOnly() {
        return (this.flags & 4) != 0;
    }

    public double getMarginFooter() {
        return this.marginFooter;
    }

    boolean isNoCache() {
        return (this.flags & 8) != 0;
    }

    public boolean getPrintGridlines() {
        return this.gridlines;
    }

    public boolean getPrintHeadings() {
        return this.headings;
    }

    /**
     * Unlike getAlternateLeft, the ...Raw getters return the stored slot without applying the
     * section pattern.
     */
    public String getAlternateLeftRaw(int section) {
        if (section < 0 || section > 2) {
            throw new IllegalArgumentException("The section number is out of range.");
        } else if (this.alternateLeft == null) {
            return null;
        } else {
            return this.alternateLeft[section];
        }
    }

    public void setScalingFlag(boolean locked) {
        // Bit 64 is outside the low six bits, so setCustomFlags never changes it. It feeds bit 128
        // of byte 10 in serialize.
        this.flags = (short) (locked ? this.flags | 64 : this.flags & ~64);
    }

    public String getPrimaryLeftRaw(int section) {
        if (section < 0 || section > 2) {
            throw new IllegalArgumentException("The section number is out of range.");
        } else if (this.primaryLeft == null) {
            return null;
        } else {
            return this.primaryLeft[section];
        }
    }

    public void setCentered(boolean centered) {
        this.centered = centered;
    }

    public int getPaperSize() {
        return this.paperSize;
    }

    public void setMarginFooterInches(double footerInches) {
        this.marginFooter = footerInches / 2.54;
    }

    public int getPagesWide() {
        return this.pagesWide;
    }

    public void setMarginFooter(double marginFooter) {
        this.marginFooter = marginFooter;
    }

    public int getPagesTall() {
        return this.pagesTall;
    }

    public void setPrintGridlines(boolean printGridlines) {
        this.gridlines = printGridlines;
    }

    public String getAlternateCenterRaw(int section) {
        if (section < 0 || section > 2) {
            throw new IllegalArgumentException("The section number is out of range.");
        } else if (this.alternateCenter == null) {
            return null;
        } else {
            return this.alternateCenter[section];
        }
    }

    public void setPrintHeadings(boolean printHeadings) {
        this.headings = printHeadings;
    }

    public double getMarginLeftInches() {
        return this.marginLeft * 2.54;
    }

    public void setAlternateLeft(int section, String value) {
        // The array is created on first use, so a call with null still leaves an allocated array
        // with that slot null.
        if (this.alternateLeft == null) {
            this.alternateLeft = new String[3];
        }

        setSectionValue(this.alternateLeft, section, value);
    }

    public double getMarginLeft() {
        return this.marginLeft;
    }

    public void setPrimaryLeft(int section, String value) {
        if (this.primaryLeft == null) {
            this.primaryLeft = new String[3];
        }

        setSectionValue(this.primaryLeft, section, value);
    }

    public String getPrimaryCenterRaw(int section) {
        if (section < 0 || section > 2) {
            throw new IllegalArgumentException("The section number is out of range.");
        } else if (this.primaryCenter == null) {
            return null;
        } else {
            return this.primaryCenter[section];
        }
    }

    public void setAlternateRight(int section, String value) {
        if (this.alternateRight == null) {
            this.alternateRight = new String[3];
        }

        setSectionValue(this.alternateRight, section, value);
    }

    public double getMarginRightInches() {
        return this.marginRight * 2.54;
    }

    public void setPrimaryRight(int section, String value) {
        if (this.primaryRight == null) {
            this.primaryRight = new String[3];
        }

        setSectionValue(this.primaryRight, section, value);
    }

    public double getMarginRight() {
        return this.marginRight;
    }

    public void setPaperSize(int paperSize) {
        // Changing the paper size unlocks scaling. Once paperSize is not 1, serialize sets bit 128
        // of byte 10 whatever the lock.
        this.paperSize = paperSize;
        this.setScalingFlag(false);
    }

    public double getMarginTopInches() {
        return this.marginTop * 2.54;
    }

    public void setPagesWideChecked(int pagesWide) {
        // Counts outside 0..65535 are ignored silently instead of throwing, so they fit the
        // unsigned 16-bit field serialize writes. A valid count switches scaling to fit-to-pages.
        if (pagesWide >= 0 && pagesWide <= '\uffff') {
            this.setDirtyFlag(false);
            this.pagesWide = pagesWide;
            this.scaleDefault = false;
        }
    }

    public double getMarginTop() {
        return this.marginTop;
    }

    public void setPagesTallChecked(int pagesTall) {
        if (pagesTall >= 0 && pagesTall <= '\uffff') {
            this.setDirtyFlag(false);
            this.pagesTall = pagesTall;
            this.scaleDefault = false;
        }
    }

    public int getScaleFactor() {
        return this.scaleFactor;
    }

    public void setAlternateCenter(int section, String value) {
        // Writes into the array made at construction, with the same stripping and clearing rules
        // as the other section setters.
        setSectionValue(this.alternateCenter, section, value);
    }

    int resolvePaperSize() {
        // The headers-assigned bit makes the workbook default win. setPaperSizeCode and
        // readFromBytes clear that bit so the stored code is used instead.
        if (this.isHeadersAssigned()) {
            return this.sheet.getWorkbook().getSettings().getViewSettings().getDefaultPaperSize();
        } else if (this.paperSizeCode == 0) {
            return PaperSizes.fromDimensions(this.defaultWidth, this.defaultHeight);
        } else {
            // For example, code 9 or 301 is returned as is, while 119 or 500 becomes 9.
            return this.paperSizeCode > 0 && this.paperSizeCode <= 118 || this.paperSizeCode >= 300 && this.paperSizeCode <= 302 ? this.paperSizeCode : 9;
        }
    }

    public int getOrientation() {
        return this.orientation;
    }

    public void setMarginLeftInches(double marginLeftInches) {
        this.marginLeft = marginLeftInches / 2.54;
    }

    String getSectionText(boolean primary, int part) {
        // `primary` picks the primary or alternate arrays, and `part` picks left, centre or right.
        // A part outside 0..2 returns "".
        if (primary) {
            if (part == 0) {
                return joinSections(this.primaryLeft);
            }

            if (part == 1) {
                return joinSections(this.primaryCenter);
            }

            if (part == 2) {
                return joinSections(this.primaryRight);
            }
        } else {
            if (part == 0) {
                return joinSections(this.alternateLeft);
            }

            if (part == 1) {
                return joinSections(this.alternateCenter);
            }

            if (part == 2) {
                return joinSections(this.alternateRight);
            }
        }

        return "";
    }

    public int getResolvedPaperSize() {
        if (this.isHeadersAssigned()) {
            return this.sheet.getWorkbook().getSettings().getViewSettings().getDefaultPaperSize();
        } else {
            // Same as resolvePaperSize except that code 0 is returned as is instead of being
            // derived from the default dimensions.
            return this.paperSizeCode >= 0 && this.paperSizeCode <= 118 || this.paperSizeCode >= 300 && this.paperSizeCode <= 302 ? this.paperSizeCode : 9;
        }
    }

    public void setMarginLeft(double marginLeft) {
        this.marginLeft = marginLeft;
    }

    public PageAttribute findSectionRecord(boolean header, int section) {
        // Builds a two-letter key such as "RF" for section 2 footer. Keys with FIRST or EVEN
        // suffixes are not matched here; findRecordByKey handles those.
        String key = "" + sectionLetter(section);
        if (header) {
            key = key + "H";
        } else {
            key = key + "F";
        }

        int index = this.findRecordIndex(key);
        // A found index implies the list already exists, so ensureSubRecords only returns it here.
        return index != -1 ? (PageAttribute) this.ensureSubRecords().get(index) : null;
    }

    public PageAttribute replaceFooterRecord(int section, byte[] data) {
        char letter = sectionLetter(section);
        String key = "" + letter + "F";
        int index = this.findRecordIndex(key);
        // Only the first record with that key is removed before the new one is added at the end of
        // the list.
        if (index != -1) {
            this.ensureSubRecords().removeElementAt(index);
        }

        return this.createRecord(key, data);
    }

    public PageAttribute findRecordByKey(boolean first, boolean even, boolean header, int section) {
        String key = this.buildKey(first, even, header, section);
        int index = this.findRecordIndex(key);
        return index != -1 ? (PageAttribute) this.ensureSubRecords().get(index) : null;
    }

    public void setDraft(boolean draft) {
        // -9 is ~8, so the else branch clears just the draft bit. The same pattern with -3, -2 and
        // -5 is used for the other option bits.
        this.options = (byte) (draft ? this.options | 8 : this.options & -9);
    }

    PageAttribute createRecord(String key, byte[] data) {
        // The record is attached to the list, its data is stored and the returned index is kept,
        // and it is named with the key under property 50048 so findRecordIndex can locate it.
        PageAttribute record = new PageAttribute(this.ensureSubRecords());
        record.setDataIndex(this.ensureSubRecords().addData(record, data));
        record.setSource(null);
        record.getShapeData().getProperties().setProperty(50048, 2, key);
        ImageSize size = record.getImageSize();
        int width = 0;
        int height = 0;
        // Without image size information the bounds are set to 0 by 0.
        if (size != null) {
            width = size.width;
            height = size.height;
        }

        record.applyRawBounds(0, false, 0.0D, 0.0D, width, height);
        return record;
    }

    public String getPageBreakText() {
        // Uses the ranges of built-in name type 6 for this sheet and renders each with the
        // workbook's row and column limits. For example, two ranges come out joined as "A,B". It
        // returns null when there is no sheet owner or no ranges.
        WorksheetRange[] ranges = this.findRangeRecords(false);
        if (ranges != null) {
            ViewSettings settings = this.sheet.getWorkbook().getSettings().getViewSettings();
            int maxRow = settings.getMaxRow();
            int maxColumn = settings.getMaxColumn();
            StringBuilder builder = new StringBuilder();

            for (int i = 0; i < ranges.length; ++i) {
                builder.append(ranges[i].toReferenceString(maxRow, maxColumn, false));
                if (i != ranges.length - 1) {
                    builder.append(',');
                }
            }

            return StringUtil.asString(builder);
        } else {
            return null;
        }
    }

    public void setAutoPrint(boolean autoPrint) {
        this.options = (byte) (autoPrint ? this.options | 2 : this.options & -3);
    }

    // Whether the page content is centred across and down the page (print options record 477).
    private boolean centerHorizontally;
    private boolean centerVertically;

    void setCenterHorizontally(boolean center) {
        this.centerHorizontally = center;
    }

    void setCenterVertically(boolean center) {
        this.centerVertically = center;
    }

    void setOptionsByte(byte options) {
        this.options = options;
    }

    public int getPageOrder() {
        return this.pageOrder;
    }

    public void setLandscape(boolean landscape) {
        this.options = (byte) (landscape ? this.options | 1 : this.options & -2);
    }

    void setPagesWide(int pagesWide) {
        this.pagesWide = pagesWide;
    }

    public int getFirstPageNumber() {
        return this.firstPageNumber;
    }

    public void setBlackAndWhite(boolean blackAndWhite) {
        this.options = (byte) (blackAndWhite ? this.options | 4 : this.options & -5);
    }

    void notifyHeaderChanged(String value) {
        if (this.hasSheetOwner()) {
            // Writes the value into the sheet-scoped built-in name type 7. Without a Sheet owner
            // nothing is written.
            this.sheet.getWorkbook().getNames().setValue(this.sheet.getIndex(), DefinedName.builtinName((byte) 7), value, true);
        }
    }

    public boolean getPrintComments() {
        return this.printComments;
    }

    public void setPrimaryCenter(int section, String value) {
        setSectionValue(this.primaryCenter, section, value);
    }

    public int getSheetOrder() {
        return this.sheetOrder;
    }

    public void setMarginRightInches(double marginRightInches) {
        this.marginRight = marginRightInches / 2.54;
    }

    void setSubRecords(ElementList subRecords) {
        this.subRecords = subRecords;
    }

    public boolean getPrintNotes() {
        return this.printNotes;
    }

    public void setMarginRight(double marginRight) {
        this.marginRight = marginRight;
    }

    // Reads the 34-byte settings record.
    void readFromBytes(byte[] data) {
        // Shorter input is ignored entirely and every field keeps its value. Words are read as
        // unsigned 16-bit values through the & 0xFFFF mask.
        if (data.length < 34) {
            return;
        }

        this.paperSizeCode = ByteCodec.readWord(data, 0) & '\uffff';
        // The paper size is read as a signed short, unlike the unsigned words around it.
        this.paperSize = ByteCodec.readShort(data, 4);
        this.pagesTall = ByteCodec.readWord(data, 6) & '\uffff';
        this.pagesWide = ByteCodec.readWord(data, 8) & '\uffff';
        if (((data[10] & 255) & 1) == 0) {
            this.scaleFactor = 0;
        } else {
            this.scaleFactor = 1;
        }

        if (((data[10] & 255) & 2) == 0) {
            this.orientation = 0;
        } else {
            this.orientation = 1;
        }

        int value;
        // Bit 4 set means every low flag bit is set. hasCustomStatus then becomes false, and the
        // first page number at offset 32 is not read. Unless the sheet type is 2, the orientation
        // is also forced to 1.
        if (((data[10] & 255) & 4) != 0) {
            this.setCustomFlags(false);
            if (this.sheet != null && this.sheet.getSheetType() != 2) {
                this.orientation = 1;
            }
        } else {
            this.setCustomFlags(true);
            this.setHeadersAssigned(false);
            // The zoom at offset 2 is read only when bit 4 is clear, and values outside 10..400
            // are dropped.
            value = ByteCodec.readWord(data, 2) & '\uffff';
            if (value >= 10 && value <= 400) {
                this.zoom = value;
            }
        }

        if (((data[10] & 255) & 8) == 0) {
            this.centered = false;
        } else {
            this.centered = true;
        }

        if (((data[10] & 255) & 16) == 0) {
            this.printComments = false;
        } else {
            this.printComments = true;
        }

        // A clear bit 128 locks scaling and a set bit unlocks it, mirroring serialize.
        this.setScalingFlag(((data[10] & 255) & 128) == 0);
        this.resetFlag = ((data[10] & 255) & 64) != 0;
        if (this.resetFlag) {
            this.orientation = 1;
        }

        value = ((data[10] & 255) & 32) != 0 ? 1 : 0;
        int orderBit = ((data[11] & 255) & 2) != 0 ? 1 : 0;
        // Bit 32 of byte 10 clear gives page order 1. When it is set, bit 2 of byte 11 picks order
        // 2 and otherwise order 0. This matches how serialize writes orders 0, 1 and 2.
        if (value == 0) {
            this.pageOrder = 1;
        } else {
            this.pageOrder = orderBit == 0 ? 0 : 2;
        }

        // Bits 2 and 3 of byte 11 map 0 to 2, 1 to 0, 2 to 1 and 3 to 3. serialize writes the
        // inverse, with sheet order 2 leaving both bits clear.
        int sheetOrderBits = ((data[11] & 255) & 12) >> 2;
        switch (sheetOrderBits) {
            case 0:
                this.sheetOrder = 2;
                break;
            case 1:
                this.sheetOrder = 0;
                break;
            case 2:
                this.sheetOrder = 1;
                break;
            case 3:
                this.sheetOrder = 3;
        }

        short dpi = ByteCodec.readShort(data, 12);
        // Zero or negative resolutions are ignored, so the current DPI stays.
        if (dpi > 0) {
            this.horizontalDpi = dpi;
        }

        dpi = ByteCodec.readShort(data, 14);
        if (dpi > 0) {
            this.verticalDpi = dpi;
        }

        // Only the right and left margins are in this record, as doubles at offsets 16 and 24.
        // Top, bottom, header and footer margins stay as they were.
        this.marginRight = ByteCodec.readDouble(data, 16);
        this.marginLeft = ByteCodec.readDouble(data, 24);
        if (this.hasCustomStatus()) {
            int pageNumber = ByteCodec.readWord(data, 32) & '\uffff';
            if (pageNumber > 0) {
                this.firstPageNumber = pageNumber;
            }
        }

    }

    public boolean isPrintRecords() {
        return this.printRecords;
    }

    public PageAttribute replaceHeaderRecord(int section, byte[] data) {
        char letter = sectionLetter(section);
        String key = "" + letter + "H";
        int index = this.findRecordIndex(key);
        if (index != -1) {
            this.ensureSubRecords().removeElementAt(index);
        }

        return this.createRecord(key, data);
    }

    public int getHorizontalDpi() {
        return this.horizontalDpi;
    }

    public void setMarginTopInches(double marginTopInches) {
        this.marginTop = marginTopInches / 2.54;
    }

    /**
     * Always false without a sheet owner. Otherwise true only when the lookup returns an index
     * of 0 or above.
     */
    boolean hasTypedRecord(boolean header) {
        if (!this.hasSheetOwner()) {
            return false;
        } else {
            // Header picks built-in name type 7 and otherwise type 6, the same choice
            // findRangeRecords makes.
            byte nameType = header ? (byte) 7 : 6;
            int index = this.sheet.getWorkbook().getNames().indexOf(DefinedName.builtinName(nameType), this.sheet.getIndex(), false);
            return index >= 0;
        }
    }

    public byte[] getPicture() {
        return this.picture;
    }

    public void setMarginTop(double marginTop) {
        this.marginTop = marginTop;
    }

    public double getMarginBottomInches() {
        return this.marginBottom * 2.54;
    }

    public void setScaleFactor(int scaleFactor) {
        this.scaleFactor = scaleFactor;
    }

    void resetOrientation() {
        // Clears the reset flag along with the orientation, so the next serialize leaves bit 64 of
        // byte 10 clear.
        this.orientation = 0;
        this.resetFlag = false;
    }

    public double getMarginBottom() {
        return this.marginBottom;
    }

    public void setOrientation(int orientation) {
        // Clears flag bit 32 and the reset flag, so the given orientation is not overridden on the
        // next read of the written record.
        this.setSpecialFlag(false);
        this.orientation = orientation;
        this.resetFlag = false;
    }

    void setPagesTall(int pagesTall) {
        this.pagesTall = pagesTall;
    }

    public double getMarginHeaderInches() {
        return this.marginHeader * 2.54;
    }

    public void setPaperSizeCode(int paperSizeCode) {
        // Clearing headers-assigned makes resolvePaperSize and getResolvedPaperSize use this code
        // instead of the workbook default.
        this.setHeadersAssigned(false);
        this.paperSizeCode = paperSizeCode;
    }

    WorksheetRange[] findRangeRecords(boolean titles) {
        if (!this.hasSheetOwner()) {
            return null;
        } else {
            ViewSettings settings = this.sheet.getWorkbook().getSettings().getViewSettings();
            int maxRow = settings.getMaxRow();
            int maxColumn = settings.getMaxColumn();
            // Titles read built-in name type 7 and otherwise type 6. Without a Sheet owner the
            // result is null.
            byte nameType = titles ? (byte) 7 : 6;
            WorksheetRange[] ranges = this.sheet.getWorkbook().getNames().getRanges(this.sheet.getIndex(), DefinedName.builtinName(nameType));
            if (titles && ranges != null) {
                // A single title range goes into slot 0 when it spans all columns and into slot 1
                // when it spans all rows. The other slot stays null, and a range spanning neither
                // returns null.
                if (ranges.length == 1) {
                    WorksheetRange[] ordered = new WorksheetRange[2];
                    if (ranges[0].spansColumns(maxColumn)) {
                        ordered[0] = ranges[0];
                    } else {
                        if (!ranges[0].spansRows(maxRow)) {
                            return null;
                        }

                        ordered[1] = ranges[0];
                    }

                    return ordered;
                }

                // With two ranges, the one not spanning all columns is moved to slot 1 by swapping
                // them in the array.
                if (ranges.length == 2 && !ranges[0].spansColumns(maxColumn)) {
                    WorksheetRange swap = ranges[0];
                    ranges[0] = ranges[1];
                    ranges[1] = swap;
                }
            }

            return ranges;
        }
    }

    public double getMarginHeader() {
        return this.marginHeader;
    }

    public void setScaleDefault(boolean scaleDefault) {
        this.scaleDefault = scaleDefault;
    }

    int getPaperSizeCode() {
        return this.paperSizeCode;
    }

    public int getZoom() {
        return this.zoom;
    }

    public void notifyFooterChanged(String value) {
        if (this.hasSheetOwner()) {
            this.sheet.getWorkbook().getNames().setValue(this.sheet.getIndex(), DefinedName.builtinName((byte) 6), value, true);
        }
    }

    void setZoomRaw(int zoom) {
        this.zoom = zoom;
    }

    byte getOptionsByte() {
        return this.options;
    }

    public void setPageOrder(int pageOrder) {
        this.pageOrder = pageOrder;
    }

    void setCustomFlags(boolean hasCustom) {
        // -64 clears bits 0 to 5 and 63 sets them, so headers-assigned, dirty, sheet-data-only,
        // no-cache and special all change at once. The scale-lock bit 64 is kept.
        this.flags = (short) (hasCustom ? this.flags & -64 : this.flags | 63);
    }

    String getPrimaryLeft(int section) {
        if (section < 0 || section > 2) {
            throw new IllegalArgumentException("The section number is out of range.");
        } else if (this.primaryLeft == null) {
            return null;
        } else {
            return this.primaryLeft[section] != null ? getSectionPattern().replace(this.primaryLeft[section], "") : this.primaryLeft[section];
        }
    }

    public void setFirstPageNumber(int firstPageNumber) {
        // Clearing the low flag bits makes hasCustomStatus true, so serialize leaves bit 4 clear
        // and readFromBytes will read this page number back.
        this.setCustomFlags(true);
        this.firstPageNumber = firstPageNumber;
    }

    public void copyFrom(PageSetup source, CopyContext context) throws Exception {
        this.centered = source.centered;
        this.marginFooter = source.marginFooter;
        this.gridlines = source.gridlines;
        this.headings = source.headings;
        this.printComments = source.printComments;
        this.paperSize = source.paperSize;
        this.pagesTall = source.pagesTall;
        this.pagesWide = source.pagesWide;
        this.scaleDefault = source.scaleDefault;
        this.marginRight = source.marginRight;
        this.marginLeft = source.marginLeft;
        this.marginTop = source.marginTop;
        this.scaleFactor = source.scaleFactor;
        this.orientation = source.orientation;
        this.resetFlag = source.resetFlag;
        this.paperSizeCode = source.paperSizeCode;
        // The picture is deep-copied only when the source has a non-empty one. Otherwise this
        // instance keeps its own picture.
        if (source.picture != null && source.picture.length > 0) {
            this.picture = new byte[source.picture.length];
            System.arraycopy(source.picture, 0, this.picture, 0, source.picture.length);
        }

        this.pageOrder = source.pageOrder;
        this.sheetOrder = source.sheetOrder;
        this.printNotes = source.printNotes;
        this.printRecords = source.printRecords;
        this.marginBottom = source.marginBottom;
        this.marginHeader = source.marginHeader;
        this.zoom = source.zoom;
        this.options = source.options;
        this.firstPageNumber = source.firstPageNumber;
        // Cloning gives this instance separate arrays, so later section edits on either side do
        // not affect the other.
        this.primaryLeft = source.primaryLeft == null ? null : source.primaryLeft.clone();
        this.primaryRight = source.primaryRight == null ? null : source.primaryRight.clone();
        this.alternateLeft = source.alternateLeft == null ? null : source.alternateLeft.clone();
        this.alternateRight = source.alternateRight == null ? null : source.alternateRight.clone();
        if (source.primaryCenter != null) {
            this.primaryCenter = new String[3];

            for (int i = 0; i < 3; ++i) {
                this.primaryCenter[i] = source.primaryCenter[i];
            }
        }

        if (source.alternateCenter != null) {
            this.alternateCenter = new String[3];

            for (int i = 0; i < 3; ++i) {
                this.alternateCenter[i] = source.alternateCenter[i];
            }
        }

        // Sub-records are rebuilt rather than shared: each source record is copied into a new
        // PageAttribute attached to this instance's list. The sheet, owner and the two centering
        // fields are not copied.
        this.subRecords = null;
        if (source.subRecords != null && source.subRecords.getCount() != 0) {
            Iterator iterator = source.subRecords.iterator();

            while (iterator.hasNext()) {
                PageAttribute sourceRecord = (app.sheet.PageAttribute) iterator.next();
                PageAttribute record = new PageAttribute(this.ensureSubRecords());
                record.copyFrom(sourceRecord, context);
                this.ensureSubRecords().registerElement(record);
            }
        }

        this.horizontalDpi = source.horizontalDpi;
        this.verticalDpi = source.verticalDpi;
        // Flags are copied last, after ensureSubRecords has run for the copied records.
        this.flags = source.flags;
    }

    void setSpecialFlag(boolean specialFlag) {
        this.flags = (short) (specialFlag ? this.flags | 32 : this.flags & ~32);
    }

    public void setPrintComments(boolean printComments) {
        this.printComments = printComments;
    }

    void setHorizontalDpi(int horizontalDpi) {
        this.horizontalDpi = horizontalDpi;
        if (this.sheet != null) {
            this.sheet.invalidateLayout();
        }

    }

    String getAlternateLeft(int section) {
        if (section < 0 || section > 2) {
            throw new IllegalArgumentException("The section number is out of range.");
        } else if (this.alternateLeft == null) {
            return null;
        } else {
            return this.alternateLeft[section] != null ? getSectionPattern().replace(this.alternateLeft[section], "") : this.alternateLeft[section];
        }
    }

    public void setSheetOrder(int sheetOrder) {
        this.sheetOrder = sheetOrder;
    }

    void setHeadersAssigned(boolean headersAssigned) {
        this.flags = (short) (headersAssigned ? this.flags | 1 : this.flags & -2);
    }

    ElementList ensureSubRecords() {
        if (this.subRecords == null) {
            // The list is created lazily and bound to this sheet's workbook and drawing context,
            // with this instance as its owner.
            this.subRecords = new ElementList(this.sheet.getWorkbook(), this.sheet, this.sheet.getWorkbook().getDrawingContext(), this, -1);
        }

        return this.subRecords;
    }

    public void setPrintNotes(boolean printNotes) {
        this.printNotes = printNotes;
    }

    // Writes the 34-byte settings record.
    byte[] serialize() {
        byte[] data = new byte[34];
        // Zoom is always written at offset 2, although readFromBytes reads it only when bit 4 is
        // clear.
        System.arraycopy(ByteCodec.shortToBytes(this.paperSizeCode), 0, data, 0, 2);
        System.arraycopy(ByteCodec.shortToBytes(this.zoom), 0, data, 2, 2);
        System.arraycopy(ByteCodec.shortToBytes(this.paperSize), 0, data, 4, 2);
        System.arraycopy(ByteCodec.shortToBytes(this.pagesTall), 0, data, 6, 2);
        System.arraycopy(ByteCodec.shortToBytes(this.pagesWide), 0, data, 8, 2);
        if (this.scaleFactor == 1) {
            data[10] = (byte) (data[10] | 1);
        }

        if (this.orientation == 1) {
            data[10] = (byte) (data[10] | 2);
        }

        // Bit 4 marks the case where all six low flag bits are set. readFromBytes restores that
        // state with setCustomFlags(false).
        if (!this.hasCustomStatus()) {
            data[10] = (byte) (data[10] | 4);
        }

        if (this.centered) {
            data[10] = (byte) (data[10] | 8);
        }

        if (this.printComments) {
            data[10] = (byte) (data[10] | 16);
        }

        if (this.pageOrder != 1) {
            data[10] = (byte) (data[10] | 32);
        }

        if (this.resetFlag) {
            data[10] = (byte) (data[10] | 64);
        }

        // Bit 128 is set unless scaling is locked and paperSize is exactly 1.
        if (!this.isScaleLocked() || this.paperSize != 1) {
            data[10] = (byte) (data[10] | 128);
        }

        if (this.pageOrder == 2) {
            data[11] = (byte) (data[11] | 2);
        }

        switch (this.sheetOrder) {
            case 0:
                data[11] = (byte) (data[11] | 4);
                break;
            case 1:
                data[11] = (byte) (data[11] | 8);
                break;
            case 3:
                data[11] = (byte) (data[11] | 12);
        }

        System.arraycopy(ByteCodec.shortToBytes(this.horizontalDpi), 0, data, 12, 2);
        System.arraycopy(ByteCodec.shortToBytes(this.verticalDpi), 0, data, 14, 2);
        System.arraycopy(ByteCodec.doubleToBytes(this.marginRight), 0, data, 16, 8);
        System.arraycopy(ByteCodec.doubleToBytes(this.marginLeft), 0, data, 24, 8);
        // The first page number is always written, but it is read back only when bit 4 is clear.
        System.arraycopy(ByteCodec.shortToBytes(this.firstPageNumber), 0, data, 32, 2);
        return data;
    }

    public boolean isScaleLocked() {
        return (this.flags & 64) != 0;
    }

    public void setPrintRecords(boolean printRecords) {
        this.printRecords = printRecords;
    }

    void setVerticalDpi(int verticalDpi) {
        this.verticalDpi = verticalDpi;
        if (this.sheet != null) {
            this.sheet.invalidateLayout();
        }

    }

    public boolean isDraft() {
        return ((this.options & 255) & 8) != 0;
    }

    public void setResolution(int dpi) {
        // Zero or negative values are ignored. A valid value sets both axes, clears the
        // sheet-data-only and no-cache bits, and makes the sheet invalidate its layout.
        if (dpi > 0) {
            this.horizontalDpi = dpi;
            this.verticalDpi = dpi;
            this.setSheetDataOnly(false);
            this.setNoCache(false);
            if (this.sheet != null) {
                this.sheet.invalidateLayout();
            }

        }
    }

    void setDirtyFlag(boolean dirty) {
        // Flag bit 2, which setZoom and the checked page-count setters clear.
        this.flags = (short) (dirty ? this.flags | 2 : this.flags & -3);
    }

    public boolean isAutoPrint() {
        return ((this.options & 255) & 2) != 0;
    }

    public void setPicture(byte[] picture) {
        this.picture = picture;
    }

    /**
     * A zoom of its own (percent scale) rather than fit to a number of pages: the sheets that
     * fit to pages have their zoom worked out before saving.
     */
    boolean isCustomZoom() {
        return isScaleDefault();
    }

    /** The print area: the text of the sheet's built-in Print_Area name, null when it has none. */
    String getActiveRange() {
        if (!this.hasSheetOwner()) {
            return null;
        }
        ShiftTracker names = this.sheet.getWorkbook().getNames();
        // Looks up built-in name type 6 scoped to this sheet's index. A negative index means no
        // such name exists.
        int index = names.find(DefinedName.builtinName((byte) 6), this.sheet.getIndex(), false);
        return index < 0 ? null : names.get(index).getText();
    }

    /** Sets the print area (null or empty removes it), as notifyFooterChanged writes the name. */
    void setActiveRange(String range) {
        this.notifyFooterChanged(range);
    }

    /** Fit to pages (pages wide/tall) instead of the zoom scale. */
    public void setFitToPage(boolean fitToPage) {
        this.scaleDefault = !fitToPage;
    }
}
