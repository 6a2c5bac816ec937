/*
 * Builds the fill, border, style-level and cell-level format tables from a workbook's style
 * gallery, sharing equal fills and borders. build seeds two default fills and an empty border,
 * then passes styles to addCellXf: style 0, style 15, then the rest in order. Style-level entries
 * go to cellStyleXfs and xfIndexByStyle and get a cellStyles name; cell-level entries go to
 * cellXfs and xfIndexByCell and link to a parent's style-level entry.
 */
package app.sheet;
import app.util.ValueConverter;

import java.util.ArrayList;
import java.util.HashMap;

class StyleTableBuilder {
    ArrayList<ValueSlot> fills = new ArrayList();
    ArrayList<BorderSet> borders = new ArrayList();
    ArrayList<CellXf> cellStyleXfs = new ArrayList();
    ArrayList<CellXf> cellXfs = new ArrayList();
    ArrayList<TokenInfo> cellStyles = new ArrayList();
    HashMap xfIndexByCell = new HashMap();
    HashMap xfIndexByStyle = new HashMap();
    private BuildContext workbook = null;

    static StyleTableBuilder build(BuildContext ctx) {
        StyleTableBuilder builder = new StyleTableBuilder();
        builder.workbook = ctx;
        builder.addDefaultFills();
        builder.addDefaultBorder();
        SheetStyles gallery = ctx.workbook.getSheets().getStyles();
        // Style 0 and style 15 are added ahead of all others so they take the lowest positions in
        // their lists; the loop starts at 1 and skips 15 so neither is added twice.
        WorkbookCellStyle normal = gallery.getStyle(0);
        normal.setDefaultFlag(false);
        builder.addCellXf(normal, 0);
        WorkbookCellStyle named = gallery.getStyle(15);
        named.setDefaultFlag(true);
        builder.addCellXf(named, 15);
        int count = gallery.size();

        for(int i = 1; i < count; ++i) {
            if (i != 15) {
                builder.addCellXf(gallery.getStyle(i), i);
            }
        }

        return builder;
    }

    private short fillIndex(WorkbookCellStyle s) {
        // Returns the index of an equal fill already listed, or appends the new one and uses the
        // value BlobBuffer.append returns.
        if (s.getFillPattern() != 0 || s.hasFillColor()) {
            ValueSlot slot = ValueSlot.read(s);

            for (int i = 0; i < this.fills.size(); ++i) {
                ValueSlot candidate = this.fills.get(i);
                if (ValueSlot.sameValue(slot, candidate)) {
                    return (short)candidate.index;
                }
            }

            slot.index = BlobBuffer.append(this.fills, slot);
            return (short)slot.index;
        } else {
            return 0;
        }
    }

    private short borderIndex(WorkbookCellStyle s) {
        if (!s.hasBorder()) {
            return 0;
        } else {
            BorderSet bd = BorderSet.parse(s);

            for (int i = 0; i < this.borders.size(); ++i) {
                BorderSet candidate = this.borders.get(i);
                if (BorderSet.sameBorders(bd, candidate)) {
                    // A border's table index is kept in its width field.
                    return (short)candidate.width;
                }
            }

            bd.width = BlobBuffer.append(this.borders, bd);
            return (short)bd.width;
        }
    }

    void addDefaultFills() {
        ValueSlot f = new ValueSlot();
        f.textValue = new PatternFill();
        f.textValue.patternType = "none";
        f.index = BlobBuffer.append(this.fills, f);
        f = new ValueSlot();
        f.textValue = new PatternFill();
        f.textValue.patternType = "gray125";
        f.index = BlobBuffer.append(this.fills, f);
    }

    void addCellXf(WorkbookCellStyle s, int styleId) {
        CellXf xf = new CellXf();
        xf.style = s;
        xf.cellXf = s.isCellXf();
        // Only a format id other than -1 and 0 sets applyNumberFormat, but the id is copied in
        // every case, so -1 is stored as well.
        if (s.getNumberFormatId() != -1 && s.getNumberFormatId() != 0) {
            xf.applyNumberFormat = true;
        }

        xf.numberFormatId = (short)s.getNumberFormatId();
        if (s.getFont() != null) {
            xf.fontId = (short)s.getFontEntry().getIndex();
            xf.applyFont = true;
        }

        if (s.getFillPattern() != 0 || s.hasFillColor()) {
            xf.fillId = this.fillIndex(s);
            xf.applyFill = true;
        }

        if (s.getBorders() != null) {
            xf.borderId = this.borderIndex(s);
            xf.applyBorder = true;
        }

        xf.alignment = XfAlignment.fromStyle(s);
        if (xf.alignment != null) {
            xf.applyAlignment = true;
        }

        xf.flags = Flags.read(s);
        if (xf.flags != null) {
            xf.applyFlags = true;
        }

        xf.styleId = (short)styleId;
        xf.styleIndex = s.getStyleIndex();
        // Style-level entries are recorded by style id so later cell entries can point at them;
        // style 0 is always named Normal, others only when they have a name.
        if (!s.isCellXf()) {
            xf.index = BlobBuffer.append(this.cellStyleXfs, xf);
            this.xfIndexByStyle.put(styleId, xf.index);
            if (styleId == 0) {
                this.addCellStyle(s, "Normal", xf.index);
            } else if (s.getName() != null) {
                this.addCellStyle(s, s.getName(), xf.index);
            }
        } else {
            // A parent id of 0, or a parent not yet added, leaves parentXfId unset, so the order
            // build adds styles in decides the links.
            if (s.parentId != 0 && this.xfIndexByStyle.containsKey(s.parentId)) {
                xf.parentXfId = ValueConverter.toShort((Integer)this.xfIndexByStyle.get(s.parentId));
            }

            xf.index = BlobBuffer.append(this.cellXfs, xf);
            if (this.workbook.mapIndices) {
                this.xfIndexByCell.put(styleId, ShortMapper.toShortIndex(xf.index));
            } else {
                this.xfIndexByCell.put(styleId, xf.index);
                // Key 0 is pointed at style 15's entry, replacing what style 0 stored there,
                // because build adds style 15 after style 0.
                if (styleId == 15) {
                    this.xfIndexByCell.put(0, xf.index);
                }
            }
        }

    }

    void addCellStyle(WorkbookCellStyle s, String name, int styleId) {
        // The TokenInfo fields carry the style's name, its xf position (passed in as styleId), its
        // dirty flag and its level.
        TokenInfo cs = new TokenInfo();
        cs.text = name;
        cs.start = styleId;
        cs.dirty = s.isDirty();
        cs.end = s.level;
        BlobBuffer.append(this.cellStyles, cs);
    }

    void addDefaultBorder() {
        BorderSet bd = new BorderSet();
        bd.left = new FontDescriptor();
        bd.right = new FontDescriptor();
        bd.top = new FontDescriptor();
        bd.bottom = new FontDescriptor();
        bd.diagonal = new FontDescriptor();
        bd.width = BlobBuffer.append(this.borders, bd);
    }
}
