/*
 * Compares an in style and an out style. Each side falls back to the normal style when it is null
 * or lacks the attribute bit a query needs: bit 31 for alignment, 32 for fill, 1 for borders. The
 * border predicates classify a style by which of slots 1, 2, 4, 8, 16 and 32 are nonzero.
 * isSimpleJunction then pairs these classes up, requiring matching values and colors.
 */
package app.sheet;

class LinkClassifier {

    private WorkbookCellStyle primary = null;
    private WorkbookCellStyle secondary = null;
    private WorkbookCellStyle fallback = null;

    /**
     * A null in or out is replaced by normal, so later queries never see a null primary or
     * secondary, as long as normal is not null.
     */
    LinkClassifier(WorkbookCellStyle normal, WorkbookCellStyle in, WorkbookCellStyle out) {
        primary = in == null ? normal : in;
        secondary = out == null ? normal : out;
        this.fallback = normal;
    }

    /**
     * Needs slot 8 set and slots 1, 2, 4, 16 and 32 all zero; isTunnelLink is the same test
     * without the slot 1 check.
     */
    private boolean isPlainLink(WorkbookCellStyle s) {
        return s.isSet(1) &&
                s.getBorders().getSlotFor(4).getValue() == 0 &&
                s.getBorders().getSlotFor(2).getValue() == 0 &&
                s.getBorders().getSlotFor(1).getValue() == 0 &&
                s.getBorders().getSlotFor(8).getValue() != 0 &&
                s.getBorders().getSlotFor(16).getValue() == 0 &&
                s.getBorders().getSlotFor(32).getValue() == 0;
    }

    /**
     * Needs slot 4 set and slots 1, 2, 8, 16 and 32 zero; isRampLink is the same test without the
     * slot 1 check.
     */
    private boolean isBridgeLink(WorkbookCellStyle s) {
        return s.isSet(1) &&
                s.getBorders().getSlotFor(4).getValue() != 0 &&
                s.getBorders().getSlotFor(2).getValue() == 0 &&
                s.getBorders().getSlotFor(8).getValue() == 0 &&
                s.getBorders().getSlotFor(1).getValue() == 0 &&
                s.getBorders().getSlotFor(16).getValue() == 0 &&
                s.getBorders().getSlotFor(32).getValue() == 0;
    }

    private boolean isTunnelLink(WorkbookCellStyle s) {
        return s.isSet(1) &&
                s.getBorders().getSlotFor(4).getValue() == 0 &&
                s.getBorders().getSlotFor(2).getValue() == 0 &&
                s.getBorders().getSlotFor(8).getValue() != 0 &&
                s.getBorders().getSlotFor(16).getValue() == 0 &&
                s.getBorders().getSlotFor(32).getValue() == 0;
    }

    private boolean isRampLink(WorkbookCellStyle s) {
        return s.isSet(1) &&
                s.getBorders().getSlotFor(4).getValue() != 0 &&
                s.getBorders().getSlotFor(2).getValue() == 0 &&
                s.getBorders().getSlotFor(8).getValue() == 0 &&
                s.getBorders().getSlotFor(16).getValue() == 0 &&
                s.getBorders().getSlotFor(32).getValue() == 0;
    }

    /**
     * Needs slots 4 and 8 set with 2, 16 and 32 zero; isSlipLink checks slot 1 instead of slot 2.
     */
    private boolean isRoundLink(WorkbookCellStyle s) {
        return s.isSet(1) &&
                s.getBorders().getSlotFor(4).getValue() != 0 &&
                s.getBorders().getSlotFor(2).getValue() == 0 &&
                s.getBorders().getSlotFor(8).getValue() != 0 &&
                s.getBorders().getSlotFor(16).getValue() == 0 &&
                s.getBorders().getSlotFor(32).getValue() == 0;
    }

    private boolean isSlipLink(WorkbookCellStyle s) {
        return s.isSet(1) &&
                s.getBorders().getSlotFor(4).getValue() != 0 &&
                s.getBorders().getSlotFor(8).getValue() != 0 &&
                s.getBorders().getSlotFor(1).getValue() == 0 &&
                s.getBorders().getSlotFor(16).getValue() == 0 &&
                s.getBorders().getSlotFor(32).getValue() == 0;
    }

    /**
     * Alignment 2 on the in side gives false unless the out side is also 2; otherwise the result
     * is true unless the in alignment is 8 or 1. For example, in 2 and out 5 gives false, in 2 and
     * out 2 gives true, and in 1 gives false whatever out is.
     */
    boolean hasPriorityOver() {
        WorkbookCellStyle a = primary.isSet(31) ? primary : fallback;
        WorkbookCellStyle b = secondary.isSet(31) ? secondary : fallback;
        int left = a.getAlignment(), right = b.getAlignment();
        if (left == 2 && right != 2)
            return false;
        return left != 8 && left != 1;
    }

    /**
     * If neither side sets bit 32, they count as the same. Otherwise fill pattern, foreground and
     * background must all match, and a side lacking the bit is compared through the normal style.
     */
    boolean sameNodeAs() {
        if (!primary.isSet(32) && !secondary.isSet(32))
            return true;
        WorkbookCellStyle ic = primary.isSet(32) ? primary : fallback;
        WorkbookCellStyle oc = secondary.isSet(32) ? secondary : fallback;
        return ic.getFillPattern() == oc.getFillPattern() &&
                ic.foregroundColor.sameAs(oc.foregroundColor) &&
                ic.backgroundColor.sameAs(oc.backgroundColor);
    }


    boolean isSimpleJunction() {
        WorkbookCellStyle srcCtl = primary.isSet(1) ?
                primary : fallback;
        WorkbookCellStyle tgtCtl = secondary.isSet(1) ?
                secondary : fallback;

        // Both sides have already fallen back to normal if they lack bit 1, so this case holds
        // only when in, out and normal all leave borders unset.
        if (!srcCtl.isSet(1) && !tgtCtl.isSet(1))
            return true;
        // Each accepted pairing needs the shared slot's value and color to match on both sides:
        // tunnel to plain on slot 8, ramp to bridge on slot 4, round to slip on slots 4 and 8. Any
        // other combination gives false.
        if (isTunnelLink(srcCtl) && (isPlainLink(tgtCtl)) &&
                (srcCtl.getBorders().getSlotFor(8).getValue() == tgtCtl.getBorders().getSlotFor(8).getValue()) &&
                (srcCtl.getBorders().getSlotFor(8).color.sameAs(tgtCtl.getBorders().getSlotFor(8).color)))
            return true;
        if (isRampLink(srcCtl) && (isBridgeLink(tgtCtl)) &&
                (srcCtl.getBorders().getSlotFor(4).getValue() == tgtCtl.getBorders().getSlotFor(4).getValue()) &&
                (srcCtl.getBorders().getSlotFor(4).color.sameAs(tgtCtl.getBorders().getSlotFor(4).color)))
            return true;
        if (isRoundLink(srcCtl) && (isSlipLink(tgtCtl)) &&
                (srcCtl.getBorders().getSlotFor(4).getValue() == tgtCtl.getBorders().getSlotFor(4).getValue()) &&
                (srcCtl.getBorders().getSlotFor(4).color.sameAs(tgtCtl.getBorders().getSlotFor(4).color)) &&
                (srcCtl.getBorders().getSlotFor(8).getValue() == tgtCtl.getBorders().getSlotFor(8).getValue()) &&
                (srcCtl.getBorders().getSlotFor(8).color.sameAs(tgtCtl.getBorders().getSlotFor(8).color)))
            return true;
        return false;
    }

    /**
     * Returns the out side's slot 2 style, or null when that side, after fallback, sets no borders
     * or the slot's value is 0.
     */
    Style getJunctionLink() {
        WorkbookCellStyle conjoin = secondary.isSet(1) ? secondary : fallback;
        if (!conjoin.isSet(1))
            return null;
        Style conj = conjoin.getBorders().getSlotFor(2);
        if (conj.getValue() == 0)
            return null;
        return conj;
    }

}
