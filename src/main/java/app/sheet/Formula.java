package app.sheet;

import java.util.ArrayList;

/**
 * A hyperlink of a sheet: the cell area it covers, its address (a URL, a file, or "#Sheet!A1"
 * inside the workbook), the place within the target (sub-address), the text shown and the
 * tooltip. The HYPERLINK function makes one per call and notes the cells that show it.
 */
class Formula {
    private ObjectList owner;
    private CellArea area;
    private String address;
    private String subAddress;
    private String displayText;
    private String tooltip;
    int position;
    private ArrayList cells = new ArrayList();

    Formula() {
    }

    Formula(ObjectList owner, CellArea area) {
        this.owner = owner;
        this.area = area;
    }

    CellArea getArea() {
        return this.area;
    }

    void setKey(String address) {
        this.address = address;
    }

    void setValue(String displayText) {
        this.displayText = displayText;
    }

    String getAddress() {
        return this.address;
    }

    String getTarget() {
        return this.address;
    }

    String getFileName() {
        return this.address;
    }

    // The address a link inside the workbook resolves ("Sheet2!A1"), else the address.
    String getText() {
        if (this.address != null && this.address.startsWith("#")) {
            return this.address.substring(1);
        }
        return this.subAddress != null ? this.subAddress : this.address;
    }

    String getSubAddress() {
        return this.subAddress;
    }

    String getLocation() {
        return this.subAddress;
    }

    void setSubAddress(String subAddress) {
        this.subAddress = subAddress;
    }

    // The text shown, which is the address when none was given.
    String getDisplayText() {
        return this.displayText != null ? this.displayText : (this.address == null ? "" : this.address);
    }

    String getTooltip() {
        return this.tooltip;
    }

    void setTooltip(String tooltip) {
        this.tooltip = tooltip;
    }

    void addCell(Cell cell) {
        this.cells.add(cell);
    }

    ArrayList getCells() {
        return this.cells;
    }

    /**
     * Copies address, sub-address, text, tooltip and area; the owner stays this link's own.
     */
    void copyFrom(Formula source, CopyContext context) {
        this.address = source.address;
        this.subAddress = source.subAddress;
        this.displayText = source.displayText;
        this.tooltip = source.tooltip;
        this.position = source.position;
        if (source.area != null) {
            this.area = CellArea.create(source.area.firstRow, source.area.firstColumn, source.area.lastRow, source.area.lastColumn);
        }
    }

    // The file or address the link points at (what getFileName reads back).
    void setTarget(String target) {
        this.address = target;
    }
}
