/*
 * Keeps an ordered list of LayerNode items tied to one Workbook3, with lookup by index or by name.
 * Two switch-based factories build items by number, but they only return the item and never add it
 * to the list. appendEntry and appendNamedItem create a named item, add it and return its index.
 * The collection also keeps a style name and a value stored either as a numeric code or as raw
 * text, converted through ValueConverter both ways.
 */
package app.sheet;

import app.sheet.StringUtil;
import app.util.ValueConverter;

public class PivotFieldCollection extends ListBase {
    /**
     * Handed to every factory call, so items built by number belong to the same workbook as the
     * list.
     */
    Workbook3 owner;
    
    /**
     * Starts as the code 30, so getValueText returns ValueConverter's name for 30 until
     * setValueText runs.
     */
    private Object rawValue = 30;
    
    /**
     * Returned as stored; setStyleName accepts any string.
     */
    private String styleName = "PivotStyleLight16";
    
    PivotFieldCollection(Workbook3 owner) {
        this.owner = owner;
    }
    
    /**
     * Stored text comes back unchanged, and a stored code is turned back into its name.
     * setValueText stores only a String or an Integer, which keeps the cast valid.
     */
    String getValueText() {
        if (this.rawValue == null) {
            return null;
        }
        if (this.rawValue instanceof String) {
            return (String)this.rawValue;
        }
        return ValueConverter.toName((Integer)this.rawValue);
    }
    
    // Builds the built-in item for the given type index; null when the index is unknown.
    LayerNode createItemOfType(final int i) {
        // Every index from 0 to 84 has a case. The cases are listed in text order (0, 10-19, 1,
        // 20-29, ...), but a switch matches by value, so the order has no effect. Each case passes
        // the owner workbook to the matching CellItemFactory method.
        switch (i) {
            case 0: {
                return CellItemFactory.createType0(this.owner);
            }
            case 10: {
                return CellItemFactory.createType10(this.owner);
            }
            case 11: {
                return CellItemFactory.createType11(this.owner);
            }
            case 12: {
                return CellItemFactory.createType12(this.owner);
            }
            case 13: {
                return CellItemFactory.createType13(this.owner);
            }
            case 14: {
                return CellItemFactory.createType14(this.owner);
            }
            case 15: {
                return CellItemFactory.createType15(this.owner);
            }
            case 16: {
                return CellItemFactory.createType16(this.owner);
            }
            case 17: {
                return CellItemFactory.createType17(this.owner);
            }
            case 18: {
                return CellItemFactory.createType18(this.owner);
            }
            case 19: {
                return CellItemFactory.createType19(this.owner);
            }
            case 1: {
                return CellItemFactory.createType1(this.owner);
            }
            case 20: {
                return CellItemFactory.createType20(this.owner);
            }
            case 21: {
                return CellItemFactory.createType21(this.owner);
            }
            case 22: {
                return CellItemFactory.createType22(this.owner);
            }
            case 23: {
                return CellItemFactory.createType23(this.owner);
            }
            case 24: {
                return CellItemFactory.createType24(this.owner);
            }
            case 25: {
                return CellItemFactory.createType25(this.owner);
            }
            case 26: {
                return CellItemFactory.createType26(this.owner);
            }
            case 27: {
                return CellItemFactory.createType27(this.owner);
            }
            case 28: {
                return CellItemFactory.createType28(this.owner);
            }
            case 29: {
                return CellItemFactory.createType29(this.owner);
            }
            case 2: {
                return CellItemFactory.createType2(this.owner);
            }
            case 30: {
                return CellItemFactory.createType30(this.owner);
            }
            case 31: {
                return CellItemFactory.createType31(this.owner);
            }
            case 32: {
                return CellItemFactory.createType32(this.owner);
            }
            case 33: {
                return CellItemFactory.createType33(this.owner);
            }
            case 34: {
                return CellItemFactory.createType34(this.owner);
            }
            case 35: {
                return CellItemFactory.createType35(this.owner);
            }
            case 36: {
                return CellItemFactory.createType36(this.owner);
            }
            case 37: {
                return CellItemFactory.createType37(this.owner);
            }
            case 38: {
                return CellItemFactory.createType38(this.owner);
            }
            case 39: {
                return CellItemFactory.createType39(this.owner);
            }
            case 3: {
                return CellItemFactory.createType3(this.owner);
            }
            case 40: {
                return CellItemFactory.createType40(this.owner);
            }
            case 41: {
                return CellItemFactory.createType41(this.owner);
            }
            case 42: {
                return CellItemFactory.createType42(this.owner);
            }
            case 43: {
                return CellItemFactory.createType43(this.owner);
            }
            case 44: {
                return CellItemFactory.createType44(this.owner);
            }
            case 45: {
                return CellItemFactory.createType45(this.owner);
            }
            case 46: {
                return CellItemFactory.createType46(this.owner);
            }
            case 47: {
                return CellItemFactory.createType47(this.owner);
            }
            case 48: {
                return CellItemFactory.createType48(this.owner);
            }
            case 49: {
                return CellItemFactory.createType49(this.owner);
            }
            case 4: {
                return CellItemFactory.createType4(this.owner);
            }
            case 50: {
                return CellItemFactory.createType50(this.owner);
            }
            case 51: {
                return CellItemFactory.createType51(this.owner);
            }
            case 52: {
                return CellItemFactory.createType52(this.owner);
            }
            case 53: {
                return CellItemFactory.createType53(this.owner);
            }
            case 54: {
                return CellItemFactory.createType54(this.owner);
            }
            case 55: {
                return CellItemFactory.createType55(this.owner);
            }
            case 56: {
                return CellItemFactory.createType56(this.owner);
            }
            case 57: {
                return CellItemFactory.createType57(this.owner);
            }
            case 58: {
                return CellItemFactory.createType58(this.owner);
            }
            case 59: {
                return CellItemFactory.createType59(this.owner);
            }
            case 5: {
                return CellItemFactory.createType5(this.owner);
            }
            case 60: {
                return CellItemFactory.createType60(this.owner);
            }
            case 61: {
                return CellItemFactory.createType61(this.owner);
            }
            case 62: {
                return CellItemFactory.createType62(this.owner);
            }
            case 63: {
                return CellItemFactory.createType63(this.owner);
            }
            case 64: {
                return CellItemFactory.createType64(this.owner);
            }
            case 65: {
                return CellItemFactory.createType65(this.owner);
            }
            case 66: {
                return CellItemFactory.createType66(this.owner);
            }
            case 67: {
                return CellItemFactory.createType67(this.owner);
            }
            case 68: {
                return CellItemFactory.createType68(this.owner);
            }
            case 69: {
                return CellItemFactory.createType69(this.owner);
            }
            case 6: {
                return CellItemFactory.createType6(this.owner);
            }
            case 70: {
                return CellItemFactory.createType70(this.owner);
            }
            case 71: {
                return CellItemFactory.createType71(this.owner);
            }
            case 72: {
                return CellItemFactory.createType72(this.owner);
            }
            case 73: {
                return CellItemFactory.createType73(this.owner);
            }
            case 74: {
                return CellItemFactory.createType74(this.owner);
            }
            case 75: {
                return CellItemFactory.createType75(this.owner);
            }
            case 76: {
                return CellItemFactory.createType76(this.owner);
            }
            case 77: {
                return CellItemFactory.createType77(this.owner);
            }
            case 78: {
                return CellItemFactory.createType78(this.owner);
            }
            case 79: {
                return CellItemFactory.createType79(this.owner);
            }
            case 7: {
                return CellItemFactory.createType7(this.owner);
            }
            case 80: {
                return CellItemFactory.createType80(this.owner);
            }
            case 81: {
                return CellItemFactory.createType81(this.owner);
            }
            case 82: {
                return CellItemFactory.createType82(this.owner);
            }
            case 83: {
                return CellItemFactory.createType83(this.owner);
            }
            case 84: {
                return CellItemFactory.createType84(this.owner);
            }
            case 8: {
                return CellItemFactory.createType8(this.owner);
            }
            case 9: {
                return CellItemFactory.createType9(this.owner);
            }
            // Negative indices and anything from 85 up end here.
            default: {
                return null;
            }
        }
    }
    
    /**
     * The name is converted to a code. The results 61 and 0 keep the text itself, and any other
     * code is stored as an Integer, so getValueText afterwards returns either that text or the
     * name of the code.
     */
    void setValueText(final String value) {
        final int iv = ValueConverter.fromName(value);
        this.rawValue = ((iv == 61 || iv == 0) ? value : Integer.valueOf(iv));
    }
    
    /**
     * Adds a hidden item under the name and returns getCount() - 1, read after the add. Names are
     * not checked for duplicates, so findByName keeps returning the earlier item of that name.
     */
    public int appendNamedItem(final String name) {
        final LayerNode item = new LayerNode(this, name);
        item.setVisible(false);
        BlobBuffer.add(this.items, item);
        return this.getCount() - 1;
    }
    
    String getStyleName() {
        return this.styleName;
    }
    
    void setStyleName(final String styleName) {
        this.styleName = styleName;
    }
    
    /**
     * Same as appendNamedItem but leaves the item's visibility as the LayerNode constructor sets
     * it.
     */
    int appendEntry(final String name) {
        final LayerNode item = new LayerNode(this, name);
        BlobBuffer.add(this.items, item);
        return this.getCount() - 1;
    }
    
    Workbook3 getOwner() {
        return this.owner;
    }
    
    /**
     * Casts the stored element, so the list must hold only LayerNode objects; both append methods
     * add only those.
     */
    @Override
    public LayerNode get(final int index) {
        return (LayerNode) this.items.get(index);
    }
    
    /**
     * Scans in list order with StringUtil.areEqual; the first match wins, and null means no item
     * has the name.
     */
    public LayerNode findByName(final String name) {
        for (int i = 0; i < this.items.size(); ++i) {
            final LayerNode item = (LayerNode) this.items.get(i);
            if (StringUtil.areEqual(item.getName(), name)) {
                return item;
            }
        }
        return null;
    }
    
    public LayerNode createOtherItem(final int i) {
        // Indices 1 to 60 map to ChartItemFactory in the same one-to-one way as createItemOfType,
        // and the result is not added to the list.
        switch (i) {
            case 1: {
                return ChartItemFactory.createType1(this.owner);
            }
            case 10: {
                return ChartItemFactory.createType10(this.owner);
            }
            case 11: {
                return ChartItemFactory.createType11(this.owner);
            }
            case 12: {
                return ChartItemFactory.createType12(this.owner);
            }
            case 13: {
                return ChartItemFactory.createType13(this.owner);
            }
            case 14: {
                return ChartItemFactory.createType14(this.owner);
            }
            case 15: {
                return ChartItemFactory.createType15(this.owner);
            }
            case 16: {
                return ChartItemFactory.createType16(this.owner);
            }
            case 17: {
                return ChartItemFactory.createType17(this.owner);
            }
            case 18: {
                return ChartItemFactory.createType18(this.owner);
            }
            case 19: {
                return ChartItemFactory.createType19(this.owner);
            }
            case 2: {
                return ChartItemFactory.createType2(this.owner);
            }
            case 20: {
                return ChartItemFactory.createType20(this.owner);
            }
            case 21: {
                return ChartItemFactory.createType21(this.owner);
            }
            case 22: {
                return ChartItemFactory.createType22(this.owner);
            }
            case 23: {
                return ChartItemFactory.createType23(this.owner);
            }
            case 24: {
                return ChartItemFactory.createType24(this.owner);
            }
            case 25: {
                return ChartItemFactory.createType25(this.owner);
            }
            case 26: {
                return ChartItemFactory.createType26(this.owner);
            }
            case 27: {
                return ChartItemFactory.createType27(this.owner);
            }
            case 28: {
                return ChartItemFactory.createType28(this.owner);
            }
            case 29: {
                return ChartItemFactory.createType29(this.owner);
            }
            case 3: {
                return ChartItemFactory.createType3(this.owner);
            }
            case 30: {
                return ChartItemFactory.createType30(this.owner);
            }
            case 31: {
                return ChartItemFactory.createType31(this.owner);
            }
            case 32: {
                return ChartItemFactory.createType32(this.owner);
            }
            case 33: {
                return ChartItemFactory.createType33(this.owner);
            }
            case 34: {
                return ChartItemFactory.createType34(this.owner);
            }
            case 35: {
                return ChartItemFactory.createType35(this.owner);
            }
            case 36: {
                return ChartItemFactory.createType36(this.owner);
            }
            case 37: {
                return ChartItemFactory.createType37(this.owner);
            }
            case 38: {
                return ChartItemFactory.createType38(this.owner);
            }
            case 39: {
                return ChartItemFactory.createType39(this.owner);
            }
            case 4: {
                return ChartItemFactory.createType4(this.owner);
            }
            case 40: {
                return ChartItemFactory.createType40(this.owner);
            }
            case 41: {
                return ChartItemFactory.createType41(this.owner);
            }
            case 42: {
                return ChartItemFactory.createType42(this.owner);
            }
            case 43: {
                return ChartItemFactory.createType43(this.owner);
            }
            case 44: {
                return ChartItemFactory.createType44(this.owner);
            }
            case 45: {
                return ChartItemFactory.createType45(this.owner);
            }
            case 46: {
                return ChartItemFactory.createType46(this.owner);
            }
            case 47: {
                return ChartItemFactory.createType47(this.owner);
            }
            case 48: {
                return ChartItemFactory.createType48(this.owner);
            }
            case 49: {
                return ChartItemFactory.createType49(this.owner);
            }
            case 5: {
                return ChartItemFactory.createType5(this.owner);
            }
            case 50: {
                return ChartItemFactory.createType50(this.owner);
            }
            case 51: {
                return ChartItemFactory.createType51(this.owner);
            }
            case 52: {
                return ChartItemFactory.createType52(this.owner);
            }
            case 53: {
                return ChartItemFactory.createType53(this.owner);
            }
            case 54: {
                return ChartItemFactory.createType54(this.owner);
            }
            case 55: {
                return ChartItemFactory.createType55(this.owner);
            }
            case 56: {
                return ChartItemFactory.createType56(this.owner);
            }
            case 57: {
                return ChartItemFactory.createType57(this.owner);
            }
            case 58: {
                return ChartItemFactory.createType58(this.owner);
            }
            case 59: {
                return ChartItemFactory.createType59(this.owner);
            }
            case 6: {
                return ChartItemFactory.createType6(this.owner);
            }
            case 60: {
                return ChartItemFactory.createType60(this.owner);
            }
            case 7: {
                return ChartItemFactory.createType7(this.owner);
            }
            case 8: {
                return ChartItemFactory.createType8(this.owner);
            }
            case 9: {
                return ChartItemFactory.createType9(this.owner);
            }
            // Index 0 also ends here, unlike in createItemOfType, as do negatives and anything
            // above 60.
            default: {
                return null;
            }
        }
    }
}
