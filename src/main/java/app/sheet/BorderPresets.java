/*
 * Builds preset cell styles for a Workbook3 by constructing a WorkbookCellStyle and applying a
 * fixed series of font, fill, alignment, rotation, indent and border calls to it. Border calls
 * read their edge code from the static int fields at the moment the preset is built, so those
 * fields are state shared by the whole class. outlineEdge has no initializer and holds Java's int
 * default 0. Several presets only forward to another preset, so a change to the target reaches the
 * forwarders but not the many presets that repeat the same calls in their own bodies. Methods with
 * a boolean or int parameter use it to decide which calls run.
 */
package app.sheet;

/**
 * Static factories for WorkbookCellStyle presets. Each method builds a new WorkbookCellStyle on the workbook it
 * is given and returns it, and none of them caches, so two calls give two separate objects. A
 * caller that wants one shared style has to keep the returned object. Every border goes through
 * setBorder with an edge code from the fields below, a style name, the constant 2, an ARGB int
 * from ArgbColor, and 0.0. No method here passes anything other than 2 and 0.0 in those two places.
 */
class BorderPresets {
    // Edge codes passed to setBorder
    static int outlineEdge;
    /**
     * Edge code 3. None of these fields is final, so assigning one at run time changes what later
     * presets pass to setBorder. topEdge is the edge used most often below, including by several
     * presets whose names mention bottom.
     */
    static int topEdge = 3;
    /**
     * Edge code 4, read by presets that set a second edge next to topEdge, for example
     * thinTopBottomEdges and allEdgesThinDefault.
     */
    static int bottomEdge = 4;
    /**
     * Edge code 5. It is also the single edge set by thinRightEdge, thinRightOnly and
     * thinTopCEdgesFormat, so changing it moves those one-border presets too.
     */
    static int leftEdge = 5;
    /**
     * Edge code 7, passed by a small group of presets such as sixEdgesThinFormat,
     * fiveEdgesDelegate and thinCEdgesFormat; the common four-border presets do not touch it.
     */
    static int rightEdge = 7;
    /**
     * Edge code 8, used as the extra edge in the five- and six-border presets and given the style
     * name "none" in filled presets such as yellowHighlightBox.
     */
    static int diagonalEdge = 8;

    /**
     * Sets the italic flag on the style's font and makes no other call, so wrap, fill, alignment
     * and borders stay as a new WorkbookCellStyle has them.
     */
    static WorkbookCellStyle wrapTextFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setItalic(true);
        return style;
    }

    /**
     * Pattern-1 fill in fromRgb(192, 192, 192) with no font or border change.
     * grayFillAlignedFormat, grayAlignedFormat and wrapGrayFormat make the same two calls in their
     * own bodies.
     */
    static WorkbookCellStyle grayFillFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setFillPattern(1);
        style.setFillColor(ArgbColor.fromRgb(192, 192, 192));
        return style;
    }

    /**
     * Bold font plus "medium" black borders on leftEdge (5), outlineEdge (0 while the field keeps
     * its default) and bottomEdge (4); topEdge is not passed, so three codes get a border.
     */
    static WorkbookCellStyle mediumBoxEdges(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.setBorder(leftEdge, "medium", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(outlineEdge, "medium", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(bottomEdge, "medium", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * Passes topEdge, code 3, not bottomEdge, so its single call matches thinTopEdge,
     * thinBottomOnly and thinTopFormat call for call.
     */
    static WorkbookCellStyle thinBottomEdge(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setBorder(topEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * The font and fill calls plus alignment 8 are the same as in boldAlignedEightWhite. What this
     * preset adds is one "thick" black border on outlineEdge.
     */
    static WorkbookCellStyle thickOutlineFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.font().setFontSize(11);
        style.font().setFontColor(ArgbColor.white());
        style.setFillPattern(1);
        style.setFillColor(ArgbColor.black());
        style.setAlignment(8);
        style.setBorder(outlineEdge, "thick", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * Two thin black borders, topEdge then bottomEdge. thinTopBottomPair, thinTopBottomAlt,
     * thinBottomTwo and others repeat these two calls as separate bodies, so an edit here does not
     * reach them.
     */
    static WorkbookCellStyle thinTopBottomEdges(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setBorder(topEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(bottomEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * The name from ShortMapper.borderStyleName(code) goes to setBorder on topEdge unchanged. This method
     * checks neither the code nor the returned name, so whatever happens for an unknown code is
     * decided by those two calls.
     */
    static WorkbookCellStyle indexedLineFormat(Workbook3 workbook, int code) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        // Codes that map to the same name produce the same sequence of calls, so two different
        // codes can yield styles that differ only in object identity.
        String mappedStyle = ShortMapper.borderStyleName(code);
        // Only the style name depends on code; the edge, the 2, the black ARGB and the 0.0 are
        // fixed. If the mapped name is "thin", the calls equal those of thinTopEdge.
        style.setBorder(topEdge, mappedStyle, 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * Alignment 8 is set before a pattern-1 fill in fromRgb(192, 192, 192); there is no font
     * change and no border.
     */
    static WorkbookCellStyle centeredGrayFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setAlignment(8);
        style.setFillPattern(1);
        style.setFillColor(ArgbColor.fromRgb(192, 192, 192));
        return style;
    }

    /**
     * One "medium" black border, passed on topEdge (code 3). mediumBottomOnlyFormat makes the same
     * single call.
     */
    static WorkbookCellStyle mediumBottomEdge(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setBorder(topEdge, "medium", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * Bold font, thin black borders on topEdge and outlineEdge, then diagonalEdge with the style
     * name "none", and a pattern-1 fill in fromRgb(255, 204, 0). The "none" call is still a
     * setBorder call, so code 8 receives an explicit call instead of being left untouched.
     */
    static WorkbookCellStyle yellowHighlightBox(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.setBorder(topEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(outlineEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(diagonalEdge, "none", 2, ArgbColor.black().getArgb(), 0.0);
        style.setFillPattern(1);
        style.setFillColor(ArgbColor.fromRgb(255, 204, 0));
        return style;
    }

    /**
     * White bold font on a pattern-1 fill in fromRgb(51, 51, 51), with one thin black outlineEdge
     * border. darkGrayHeaderFormat makes the same calls without the border.
     */
    static WorkbookCellStyle darkGrayBoxFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.font().setFontColor(ArgbColor.white());
        style.setFillPattern(1);
        style.setFillColor(ArgbColor.fromRgb(51, 51, 51));
        style.setBorder(outlineEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * Forwards to allEdgesThinDefault, so it returns a fresh four-border style on each call and
     * follows any change made to that method.
     */
    static WorkbookCellStyle defaultThinAllEdges(Workbook3 workbook) {
        return allEdgesThinDefault(workbook);
    }

    /**
     * highlight picks alignment 8, otherwise 7. setIndent is called only when indent is above 0.
     * For example, indent 2 calls setIndent(2), while 0 or -1 makes no call and leaves the indent
     * as a fresh WorkbookCellStyle has it. No upper bound is checked here.
     */
    static WorkbookCellStyle conditionalIndentFormat(Workbook3 workbook, int indent, boolean highlight) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        // The ternary runs before the indent check, so an alignment is set on every call whatever
        // indent holds. For example, highlight false with indent 0 still calls setAlignment(7).
        style.setAlignment(highlight ? 8 : 7);
        if (indent > 0) {
            style.setIndent(indent);
        }
        return style;
    }

    /**
     * Single thin black border on topEdge, code 3. The same call appears in many presets here,
     * including some whose names mention bottom, such as thinBottomEdge.
     */
    static WorkbookCellStyle thinTopEdge(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setBorder(topEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * Sets its thin black border on leftEdge, code 5, not on rightEdge (7). thinRightOnly and
     * thinTopCEdgesFormat make the identical call.
     */
    static WorkbookCellStyle thinRightEdge(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setBorder(leftEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * Thin black borders on bottomEdge, leftEdge and outlineEdge, in that order, leaving topEdge
     * unset. thinRightTopBottomFormat and thinCTopRightFormat repeat the sequence.
     */
    static WorkbookCellStyle thinRightTopLeftEdges(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setBorder(bottomEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(leftEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(outlineEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * One thin black border on outlineEdge, which is 0 while that field keeps its default.
     * thinLeftOnly, thinTopOnlyAlt and thinLeftAlt have identical bodies.
     */
    static WorkbookCellStyle thinLeftEdge(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setBorder(outlineEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * Returns boldAlignedTwoFormat's result: a bold, size-11, white font on a black pattern-1
     * fill, with no alignment and no border.
     */
    static WorkbookCellStyle boldHeaderFormat(Workbook3 workbook) {
        return boldAlignedTwoFormat(workbook);
    }

    /**
     * With condition false the new style gets no call at all after construction. With true it gets
     * the same four thin black borders as allEdgesThinDefault, in the same order.
     */
    static WorkbookCellStyle conditionalAllEdgesFormat(Workbook3 workbook, boolean condition) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        if (condition) {
            style.setBorder(topEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
            style.setBorder(bottomEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
            style.setBorder(leftEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
            style.setBorder(outlineEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        }
        return style;
    }

    /**
     * Same single leftEdge call as thinRightEdge, written out separately, so editing one of the
     * two leaves the other as it is.
     */
    static WorkbookCellStyle thinRightOnly(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setBorder(leftEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * Calls setBorder on topEdge with the style name "none"; noneBottomOnlyFormat repeats it.
     * Passing "none" is an explicit call, unlike leaving the edge unset.
     */
    static WorkbookCellStyle noneBottomEdge(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setBorder(topEdge, "none", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * Bold font coloured fromRgb(255, 204, 0), thin black borders on topEdge, leftEdge and
     * outlineEdge, then a black pattern-1 fill. The font colour is the same triple that
     * yellowHighlightBox uses for its fill.
     */
    static WorkbookCellStyle yellowTopFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.font().setFontColor(ArgbColor.fromRgb(255, 204, 0));
        style.setBorder(topEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(leftEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(outlineEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setFillPattern(1);
        style.setFillColor(ArgbColor.black());
        return style;
    }

    /**
     * Sets only the bold flag on the font. There is no wrap call in this body, and the calls match
     * boldOnlyFormat and wrapTopFormat.
     */
    static WorkbookCellStyle wrapOnlyFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        return style;
    }

    /**
     * Forwards to boldAlignedEightWhite, so the result is bold, size-11, white text on a black
     * pattern-1 fill with alignment 8.
     */
    static WorkbookCellStyle dataCellFormat(Workbook3 workbook) {
        return boldAlignedEightWhite(workbook);
    }

    /**
     * Thin black borders on six codes in the order top, bottom, left, outline, right, diagonal.
     * sixEdgesThinAlias forwards here, and boldSixEdgesFormat adds a bold font to the same six
     * calls.
     */
    static WorkbookCellStyle sixEdgesThinFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setBorder(topEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(bottomEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(leftEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(outlineEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(rightEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(diagonalEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * Makes one call, setAlignment(1); sevenOnlyFormat has the identical body.
     */
    static WorkbookCellStyle shrinkOnlyFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setAlignment(1);
        return style;
    }

    /**
     * Thin black border on topEdge (3), the same single call as thinTopEdge.
     */
    static WorkbookCellStyle thinBottomOnly(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setBorder(topEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * Alignment 1 first, then the four thin black borders of allEdgesThinDefault. No setIndent
     * call appears in this body.
     */
    static WorkbookCellStyle fourEdgesAfterIndent(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setAlignment(1);
        style.setBorder(topEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(bottomEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(leftEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(outlineEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * Bold font, pattern-1 fill in fromRgb(192, 192, 192), and one thin black border on
     * outlineEdge. boldThinGreyLeft makes the same calls with the border set before the fill.
     */
    static WorkbookCellStyle grayTopBoxFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.setFillPattern(1);
        style.setFillColor(ArgbColor.fromRgb(192, 192, 192));
        style.setBorder(outlineEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * Bold, size-12, white font on a black pattern-1 fill, with no alignment or border call.
     * blueHeaderFormat repeats these five calls in its own body.
     */
    static WorkbookCellStyle centeredThinHeader(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.font().setFontSize(12);
        style.font().setFontColor(ArgbColor.white());
        style.setFillPattern(1);
        style.setFillColor(ArgbColor.black());
        return style;
    }

    /**
     * Forwards to sixEdgesThinFormat, so each call yields a new six-border style.
     */
    static WorkbookCellStyle sixEdgesThinAlias(Workbook3 workbook) {
        return sixEdgesThinFormat(workbook);
    }

    /**
     * Bold is set unconditionally, and condition decides only whether the four thin black borders
     * follow. conditionalBoldFormat has the same body.
     */
    static WorkbookCellStyle conditionalBoxedFormat(Workbook3 workbook, boolean condition) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        if (condition) {
            style.setBorder(topEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
            style.setBorder(bottomEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
            style.setBorder(leftEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
            style.setBorder(outlineEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        }
        return style;
    }

    /**
     * topEdge gets the style name "none", while leftEdge and outlineEdge get "medium"; all three
     * calls pass black, 2 and 0.0.
     */
    static WorkbookCellStyle mediumEdgesNoneFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setBorder(topEdge, "none", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(leftEdge, "medium", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(outlineEdge, "medium", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * One "dotted" black border, on topEdge (3). dottedRedBottomFormat makes the same call in
     * fromRgb(128, 0, 0).
     */
    static WorkbookCellStyle dottedBottomEdge(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setBorder(topEdge, "dotted", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * A single thin black outlineEdge border, identical to thinLeftEdge.
     */
    static WorkbookCellStyle thinLeftOnly(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setBorder(outlineEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * Pattern-1 fill in fromRgb(192, 192, 192) with no alignment call, so the calls equal
     * grayFillFormat's.
     */
    static WorkbookCellStyle grayFillAlignedFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setFillPattern(1);
        style.setFillColor(ArgbColor.fromRgb(192, 192, 192));
        return style;
    }

    /**
     * Sets the bold flag only, the same call as wrapOnlyFormat and boldOnlyFormat.
     */
    static WorkbookCellStyle wrapTopFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        return style;
    }

    /**
     * Four thin black borders in the order top, bottom, left, outline. The body repeats
     * allEdgesThinDefault instead of calling it, so a change to one is not seen by the other.
     */
    static WorkbookCellStyle allEdgesThinFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setBorder(topEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(bottomEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(leftEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(outlineEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * Another written-out copy of the four thin black borders. Callers of allEdgesThinPlain do not
     * pick up edits made to allEdgesThinDefault.
     */
    static WorkbookCellStyle allEdgesThinPlain(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setBorder(topEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(bottomEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(leftEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(outlineEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * One "hair" black border on topEdge (3). hairRedFormat makes the same call in fromRgb(128, 0,
     * 0).
     */
    static WorkbookCellStyle hairBottomEdge(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setBorder(topEdge, "hair", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * Bold font and a thin black outlineEdge border. boldThinLeftFormat, boldThinTopOnlyFormat and
     * boldOnlyEleventh make the same two calls.
     */
    static WorkbookCellStyle wrapThinLeftFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.setBorder(outlineEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * This is not a forwarder. It writes its own bold-only body, so it matches wrapOnlyFormat only
     * while both bodies are kept alike.
     */
    static WorkbookCellStyle wrapOnlyAlias(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        return style;
    }

    /**
     * Four thin black borders in the order top, bottom, left, outline, as in allEdgesThinDefault.
     */
    static WorkbookCellStyle allEdgesThinAlt(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setBorder(topEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(bottomEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(leftEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(outlineEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * Bold font in fromRgb(128, 0, 0), then thin borders in that colour on top, bottom, left and
     * diagonal. The last call puts a thin outlineEdge border in black, so that edge alone does not
     * use the red triple.
     */
    static WorkbookCellStyle redTopDarkFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.font().setFontColor(ArgbColor.fromRgb(128, 0, 0));
        style.setBorder(topEdge, "thin", 2, ArgbColor.fromRgb(128, 0, 0).getArgb(), 0.0);
        style.setBorder(bottomEdge, "thin", 2, ArgbColor.fromRgb(128, 0, 0).getArgb(), 0.0);
        style.setBorder(leftEdge, "thin", 2, ArgbColor.fromRgb(128, 0, 0).getArgb(), 0.0);
        style.setBorder(diagonalEdge, "thin", 2, ArgbColor.fromRgb(128, 0, 0).getArgb(), 0.0);
        style.setBorder(outlineEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * Same shape as conditionalAllEdgesFormat: false makes no call after construction, and true
     * adds the four thin black borders.
     */
    static WorkbookCellStyle conditionalFourEdgesFormat(Workbook3 workbook, boolean condition) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        if (condition) {
            style.setBorder(topEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
            style.setBorder(bottomEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
            style.setBorder(leftEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
            style.setBorder(outlineEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        }
        return style;
    }

    /**
     * Four thin black borders. fourEdgesThinAlt, fourEdgesThinPlain, fourEdgesThinCopy and
     * fourEdgesThinSecond carry the same body.
     */
    static WorkbookCellStyle fourEdgesThinFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setBorder(topEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(bottomEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(leftEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(outlineEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * Bold, size-11, white font on a pattern-1 fill in fromRgb(51, 51, 51). There is no alignment
     * call, so alignment stays as constructed.
     */
    static WorkbookCellStyle darkGrayAlignedFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.font().setFontSize(11);
        style.font().setFontColor(ArgbColor.white());
        style.setFillPattern(1);
        style.setFillColor(ArgbColor.fromRgb(51, 51, 51));
        return style;
    }

    /**
     * The fill is ArgbColor.black(). These calls match centeredThinHeader.
     */
    static WorkbookCellStyle blueHeaderFormat(Workbook3 workbook) {
        // The calls are written out here instead of calling centeredThinHeader, so editing either
        // method leaves the other's output unchanged.
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.font().setFontSize(12);
        style.font().setFontColor(ArgbColor.white());
        style.setFillPattern(1);
        style.setFillColor(ArgbColor.black());
        return style;
    }

    /**
     * Bold, size-12 font and setRotation(90), with no fill, colour or border calls.
     */
    static WorkbookCellStyle rotatedHeaderFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.font().setFontSize(12);
        style.setRotation(90);
        return style;
    }

    /**
     * Font is bold, coloured fromRgb(128, 128, 0), size 12. Rotation is 90 and alignment 7. Thin
     * borders go on top, bottom and outline in black, and on leftEdge in fromRgb(128, 0, 0).
     * blackRotatedFormat differs only in its font colour.
     */
    static WorkbookCellStyle oliveRotatedFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.font().setFontColor(ArgbColor.fromRgb(128, 128, 0));
        style.font().setFontSize(12);
        style.setRotation(90);
        style.setAlignment(7);
        style.setBorder(topEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(bottomEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(leftEdge, "thin", 2, ArgbColor.fromRgb(128, 0, 0).getArgb(), 0.0);
        style.setBorder(outlineEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * Unlike thinBottomOnly, this passes bottomEdge (4), so its single thin black border lands on
     * a different code.
     */
    static WorkbookCellStyle thinBottomOnlyAlt(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setBorder(bottomEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * A copy of fourEdgesThinFormat's four thin black borders.
     */
    static WorkbookCellStyle fourEdgesThinAlt(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setBorder(topEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(bottomEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(leftEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(outlineEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * Forwards to allEdgesThinDefault, like defaultThinAllEdges.
     */
    static WorkbookCellStyle defaultThinAllEdgesAlt(Workbook3 workbook) {
        return allEdgesThinDefault(workbook);
    }

    /**
     * Pattern-1 fill in fromRgb(192, 192, 192) set before two thin black borders, on topEdge and
     * outlineEdge; bottomEdge is not used here.
     */
    static WorkbookCellStyle grayTopBottomFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setFillPattern(1);
        style.setFillColor(ArgbColor.fromRgb(192, 192, 192));
        style.setBorder(topEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(outlineEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * Thin black borders on topEdge (3) and outlineEdge. boldTopThinFormat adds a bold font to
     * these two calls.
     */
    static WorkbookCellStyle thinTopLeftFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setBorder(topEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(outlineEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * The font colour comes from fromRgb(0, 0, 0) instead of ArgbColor.black(), so whether it
     * equals the black used elsewhere depends on ArgbColor. The leftEdge border uses fromRgb(128,
     * 0, 0).
     */
    static WorkbookCellStyle blackRotatedFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.font().setFontColor(ArgbColor.fromRgb(0, 0, 0));
        style.font().setFontSize(12);
        style.setRotation(90);
        style.setAlignment(7);
        style.setBorder(topEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(bottomEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(leftEdge, "thin", 2, ArgbColor.fromRgb(128, 0, 0).getArgb(), 0.0);
        style.setBorder(outlineEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * Thin black borders on bottomEdge, then outlineEdge. leftCEdgesFormat sets the same two edges
     * in the reverse order.
     */
    static WorkbookCellStyle thinBottomRightFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setBorder(bottomEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(outlineEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * Bold is applied on every call, and the four thin borders only when condition is true, as in
     * conditionalBoxedFormat.
     */
    static WorkbookCellStyle conditionalBoldFormat(Workbook3 workbook, boolean condition) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        if (condition) {
            style.setBorder(topEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
            style.setBorder(bottomEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
            style.setBorder(leftEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
            style.setBorder(outlineEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        }
        return style;
    }

    /**
     * Bold, size-11, white font on a pattern-1 fill in fromRgb(102, 102, 153). purpleHeaderAlt has
     * the same five calls, and lavenderAlignedFormat adds alignment 8.
     */
    static WorkbookCellStyle lavenderHeaderFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.font().setFontSize(11);
        style.font().setFontColor(ArgbColor.white());
        style.setFillPattern(1);
        style.setFillColor(ArgbColor.fromRgb(102, 102, 153));
        return style;
    }

    /**
     * Bold font and thin black borders on topEdge and outlineEdge.
     */
    static WorkbookCellStyle boldTopThinFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.setBorder(topEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(outlineEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * Bold font, then the four thin black borders of allEdgesThinDefault. boldAllEdgesAlt,
     * boldAllEdgesNinth and several others repeat this body.
     */
    static WorkbookCellStyle boldFourEdgesFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.setBorder(topEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(bottomEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(leftEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(outlineEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * A written-out copy of the four thin black borders.
     */
    static WorkbookCellStyle fourEdgesThinPlain(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setBorder(topEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(bottomEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(leftEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(outlineEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * The four thin black borders plus diagonalEdge (8), giving five codes. rightEdge is not set
     * here, whereas fiveEdgesDelegate uses rightEdge instead of diagonal.
     */
    static WorkbookCellStyle fiveEdgesThinFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setBorder(topEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(bottomEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(leftEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(outlineEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(diagonalEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * lavenderHeaderFormat's five calls followed by setAlignment(8).
     */
    static WorkbookCellStyle lavenderAlignedFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.font().setFontSize(11);
        style.font().setFontColor(ArgbColor.white());
        style.setFillPattern(1);
        style.setFillColor(ArgbColor.fromRgb(102, 102, 153));
        style.setAlignment(8);
        return style;
    }

    /**
     * One thin black topEdge border.
     */
    static WorkbookCellStyle thinTopOnlyFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setBorder(topEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * Sets the bold flag only; no alignment call is made here.
     */
    static WorkbookCellStyle boldAlignedPlain(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        return style;
    }

    /**
     * The white font colour is set before bold, then a black pattern-1 fill. rightAlignedAlt makes
     * the same calls in the same order, and boldAlignedWhiteFormat makes them with bold first.
     */
    static WorkbookCellStyle alignedBoldFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setFontColor(ArgbColor.white());
        style.font().setBold(true);
        style.setFillPattern(1);
        style.setFillColor(ArgbColor.black());
        return style;
    }

    /**
     * Black font colour and alignment 7, with no fill and no border.
     */
    static WorkbookCellStyle rightAlignedFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setFontColor(ArgbColor.black());
        style.setAlignment(7);
        return style;
    }

    /**
     * A written-out copy of the four thin black borders.
     */
    static WorkbookCellStyle fourEdgesThinCopy(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setBorder(topEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(bottomEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(leftEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(outlineEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * Bold, size-11 font on a pattern-1 fill in fromRgb(204, 204, 255), with no alignment call;
     * lightBlueSevenFormat adds alignment 7.
     */
    static WorkbookCellStyle lightBlueAlignedFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.font().setFontSize(11);
        style.setFillPattern(1);
        style.setFillColor(ArgbColor.fromRgb(204, 204, 255));
        return style;
    }

    /**
     * Bold on every call. When condition is true, thin black borders go on topEdge, bottomEdge and
     * leftEdge but not outlineEdge, so three codes are set rather than four.
     */
    static WorkbookCellStyle conditionalThreeEdgesFormat(Workbook3 workbook, boolean condition) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        if (condition) {
            style.setBorder(topEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
            style.setBorder(bottomEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
            style.setBorder(leftEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        }
        return style;
    }

    /**
     * A "dashed" topEdge border in fromRgb(0, 0, 128) and a thin black outlineEdge border.
     */
    static WorkbookCellStyle dashedBlueTopFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setBorder(topEdge, "dashed", 2, ArgbColor.fromRgb(0, 0, 128).getArgb(), 0.0);
        style.setBorder(outlineEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * Bold font and a "medium" black outlineEdge border, the same calls as boldMediumLeftFormat.
     */
    static WorkbookCellStyle boldMediumTopFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.setBorder(outlineEdge, "medium", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * Thin black topEdge and bottomEdge, as in thinTopBottomEdges.
     */
    static WorkbookCellStyle thinTopBottomPair(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setBorder(topEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(bottomEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * A written-out copy of the four thin black borders.
     */
    static WorkbookCellStyle fourEdgesThinSecond(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setBorder(topEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(bottomEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(leftEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(outlineEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * Bold font and one "thick" outlineEdge border coloured fromRgb(51, 51, 153); the font colour
     * is left as constructed.
     */
    static WorkbookCellStyle boldThickBlueFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.setBorder(outlineEdge, "thick", 2, ArgbColor.fromRgb(51, 51, 153).getArgb(), 0.0);
        return style;
    }

    /**
     * Passes outlineEdge, not topEdge, so its call matches thinLeftEdge's.
     */
    static WorkbookCellStyle thinTopOnlyAlt(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setBorder(outlineEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * The same single outlineEdge call as thinTopOnlyAlt.
     */
    static WorkbookCellStyle thinTopOnlyAlt2(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setBorder(outlineEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * Sets the bold flag only.
     */
    static WorkbookCellStyle boldOnlyFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        return style;
    }

    /**
     * Bold font. topEdge and diagonalEdge get "none" while outlineEdge gets a thin black border,
     * then a pattern-1 fill in fromRgb(192, 192, 192). The "none" calls still pass black, 2 and
     * 0.0.
     */
    static WorkbookCellStyle noneEdgesGrayFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.setBorder(topEdge, "none", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(outlineEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(diagonalEdge, "none", 2, ArgbColor.black().getArgb(), 0.0);
        style.setFillPattern(1);
        style.setFillColor(ArgbColor.fromRgb(192, 192, 192));
        return style;
    }

    /**
     * Thin black topEdge then bottomEdge.
     */
    static WorkbookCellStyle thinTopBottomAlt(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setBorder(topEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(bottomEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * Font colour and both borders share fromRgb(51, 51, 153): a thin leftEdge border and a
     * "thick" outlineEdge border.
     */
    static WorkbookCellStyle boldBlueThickFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.font().setFontColor(ArgbColor.fromRgb(51, 51, 153));
        style.setBorder(leftEdge, "thin", 2, ArgbColor.fromRgb(51, 51, 153).getArgb(), 0.0);
        style.setBorder(outlineEdge, "thick", 2, ArgbColor.fromRgb(51, 51, 153).getArgb(), 0.0);
        return style;
    }

    /**
     * Bold, size-12 font with "thick" black borders on leftEdge and outlineEdge; bottomEdge is not
     * passed.
     */
    static WorkbookCellStyle boldThickBottomFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.font().setFontSize(12);
        style.setBorder(leftEdge, "thick", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(outlineEdge, "thick", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * No font call. With condition true it adds thin black top, bottom and left borders; with
     * false it returns the bare style. conditionalThreeEdgesBlack, conditionalThreeEdgesGray,
     * conditionalThreeEdgesBlue and conditionalThreeEdgesNavy have the same body.
     */
    static WorkbookCellStyle conditionalThreeEdgesAlt(Workbook3 workbook, boolean condition) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        if (condition) {
            style.setBorder(topEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
            style.setBorder(bottomEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
            style.setBorder(leftEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        }
        return style;
    }

    /**
     * Sets the bold flag only.
     */
    static WorkbookCellStyle boldOnlyAlt(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        return style;
    }

    /**
     * Bold font plus thin black bottomEdge, leftEdge and outlineEdge borders. boldCTopFormat,
     * boldThinCEdges and boldCEdgesFormat make the same calls.
     */
    static WorkbookCellStyle boldThinBottomRightFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.setBorder(bottomEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(leftEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(outlineEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * Thin black topEdge then bottomEdge.
     */
    static WorkbookCellStyle thinTopBottomAlt2(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setBorder(topEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(bottomEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * Bold, size-11 font, alignment 7, then a pattern-1 fill in fromRgb(204, 204, 255).
     */
    static WorkbookCellStyle lightBlueSevenFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.font().setFontSize(11);
        style.setAlignment(7);
        style.setFillPattern(1);
        style.setFillColor(ArgbColor.fromRgb(204, 204, 255));
        return style;
    }

    /**
     * Forwards to allEdgesThinDefault, so it sets no bold flag; the result carries the four thin
     * black borders.
     */
    static WorkbookCellStyle boldOnlyAlt2(Workbook3 workbook) {
        return allEdgesThinDefault(workbook);
    }

    /**
     * Bold, size-11, white font on a black pattern-1 fill, then topEdge set to "none".
     * boldBlackGreenFormat has the same six calls.
     */
    static WorkbookCellStyle brownAlignedFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.font().setFontSize(11);
        style.font().setFontColor(ArgbColor.white());
        style.setFillPattern(1);
        style.setFillColor(ArgbColor.black());
        style.setBorder(topEdge, "none", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * Bold font with thin black topEdge and leftEdge borders; bottomEdge is not passed.
     * thinTopBottomBoldFormat makes the two border calls without the bold font.
     */
    static WorkbookCellStyle boldTopBottomFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.setBorder(topEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(leftEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * Bold, size-11 font and three borders in fromRgb(128, 0, 0): thin on topEdge, "thick" on
     * leftEdge, thin on outlineEdge.
     */
    static WorkbookCellStyle boldRedEdgesFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.font().setFontSize(11);
        style.setBorder(topEdge, "thin", 2, ArgbColor.fromRgb(128, 0, 0).getArgb(), 0.0);
        style.setBorder(leftEdge, "thick", 2, ArgbColor.fromRgb(128, 0, 0).getArgb(), 0.0);
        style.setBorder(outlineEdge, "thin", 2, ArgbColor.fromRgb(128, 0, 0).getArgb(), 0.0);
        return style;
    }

    /**
     * Thin black bottomEdge, leftEdge and outlineEdge borders, as in thinRightTopLeftEdges.
     */
    static WorkbookCellStyle thinRightTopBottomFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setBorder(bottomEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(leftEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(outlineEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * Bold font, alignment 7, and one "thick" outlineEdge border in fromRgb(102, 102, 153).
     */
    static WorkbookCellStyle boldThickFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.setAlignment(7);
        style.setBorder(outlineEdge, "thick", 2, ArgbColor.fromRgb(102, 102, 153).getArgb(), 0.0);
        return style;
    }

    /**
     * Bold white font on a pattern-1 fill in fromRgb(51, 51, 51), with no size, alignment or
     * border calls.
     */
    static WorkbookCellStyle darkGrayHeaderFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.font().setFontColor(ArgbColor.white());
        style.setFillPattern(1);
        style.setFillColor(ArgbColor.fromRgb(51, 51, 51));
        return style;
    }

    /**
     * Bold, size-11, white font, black pattern-1 fill, alignment 8: the same six calls as
     * boldAlignedEightWhite and boldAlignedElevenFormat, each written out separately.
     */
    static WorkbookCellStyle boldAlignedEightFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.font().setFontSize(11);
        style.font().setFontColor(ArgbColor.white());
        style.setFillPattern(1);
        style.setFillColor(ArgbColor.black());
        style.setAlignment(8);
        return style;
    }

    /**
     * No bold call; thin black borders on topEdge and leftEdge only.
     */
    static WorkbookCellStyle thinTopBottomBoldFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setBorder(topEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(leftEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * Bold, size-12 font, rotation 90, and thin leftEdge and outlineEdge borders in fromRgb(128,
     * 0, 0).
     */
    static WorkbookCellStyle rotatedRedFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.font().setFontSize(12);
        style.setRotation(90);
        style.setBorder(leftEdge, "thin", 2, ArgbColor.fromRgb(128, 0, 0).getArgb(), 0.0);
        style.setBorder(outlineEdge, "thin", 2, ArgbColor.fromRgb(128, 0, 0).getArgb(), 0.0);
        return style;
    }

    /**
     * Thin black topEdge, leftEdge and outlineEdge borders; bottomEdge is not set.
     */
    static WorkbookCellStyle thinTopBottomLeftFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setBorder(topEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(leftEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(outlineEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * Bold font in fromRgb(51, 51, 153) and alignment 7; purpleAlignedFormat is the same without
     * the alignment.
     */
    static WorkbookCellStyle purpleSevenFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.font().setFontColor(ArgbColor.fromRgb(51, 51, 153));
        style.setAlignment(7);
        return style;
    }

    /**
     * darkGrayHeaderFormat's four calls followed by setAlignment(8).
     */
    static WorkbookCellStyle darkGrayEightFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.font().setFontColor(ArgbColor.white());
        style.setFillPattern(1);
        style.setFillColor(ArgbColor.fromRgb(51, 51, 51));
        style.setAlignment(8);
        return style;
    }

    /**
     * Bold, size-16 font and alignment 7; boldSixteenAlt drops the alignment.
     */
    static WorkbookCellStyle boldSixteenFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.font().setFontSize(16);
        style.setAlignment(7);
        return style;
    }

    /**
     * "medium" black borders on topEdge, then bottomEdge.
     */
    static WorkbookCellStyle mediumTopBottomEdges(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setBorder(topEdge, "medium", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(bottomEdge, "medium", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * Thin topEdge and bottomEdge borders in fromRgb(128, 0, 0), with alignment 7 set after the
     * borders. redThinBoxFormat has the two borders without the alignment.
     */
    static WorkbookCellStyle redThinTopFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setBorder(topEdge, "thin", 2, ArgbColor.fromRgb(128, 0, 0).getArgb(), 0.0);
        style.setBorder(bottomEdge, "thin", 2, ArgbColor.fromRgb(128, 0, 0).getArgb(), 0.0);
        style.setAlignment(7);
        return style;
    }

    /**
     * A written-out copy of the four thin black borders.
     */
    static WorkbookCellStyle thinAllEdgesAlt(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setBorder(topEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(bottomEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(leftEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(outlineEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * Bold font in fromRgb(51, 51, 153), with no alignment call.
     */
    static WorkbookCellStyle purpleAlignedFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.font().setFontColor(ArgbColor.fromRgb(51, 51, 153));
        return style;
    }

    /**
     * Bold white font on a pattern-1 fill in fromRgb(102, 102, 153), with no font size call;
     * lavenderHeaderFormat adds size 11 to the same calls.
     */
    static WorkbookCellStyle purpleHeaderFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.font().setFontColor(ArgbColor.white());
        style.setFillPattern(1);
        style.setFillColor(ArgbColor.fromRgb(102, 102, 153));
        return style;
    }

    /**
     * Bold, size-16 font only.
     */
    static WorkbookCellStyle boldSixteenAlt(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.font().setFontSize(16);
        return style;
    }

    /**
     * Bold font, thin black topEdge, "thick" black leftEdge and thin black outlineEdge.
     */
    static WorkbookCellStyle boldTopMixedFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.setBorder(topEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(leftEdge, "thick", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(outlineEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * One thin black topEdge border.
     */
    static WorkbookCellStyle thinTopFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setBorder(topEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * A single thin black outlineEdge border, as in thinLeftEdge.
     */
    static WorkbookCellStyle thinLeftAlt(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setBorder(outlineEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * Bold font in fromRgb(102, 102, 153) with alignment 7; purpleBoldFormat drops the alignment.
     */
    static WorkbookCellStyle purpleSevenAlt(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.font().setFontColor(ArgbColor.fromRgb(102, 102, 153));
        style.setAlignment(7);
        return style;
    }

    /**
     * Bold font with thin black leftEdge and outlineEdge borders. thinDelegateFormat and
     * thinDottedBottomFormat make the same three calls.
     */
    static WorkbookCellStyle boldThinPairFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.setBorder(leftEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(outlineEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * Bold white font, alignment 7, pattern-1 fill in fromRgb(128, 128, 0), and outlineEdge set to
     * "none". noneLeftGrayFormat is identical except for alignment 5.
     */
    static WorkbookCellStyle noneLeftGreenFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.font().setFontColor(ArgbColor.white());
        style.setAlignment(7);
        style.setFillPattern(1);
        style.setFillColor(ArgbColor.fromRgb(128, 128, 0));
        style.setBorder(outlineEdge, "none", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * One setBorder call on outlineEdge with the style name "none".
     */
    static WorkbookCellStyle noneLeftOnly(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setBorder(outlineEdge, "none", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * One thin topEdge border in fromRgb(128, 0, 0); redThinTopAlt makes the same call.
     */
    static WorkbookCellStyle redThinBottomFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setBorder(topEdge, "thin", 2, ArgbColor.fromRgb(128, 0, 0).getArgb(), 0.0);
        return style;
    }

    /**
     * A written-out copy of the four thin black borders.
     */
    static WorkbookCellStyle allEdgesThinThird(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setBorder(topEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(bottomEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(leftEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(outlineEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * Bold font in fromRgb(102, 102, 153).
     */
    static WorkbookCellStyle purpleBoldFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.font().setFontColor(ArgbColor.fromRgb(102, 102, 153));
        return style;
    }

    /**
     * Bold font in fromRgb(128, 128, 128) with "dashed" borders on leftEdge and outlineEdge. The
     * border colour is ArgbColor.black(), not the font's triple.
     */
    static WorkbookCellStyle dashedGrayFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.font().setFontColor(ArgbColor.fromRgb(128, 128, 128));
        style.setBorder(leftEdge, "dashed", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(outlineEdge, "dashed", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * Alignment 7 and a "hair" outlineEdge border in fromRgb(128, 128, 0).
     */
    static WorkbookCellStyle hairGreenFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setAlignment(7);
        style.setBorder(outlineEdge, "hair", 2, ArgbColor.fromRgb(128, 128, 0).getArgb(), 0.0);
        return style;
    }

    /**
     * Four thin borders in fromRgb(128, 128, 128) on top, bottom, left and outline.
     * grayMixedFormat differs only in using black for bottomEdge.
     */
    static WorkbookCellStyle grayAllEdgesFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setBorder(topEdge, "thin", 2, ArgbColor.fromRgb(128, 128, 128).getArgb(), 0.0);
        style.setBorder(bottomEdge, "thin", 2, ArgbColor.fromRgb(128, 128, 128).getArgb(), 0.0);
        style.setBorder(leftEdge, "thin", 2, ArgbColor.fromRgb(128, 128, 128).getArgb(), 0.0);
        style.setBorder(outlineEdge, "thin", 2, ArgbColor.fromRgb(128, 128, 128).getArgb(), 0.0);
        return style;
    }

    /**
     * One "dotted" topEdge border in fromRgb(128, 0, 0).
     */
    static WorkbookCellStyle dottedRedBottomFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setBorder(topEdge, "dotted", 2, ArgbColor.fromRgb(128, 0, 0).getArgb(), 0.0);
        return style;
    }

    /**
     * The shared four-border preset. Methods such as defaultThinAllEdges, boldOnlyAlt2 and
     * thinAllEdgesEighth return its result directly, so a change here reaches them, while the
     * written-out copies elsewhere keep their own calls.
     */
    static WorkbookCellStyle allEdgesThinDefault(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setBorder(topEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(bottomEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(leftEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(outlineEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * The same five calls as lavenderHeaderFormat.
     */
    static WorkbookCellStyle purpleHeaderAlt(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.font().setFontSize(11);
        style.font().setFontColor(ArgbColor.white());
        style.setFillPattern(1);
        style.setFillColor(ArgbColor.fromRgb(102, 102, 153));
        return style;
    }

    /**
     * Bold white font, alignment 7, and a pattern-1 fill in fromRgb(102, 102, 153).
     */
    static WorkbookCellStyle purpleSevenBold(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.font().setFontColor(ArgbColor.white());
        style.setAlignment(7);
        style.setFillPattern(1);
        style.setFillColor(ArgbColor.fromRgb(102, 102, 153));
        return style;
    }

    /**
     * Alignment 5 where noneLeftGreenFormat uses 7. Both use the fill fromRgb(128, 128, 0) and a
     * "none" outlineEdge.
     */
    static WorkbookCellStyle noneLeftGrayFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.font().setFontColor(ArgbColor.white());
        style.setAlignment(5);
        style.setFillPattern(1);
        style.setFillColor(ArgbColor.fromRgb(128, 128, 0));
        style.setBorder(outlineEdge, "none", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * A written-out copy of the four thin black borders.
     */
    static WorkbookCellStyle allEdgesThinSecond(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setBorder(topEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(bottomEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(leftEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(outlineEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * One "hair" topEdge border in fromRgb(128, 0, 0).
     */
    static WorkbookCellStyle hairRedFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setBorder(topEdge, "hair", 2, ArgbColor.fromRgb(128, 0, 0).getArgb(), 0.0);
        return style;
    }

    /**
     * Bold white font on a black pattern-1 fill; whiteAlignedDelegate forwards here.
     */
    static WorkbookCellStyle boldAlignedWhiteFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.font().setFontColor(ArgbColor.white());
        style.setFillPattern(1);
        style.setFillColor(ArgbColor.black());
        return style;
    }

    /**
     * Returns allEdgesThinDefault's new style.
     */
    static WorkbookCellStyle allEdgesThinDelegate(Workbook3 workbook) {
        return allEdgesThinDefault(workbook);
    }

    /**
     * Bold font and alignment 7; boldOnlyAlt3 makes the same two calls.
     */
    static WorkbookCellStyle boldSevenFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.setAlignment(7);
        return style;
    }

    /**
     * Bold font, alignment 7, and a "medium" black outlineEdge border; boldFiveMediumFormat uses
     * alignment 5 instead.
     */
    static WorkbookCellStyle boldSevenMediumFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.setAlignment(7);
        style.setBorder(outlineEdge, "medium", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * Thin borders on top, left and outline in fromRgb(128, 128, 128), with bottomEdge in black.
     */
    static WorkbookCellStyle grayMixedFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setBorder(topEdge, "thin", 2, ArgbColor.fromRgb(128, 128, 128).getArgb(), 0.0);
        style.setBorder(bottomEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(leftEdge, "thin", 2, ArgbColor.fromRgb(128, 128, 128).getArgb(), 0.0);
        style.setBorder(outlineEdge, "thin", 2, ArgbColor.fromRgb(128, 128, 128).getArgb(), 0.0);
        return style;
    }

    /**
     * Thin black topEdge then bottomEdge.
     */
    static WorkbookCellStyle thinTopBottomThird(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setBorder(topEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(bottomEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * Bold white font, black pattern-1 fill and alignment 8, with no size call; boldWhiteAlias
     * forwards here.
     */
    static WorkbookCellStyle boldEightFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.font().setFontColor(ArgbColor.white());
        style.setFillPattern(1);
        style.setFillColor(ArgbColor.black());
        style.setAlignment(8);
        return style;
    }

    /**
     * Forwards to boldAlignedWhiteFormat, so the result gets no alignment call.
     */
    static WorkbookCellStyle whiteAlignedDelegate(Workbook3 workbook) {
        return boldAlignedWhiteFormat(workbook);
    }

    /**
     * Bold font in fromRgb(128, 128, 128) with alignment 7; boldCenterGrayFormat repeats the same
     * three calls.
     */
    static WorkbookCellStyle boldGrayFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.font().setFontColor(ArgbColor.fromRgb(128, 128, 128));
        style.setAlignment(7);
        return style;
    }

    /**
     * Bold font, alignment 5 and a "medium" black outlineEdge border.
     */
    static WorkbookCellStyle boldFiveMediumFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.setAlignment(5);
        style.setBorder(outlineEdge, "medium", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * Thin borders in fromRgb(128, 128, 128) on top, bottom and left; outlineEdge is not set.
     */
    static WorkbookCellStyle grayThreeEdgesFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setBorder(topEdge, "thin", 2, ArgbColor.fromRgb(128, 128, 128).getArgb(), 0.0);
        style.setBorder(bottomEdge, "thin", 2, ArgbColor.fromRgb(128, 128, 128).getArgb(), 0.0);
        style.setBorder(leftEdge, "thin", 2, ArgbColor.fromRgb(128, 128, 128).getArgb(), 0.0);
        return style;
    }

    /**
     * A written-out copy of the four thin black borders.
     */
    static WorkbookCellStyle allEdgesThinFourth(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setBorder(topEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(bottomEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(leftEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(outlineEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * Bold, size-11 font, alignment 7 and a thin black outlineEdge border; alignedDelegateFormat
     * forwards here.
     */
    static WorkbookCellStyle boldSevenThinFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.font().setFontSize(11);
        style.setAlignment(7);
        style.setBorder(outlineEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * Forwards to boldEightFormat.
     */
    static WorkbookCellStyle boldWhiteAlias(Workbook3 workbook) {
        return boldEightFormat(workbook);
    }

    /**
     * Bold font in fromRgb(128, 128, 128); boldGrayCenterFormat is identical.
     */
    static WorkbookCellStyle boldGrayAlt(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.font().setFontColor(ArgbColor.fromRgb(128, 128, 128));
        return style;
    }

    /**
     * Font colour fromRgb(128, 128, 0) and alignment 7, with no rotation or bold call.
     */
    static WorkbookCellStyle rightGrayRotatedFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setFontColor(ArgbColor.fromRgb(128, 128, 0));
        style.setAlignment(7);
        return style;
    }

    /**
     * Thin black outlineEdge, then bottomEdge.
     */
    static WorkbookCellStyle leftCEdgesFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setBorder(outlineEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(bottomEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * Sets the bold flag only.
     */
    static WorkbookCellStyle boldOnlyThird(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        return style;
    }

    /**
     * Returns boldSevenThinFormat's style.
     */
    static WorkbookCellStyle alignedDelegateFormat(Workbook3 workbook) {
        return boldSevenThinFormat(workbook);
    }

    /**
     * Bold font on a pattern-1 fill in fromRgb(192, 192, 192); boldWrapAlignedFormat is identical.
     */
    static WorkbookCellStyle boldAlignedGrayFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.setFillPattern(1);
        style.setFillColor(ArgbColor.fromRgb(192, 192, 192));
        return style;
    }

    /**
     * Font colour fromRgb(128, 128, 128) and alignment 7, without bold.
     */
    static WorkbookCellStyle grayRightSevenFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setFontColor(ArgbColor.fromRgb(128, 128, 128));
        style.setAlignment(7);
        return style;
    }

    /**
     * Font colour fromRgb(128, 128, 0) and a "hair" bottomEdge border in the same colour; no
     * rotation call.
     */
    static WorkbookCellStyle greenRotatedFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setFontColor(ArgbColor.fromRgb(128, 128, 0));
        style.setBorder(bottomEdge, "hair", 2, ArgbColor.fromRgb(128, 128, 0).getArgb(), 0.0);
        return style;
    }

    /**
     * Bold font, a thin leftEdge border in fromRgb(128, 128, 128), and a pattern-1 fill in
     * fromRgb(128, 128, 0); no dashed style name is passed.
     */
    static WorkbookCellStyle boldDashedGrayFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.setBorder(leftEdge, "thin", 2, ArgbColor.fromRgb(128, 128, 128).getArgb(), 0.0);
        style.setFillPattern(1);
        style.setFillColor(ArgbColor.fromRgb(128, 128, 0));
        return style;
    }

    /**
     * Bold font with thin black bottomEdge, leftEdge and outlineEdge borders.
     */
    static WorkbookCellStyle boldCTopFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.setBorder(bottomEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(leftEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(outlineEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * A single setAlignment(5) call.
     */
    static WorkbookCellStyle fiveRightFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setAlignment(5);
        return style;
    }

    /**
     * Bold font and a thin black leftEdge border.
     */
    static WorkbookCellStyle boldDashedAlt(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.setBorder(leftEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * Font colour fromRgb(128, 128, 128) only, with no alignment.
     */
    static WorkbookCellStyle grayRightFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setFontColor(ArgbColor.fromRgb(128, 128, 128));
        return style;
    }

    /**
     * The same six calls as brownAlignedFormat.
     */
    static WorkbookCellStyle boldBlackGreenFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.font().setFontSize(11);
        style.font().setFontColor(ArgbColor.white());
        style.setFillPattern(1);
        style.setFillColor(ArgbColor.black());
        style.setBorder(topEdge, "none", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * Thin black bottomEdge, leftEdge and outlineEdge.
     */
    static WorkbookCellStyle thinCTopRightFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setBorder(bottomEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(leftEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(outlineEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * Bold font in fromRgb(128, 128, 0) on a pattern-1 fill in fromRgb(51, 51, 0).
     */
    static WorkbookCellStyle boldBrownFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.font().setFontColor(ArgbColor.fromRgb(128, 128, 0));
        style.setFillPattern(1);
        style.setFillColor(ArgbColor.fromRgb(51, 51, 0));
        return style;
    }

    /**
     * Bold font and a thin black outlineEdge border.
     */
    static WorkbookCellStyle boldThinLeftFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.setBorder(outlineEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * Size-11 font without bold, and alignment 7; no colour or fill call.
     */
    static WorkbookCellStyle sevenGrayFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setFontSize(11);
        style.setAlignment(7);
        return style;
    }

    /**
     * Bold font and a "dashed" leftEdge border, both in fromRgb(128, 128, 128).
     */
    static WorkbookCellStyle boldGrayDashedFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.font().setFontColor(ArgbColor.fromRgb(128, 128, 128));
        style.setBorder(leftEdge, "dashed", 2, ArgbColor.fromRgb(128, 128, 128).getArgb(), 0.0);
        return style;
    }

    /**
     * Bold font, a "dashed" black leftEdge and a thin black outlineEdge.
     */
    static WorkbookCellStyle boldDashedBottomFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.setBorder(leftEdge, "dashed", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(outlineEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * One thin topEdge border in fromRgb(128, 128, 0).
     */
    static WorkbookCellStyle greenThinBottomFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setBorder(topEdge, "thin", 2, ArgbColor.fromRgb(128, 128, 0).getArgb(), 0.0);
        return style;
    }

    /**
     * Bold font. Top, bottom and left get "none", and outlineEdge gets thin black. boldNoneCEdges
     * is identical.
     */
    static WorkbookCellStyle noneBoldFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.setBorder(topEdge, "none", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(bottomEdge, "none", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(leftEdge, "none", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(outlineEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * Thin black topEdge then bottomEdge.
     */
    static WorkbookCellStyle thinTopBottomFourth(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setBorder(topEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(bottomEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * Fill only, as in grayFillFormat.
     */
    static WorkbookCellStyle grayAlignedFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setFillPattern(1);
        style.setFillColor(ArgbColor.fromRgb(192, 192, 192));
        return style;
    }

    /**
     * One call, setFontSize(11); no bold flag or alignment is set here.
     */
    static WorkbookCellStyle boldAlignedTwelveFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setFontSize(11);
        return style;
    }

    /**
     * Alignment 7 with a pattern-1 fill in fromRgb(192, 192, 192) and no bold; sevenGrayWrapFormat
     * is identical.
     */
    static WorkbookCellStyle sevenGrayBoldFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setAlignment(7);
        style.setFillPattern(1);
        style.setFillColor(ArgbColor.fromRgb(192, 192, 192));
        return style;
    }

    /**
     * Returns allEdgesThinDefault's style.
     */
    static WorkbookCellStyle defaultDelegateFormat(Workbook3 workbook) {
        return allEdgesThinDefault(workbook);
    }

    /**
     * Thin black bottomEdge and rightEdge (7), one of the few presets that passes rightEdge
     * without the usual four edges.
     */
    static WorkbookCellStyle thinCEdgesFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setBorder(bottomEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(rightEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * Bold font plus thin black borders on five codes: the usual four and diagonalEdge.
     */
    static WorkbookCellStyle boldAllEdgesFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.setBorder(topEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(bottomEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(leftEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(outlineEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(diagonalEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * "none" on topEdge, the same call as noneBottomEdge.
     */
    static WorkbookCellStyle noneBottomOnlyFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setBorder(topEdge, "none", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * Bold font, rotation 90, alignment 7, and the four thin black borders.
     */
    static WorkbookCellStyle boldCenteredSevenFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.setRotation(90);
        style.setAlignment(7);
        style.setBorder(topEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(bottomEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(leftEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(outlineEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * Italic font, alignment 7 and a pattern-1 fill in fromRgb(192, 192, 192); no bold flag and no
     * border.
     */
    static WorkbookCellStyle boldOutlineBrownFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setItalic(true);
        style.setAlignment(7);
        style.setFillPattern(1);
        style.setFillColor(ArgbColor.fromRgb(192, 192, 192));
        return style;
    }

    /**
     * Bold font, alignment 7 and a thin black outlineEdge: boldSevenThinFormat without its size-11
     * call.
     */
    static WorkbookCellStyle boldSevenLeftFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.setAlignment(7);
        style.setBorder(outlineEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * Bold, size-11, white font on a black pattern-1 fill, the same calls as boldAlignedTwoFormat.
     */
    static WorkbookCellStyle boldAlignedGrayOther(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.font().setFontSize(11);
        style.font().setFontColor(ArgbColor.white());
        style.setFillPattern(1);
        style.setFillColor(ArgbColor.black());
        return style;
    }

    /**
     * Three thin black borders when condition is true, none when it is false.
     */
    static WorkbookCellStyle conditionalThreeEdgesBlack(Workbook3 workbook, boolean condition) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        if (condition) {
            style.setBorder(topEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
            style.setBorder(bottomEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
            style.setBorder(leftEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        }
        return style;
    }

    /**
     * "none" on topEdge and leftEdge and thin black on outlineEdge; bottomEdge is untouched.
     */
    static WorkbookCellStyle noneThreeEdgesFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setBorder(topEdge, "none", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(leftEdge, "none", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(outlineEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * A single thin black bottomEdge border, while the other thinTopBottom methods pass topEdge as
     * well.
     */
    static WorkbookCellStyle thinTopBottomFifth(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setBorder(bottomEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * Bold font plus the four thin black borders.
     */
    static WorkbookCellStyle boldAllEdgesAlt(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.setBorder(topEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(bottomEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(leftEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(outlineEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * Alignment 7 with a pattern-1 fill in fromRgb(192, 192, 192).
     */
    static WorkbookCellStyle sevenGrayWrapFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setAlignment(7);
        style.setFillPattern(1);
        style.setFillColor(ArgbColor.fromRgb(192, 192, 192));
        return style;
    }

    /**
     * Sets the bold flag only.
     */
    static WorkbookCellStyle boldOnlyFourth(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        return style;
    }

    /**
     * The same six calls as boldAlignedEightWhite.
     */
    static WorkbookCellStyle boldAlignedElevenFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.font().setFontSize(11);
        style.font().setFontColor(ArgbColor.white());
        style.setFillPattern(1);
        style.setFillColor(ArgbColor.black());
        style.setAlignment(8);
        return style;
    }

    /**
     * White font set before bold, then a black pattern-1 fill, with no alignment;
     * rightAlignedAltDelegate forwards here.
     */
    static WorkbookCellStyle rightAlignedAlt(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setFontColor(ArgbColor.white());
        style.font().setBold(true);
        style.setFillPattern(1);
        style.setFillColor(ArgbColor.black());
        return style;
    }

    /**
     * Bold font in fromRgb(51, 51, 153) on a pattern-1 fill in fromRgb(192, 192, 192).
     */
    static WorkbookCellStyle boldBlueAlignedFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.font().setFontColor(ArgbColor.fromRgb(51, 51, 153));
        style.setFillPattern(1);
        style.setFillColor(ArgbColor.fromRgb(192, 192, 192));
        return style;
    }

    /**
     * White italic font without bold on a pattern-1 fill in fromRgb(51, 51, 51);
     * boldAlignedGrayFour adds alignment 1.
     */
    static WorkbookCellStyle boldAlignedDarkFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setFontColor(ArgbColor.white());
        style.font().setItalic(true);
        style.setFillPattern(1);
        style.setFillColor(ArgbColor.fromRgb(51, 51, 51));
        return style;
    }

    /**
     * A single setAlignment(1) call, as in shrinkOnlyFormat.
     */
    static WorkbookCellStyle sevenOnlyFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setAlignment(1);
        return style;
    }

    /**
     * Bold font, alignment 5 and a pattern-1 fill in fromRgb(192, 192, 192).
     */
    static WorkbookCellStyle boldAlignedFiveFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.setAlignment(5);
        style.setFillPattern(1);
        style.setFillColor(ArgbColor.fromRgb(192, 192, 192));
        return style;
    }

    /**
     * Bold font in fromRgb(128, 128, 128) with alignment 7.
     */
    static WorkbookCellStyle boldCenterGrayFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.font().setFontColor(ArgbColor.fromRgb(128, 128, 128));
        style.setAlignment(7);
        return style;
    }

    /**
     * Bold, size-11, white font on a pattern-1 fill in fromRgb(128, 128, 128).
     */
    static WorkbookCellStyle boldAlignedElevenGray(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.font().setFontSize(11);
        style.font().setFontColor(ArgbColor.white());
        style.setFillPattern(1);
        style.setFillColor(ArgbColor.fromRgb(128, 128, 128));
        return style;
    }

    /**
     * Bold first; condition true adds thin black top, bottom and left borders, as in
     * conditionalThreeEdgesFormat.
     */
    static WorkbookCellStyle conditionalBoldThreeFormat(Workbook3 workbook, boolean condition) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        if (condition) {
            style.setBorder(topEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
            style.setBorder(bottomEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
            style.setBorder(leftEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        }
        return style;
    }

    /**
     * A written-out copy of the four thin black borders.
     */
    static WorkbookCellStyle thinAllEdgesFifth(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setBorder(topEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(bottomEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(leftEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(outlineEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * A single "thick" black topEdge border; no "medium" name is passed.
     */
    static WorkbookCellStyle mediumBottomGroupFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setBorder(topEdge, "thick", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * Thin black topEdge and bottomEdge.
     */
    static WorkbookCellStyle thinCEdgesAlt(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setBorder(topEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(bottomEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * Bold, size-11 font and a thin black outlineEdge border.
     */
    static WorkbookCellStyle boldElevenFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.font().setFontSize(11);
        style.setBorder(outlineEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * Bold font in fromRgb(128, 128, 128), with no alignment.
     */
    static WorkbookCellStyle boldGrayCenterFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.font().setFontColor(ArgbColor.fromRgb(128, 128, 128));
        return style;
    }

    /**
     * Bold font, a pattern-1 fill in fromRgb(192, 192, 192), then a "thick" black topEdge.
     */
    static WorkbookCellStyle boldWrapThinFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.setFillPattern(1);
        style.setFillColor(ArgbColor.fromRgb(192, 192, 192));
        style.setBorder(topEdge, "thick", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * A written-out copy of the four thin black borders.
     */
    static WorkbookCellStyle thinAllEdgesSixth(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setBorder(topEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(bottomEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(leftEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(outlineEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * Bold font plus the four thin black borders.
     */
    static WorkbookCellStyle boldAllEdgesThinFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.setBorder(topEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(bottomEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(leftEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(outlineEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * Bold font with "medium" black leftEdge and outlineEdge borders.
     */
    static WorkbookCellStyle boldMediumBottomFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.setBorder(leftEdge, "medium", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(outlineEdge, "medium", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * Bold font on a pattern-1 fill in fromRgb(128, 128, 0).
     */
    static WorkbookCellStyle boldAlignedRedFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.setFillPattern(1);
        style.setFillColor(ArgbColor.fromRgb(128, 128, 0));
        return style;
    }

    /**
     * White font without bold on a black pattern-1 fill.
     */
    static WorkbookCellStyle boldAlignedGrayTwo(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setFontColor(ArgbColor.white());
        style.setFillPattern(1);
        style.setFillColor(ArgbColor.black());
        return style;
    }

    /**
     * Font colour fromRgb(51, 51, 51) and alignment 7; boldDarkFiveFormat is identical.
     */
    static WorkbookCellStyle boldGrayLeftFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setFontColor(ArgbColor.fromRgb(51, 51, 51));
        style.setAlignment(7);
        return style;
    }

    /**
     * Bold font on a pattern-1 fill in fromRgb(192, 192, 192).
     */
    static WorkbookCellStyle boldWrapAlignedFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.setFillPattern(1);
        style.setFillColor(ArgbColor.fromRgb(192, 192, 192));
        return style;
    }

    /**
     * The borders are black, not a grey triple; three thin borders are set when condition is true.
     */
    static WorkbookCellStyle conditionalThreeEdgesGray(Workbook3 workbook, boolean condition) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        if (condition) {
            style.setBorder(topEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
            style.setBorder(bottomEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
            style.setBorder(leftEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        }
        return style;
    }

    /**
     * Thin black topEdge then bottomEdge.
     */
    static WorkbookCellStyle thinTopBottomSeventh(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setBorder(topEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(bottomEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * A single thin black leftEdge border.
     */
    static WorkbookCellStyle thinTopCEdgesFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setBorder(leftEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * A written-out copy of the four thin black borders.
     */
    static WorkbookCellStyle thinAllEdgesSeventh(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setBorder(topEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(bottomEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(leftEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(outlineEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * Forwards to allEdgesThinDefault.
     */
    static WorkbookCellStyle thinAllEdgesEighth(Workbook3 workbook) {
        return allEdgesThinDefault(workbook);
    }

    /**
     * Font colour fromRgb(51, 51, 51) only, without bold; boldDarkGrayFormat is identical.
     */
    static WorkbookCellStyle boldGrayRightFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setFontColor(ArgbColor.fromRgb(51, 51, 51));
        return style;
    }

    /**
     * White font on a black fill, and a "thick" topEdge in fromRgb(150, 150, 150), the only preset
     * here that uses that triple.
     */
    static WorkbookCellStyle boldAlignedBrownFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setFontColor(ArgbColor.white());
        style.setFillPattern(1);
        style.setFillColor(ArgbColor.black());
        style.setBorder(topEdge, "thick", 2, ArgbColor.fromRgb(150, 150, 150).getArgb(), 0.0);
        return style;
    }

    /**
     * Bold font plus the four thin black borders.
     */
    static WorkbookCellStyle boldAllEdgesNinth(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.setBorder(topEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(bottomEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(leftEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(outlineEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * Bold, size-11 font in fromRgb(51, 51, 153), a pattern-1 fill in fromRgb(192, 192, 192) and a
     * "thick" black outlineEdge; no alignment call.
     */
    static WorkbookCellStyle boldBlueSevenFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.font().setFontColor(ArgbColor.fromRgb(51, 51, 153));
        style.font().setFontSize(11);
        style.setFillPattern(1);
        style.setFillColor(ArgbColor.fromRgb(192, 192, 192));
        style.setBorder(outlineEdge, "thick", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * Thin black topEdge with a "medium" black outlineEdge.
     */
    static WorkbookCellStyle thinMediumTopFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setBorder(topEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(outlineEdge, "medium", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * Thin topEdge and bottomEdge in fromRgb(128, 0, 0).
     */
    static WorkbookCellStyle redThinBoxFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setBorder(topEdge, "thin", 2, ArgbColor.fromRgb(128, 0, 0).getArgb(), 0.0);
        style.setBorder(bottomEdge, "thin", 2, ArgbColor.fromRgb(128, 0, 0).getArgb(), 0.0);
        return style;
    }

    /**
     * A single thin black topEdge border.
     */
    static WorkbookCellStyle thinBottomLeftFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setBorder(topEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * The same four calls as boldAlignedWhiteFormat.
     */
    static WorkbookCellStyle boldAlignedWhiteTwo(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.font().setFontColor(ArgbColor.white());
        style.setFillPattern(1);
        style.setFillColor(ArgbColor.black());
        return style;
    }

    /**
     * Thin black bottomEdge, leftEdge and outlineEdge.
     */
    static WorkbookCellStyle thinCEdgesBottomFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setBorder(bottomEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(leftEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(outlineEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * Three thin black borders when condition is true.
     */
    static WorkbookCellStyle conditionalThreeEdgesBlue(Workbook3 workbook, boolean condition) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        if (condition) {
            style.setBorder(topEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
            style.setBorder(bottomEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
            style.setBorder(leftEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        }
        return style;
    }

    /**
     * Bold, white, size-11 font, a fill in fromRgb(102, 102, 153), a "thick" black outlineEdge,
     * and "none" on diagonalEdge.
     */
    static WorkbookCellStyle boldThickGroupFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.font().setFontColor(ArgbColor.white());
        style.font().setFontSize(11);
        style.setFillPattern(1);
        style.setFillColor(ArgbColor.fromRgb(102, 102, 153));
        style.setBorder(outlineEdge, "thick", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(diagonalEdge, "none", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * A single thin black topEdge border.
     */
    static WorkbookCellStyle thinTopOnlyBottom(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setBorder(topEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * Bold font, a "thick" leftEdge and a thin outlineEdge, both in fromRgb(128, 0, 0).
     */
    static WorkbookCellStyle boldThickRedFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.setBorder(leftEdge, "thick", 2, ArgbColor.fromRgb(128, 0, 0).getArgb(), 0.0);
        style.setBorder(outlineEdge, "thin", 2, ArgbColor.fromRgb(128, 0, 0).getArgb(), 0.0);
        return style;
    }

    /**
     * Bold white font, a thin black outlineEdge, "none" on diagonalEdge, and a fill in fromRgb(51,
     * 51, 51).
     */
    static WorkbookCellStyle boldAlignedNoneFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.font().setFontColor(ArgbColor.white());
        style.setBorder(outlineEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(diagonalEdge, "none", 2, ArgbColor.black().getArgb(), 0.0);
        style.setFillPattern(1);
        style.setFillColor(ArgbColor.fromRgb(51, 51, 51));
        return style;
    }

    /**
     * "thick" black borders on topEdge and leftEdge.
     */
    static WorkbookCellStyle thickBottomDoubleFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setBorder(topEdge, "thick", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(leftEdge, "thick", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * Sets italic, not bold.
     */
    static WorkbookCellStyle boldOnlyFifth(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setItalic(true);
        return style;
    }

    /**
     * Size-9 bold font with alignment 1; boldElevenNineFormat sets the same values with bold
     * first.
     */
    static WorkbookCellStyle boldSevenNineFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setFontSize(9);
        style.font().setBold(true);
        style.setAlignment(1);
        return style;
    }

    /**
     * Bold font, a pattern-1 fill in fromRgb(192, 192, 192), and thin black leftEdge and
     * outlineEdge borders.
     */
    static WorkbookCellStyle boldWhiteThinFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.setFillPattern(1);
        style.setFillColor(ArgbColor.fromRgb(192, 192, 192));
        style.setBorder(leftEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(outlineEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * Bold font and one thin black topEdge border.
     */
    static WorkbookCellStyle thinTopBottomSixth(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.setBorder(topEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * One thin topEdge border in fromRgb(128, 0, 0).
     */
    static WorkbookCellStyle redThinTopAlt(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setBorder(topEdge, "thin", 2, ArgbColor.fromRgb(128, 0, 0).getArgb(), 0.0);
        return style;
    }

    /**
     * Bold font plus thin black bottomEdge, leftEdge and outlineEdge.
     */
    static WorkbookCellStyle boldThinCEdges(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.setBorder(bottomEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(leftEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(outlineEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * Bold, size-11, white font on a black fill. boldHeaderFormat forwards here, and
     * boldAlignedTwoAlt and boldAlignedGrayOther repeat this body.
     */
    static WorkbookCellStyle boldAlignedTwoFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.font().setFontSize(11);
        style.font().setFontColor(ArgbColor.white());
        style.setFillPattern(1);
        style.setFillColor(ArgbColor.black());
        return style;
    }

    /**
     * The same five calls as boldAlignedTwoFormat.
     */
    static WorkbookCellStyle boldAlignedTwoAlt(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.font().setFontSize(11);
        style.font().setFontColor(ArgbColor.white());
        style.setFillPattern(1);
        style.setFillColor(ArgbColor.black());
        return style;
    }

    /**
     * Three thin black borders when condition is true.
     */
    static WorkbookCellStyle conditionalThreeEdgesNavy(Workbook3 workbook, boolean condition) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        if (condition) {
            style.setBorder(topEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
            style.setBorder(bottomEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
            style.setBorder(leftEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        }
        return style;
    }

    /**
     * Thin black leftEdge and outlineEdge; thinRightBottomAlt is identical.
     */
    static WorkbookCellStyle thinRightBottomFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setBorder(leftEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(outlineEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * A single thin black topEdge border.
     */
    static WorkbookCellStyle thinBottomSecond(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setBorder(topEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * A single thin black topEdge border.
     */
    static WorkbookCellStyle thinBottomThird(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setBorder(topEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * Thin black bottomEdge, leftEdge and outlineEdge.
     */
    static WorkbookCellStyle thinCEdgesThird(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setBorder(bottomEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(leftEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(outlineEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * The target of dataCellFormat. A change here reaches that forwarder but not the written-out
     * twins boldAlignedEightFormat and boldAlignedElevenFormat.
     */
    static WorkbookCellStyle boldAlignedEightWhite(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.font().setFontSize(11);
        style.font().setFontColor(ArgbColor.white());
        style.setFillPattern(1);
        style.setFillColor(ArgbColor.black());
        style.setAlignment(8);
        return style;
    }

    /**
     * Forwards to allEdgesThinDefault.
     */
    static WorkbookCellStyle allEdgesThinDelegateTwo(Workbook3 workbook) {
        return allEdgesThinDefault(workbook);
    }

    /**
     * A written-out copy of the four thin black borders.
     */
    static WorkbookCellStyle allEdgesThinSeventh(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setBorder(topEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(bottomEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(leftEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(outlineEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * Bold font in fromRgb(102, 102, 153), a pattern-1 fill in fromRgb(192, 192, 192), a thin
     * topEdge, a "thick" outlineEdge, and "none" on rightEdge and diagonalEdge; all border calls
     * pass black.
     */
    static WorkbookCellStyle boldPurpleThickFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.font().setFontColor(ArgbColor.fromRgb(102, 102, 153));
        style.setFillPattern(1);
        style.setFillColor(ArgbColor.fromRgb(192, 192, 192));
        style.setBorder(topEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(outlineEdge, "thick", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(rightEdge, "none", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(diagonalEdge, "none", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * A written-out copy of the four thin black borders.
     */
    static WorkbookCellStyle allEdgesThinEighth(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setBorder(topEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(bottomEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(leftEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(outlineEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * Thin black topEdge then bottomEdge.
     */
    static WorkbookCellStyle thinTopBottomSeventh2(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setBorder(topEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(bottomEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * Bold font and rotation 90, with no size call.
     */
    static WorkbookCellStyle boldWrapSixteenFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.setRotation(90);
        return style;
    }

    /**
     * Bold, size-11 font, alignment 7 and a fill in fromRgb(255, 255, 204).
     */
    static WorkbookCellStyle boldSevenYellowFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.font().setFontSize(11);
        style.setAlignment(7);
        style.setFillPattern(1);
        style.setFillColor(ArgbColor.fromRgb(255, 255, 204));
        return style;
    }

    /**
     * Forwards to allEdgesThinDefault.
     */
    static WorkbookCellStyle allEdgesThinDelegateThree(Workbook3 workbook) {
        return allEdgesThinDefault(workbook);
    }

    /**
     * "none" on topEdge and leftEdge, and thin black on bottomEdge and outlineEdge.
     */
    static WorkbookCellStyle noneCThinFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setBorder(topEdge, "none", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(bottomEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(leftEdge, "none", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(outlineEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * A written-out copy of the four thin black borders.
     */
    static WorkbookCellStyle allEdgesThinNinth(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setBorder(topEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(bottomEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(leftEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(outlineEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * A single thin black bottomEdge border; thinCFormat is identical.
     */
    static WorkbookCellStyle thinCTopFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setBorder(bottomEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * This is not a forwarder. It sets five thin black borders including rightEdge, with rightEdge
     * set before outlineEdge.
     */
    static WorkbookCellStyle fiveEdgesDelegate(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setBorder(topEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(bottomEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(leftEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(rightEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(outlineEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * "medium" top and bottom, thin left and outline, all in black, then alignment 7.
     */
    static WorkbookCellStyle mediumTopThinFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setBorder(topEdge, "medium", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(bottomEdge, "medium", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(leftEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(outlineEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setAlignment(7);
        return style;
    }

    /**
     * Bold font and alignment 7, as in boldSevenFormat.
     */
    static WorkbookCellStyle boldOnlyAlt3(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.setAlignment(7);
        return style;
    }

    /**
     * Bold, size-11 font in fromRgb(153, 51, 0) with no alignment; boldBrownEightFormat adds
     * alignment 8.
     */
    static WorkbookCellStyle boldBrownSevenFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.font().setFontSize(11);
        style.font().setFontColor(ArgbColor.fromRgb(153, 51, 0));
        return style;
    }

    /**
     * Forwards to rightAlignedAlt.
     */
    static WorkbookCellStyle rightAlignedAltDelegate(Workbook3 workbook) {
        return rightAlignedAlt(workbook);
    }

    /**
     * A written-out copy of the four thin black borders.
     */
    static WorkbookCellStyle allEdgesThinTenth(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setBorder(topEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(bottomEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(leftEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(outlineEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * Bold font; "none" on top, bottom and left, and thin black on outlineEdge.
     */
    static WorkbookCellStyle boldNoneCEdges(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.setBorder(topEdge, "none", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(bottomEdge, "none", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(leftEdge, "none", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(outlineEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * Sets the bold flag only.
     */
    static WorkbookCellStyle boldOnlySixth(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        return style;
    }

    /**
     * Bold font with thin black top, left and outline borders; bottomEdge is not set.
     */
    static WorkbookCellStyle boldThinLeftTopFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.setBorder(topEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(leftEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(outlineEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * Sets the bold flag only.
     */
    static WorkbookCellStyle boldOnlySeventh(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        return style;
    }

    /**
     * boldBrownSevenFormat's calls plus alignment 8.
     */
    static WorkbookCellStyle boldBrownEightFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.font().setFontSize(11);
        style.font().setFontColor(ArgbColor.fromRgb(153, 51, 0));
        style.setAlignment(8);
        return style;
    }

    /**
     * Bold font plus the four thin black borders.
     */
    static WorkbookCellStyle boldAllCEdgesFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.setBorder(topEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(bottomEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(leftEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(outlineEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * A single thin black bottomEdge border.
     */
    static WorkbookCellStyle thinCFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setBorder(bottomEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * Bold font plus six thin black borders, in the order used by sixEdgesThinFormat.
     */
    static WorkbookCellStyle boldSixEdgesFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.setBorder(topEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(bottomEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(leftEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(outlineEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(rightEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(diagonalEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * Bold white font, a "medium" topEdge, thin bottom, left and outline borders all in black,
     * then a black fill.
     */
    static WorkbookCellStyle boldMediumThinAlignedFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.font().setFontColor(ArgbColor.white());
        style.setBorder(topEdge, "medium", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(bottomEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(leftEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(outlineEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setFillPattern(1);
        style.setFillColor(ArgbColor.black());
        return style;
    }

    /**
     * A single "medium" black topEdge border.
     */
    static WorkbookCellStyle mediumBottomOnlyFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setBorder(topEdge, "medium", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * Bold font in fromRgb(51, 51, 51) with alignment 7.
     */
    static WorkbookCellStyle boldDarkSevenFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.font().setFontColor(ArgbColor.fromRgb(51, 51, 51));
        style.setAlignment(7);
        return style;
    }

    /**
     * Bold white font, alignment 7 and a fill in fromRgb(0, 0, 128). boldNavyEightFormat is
     * identical, and boldNavyFiveFormat uses alignment 5.
     */
    static WorkbookCellStyle boldWhiteEightFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.font().setFontColor(ArgbColor.white());
        style.setAlignment(7);
        style.setFillPattern(1);
        style.setFillColor(ArgbColor.fromRgb(0, 0, 128));
        return style;
    }

    /**
     * Sets the bold flag only.
     */
    static WorkbookCellStyle boldOnlyEighth(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        return style;
    }

    /**
     * Thin black bottomEdge, leftEdge and outlineEdge.
     */
    static WorkbookCellStyle thinCEdgesFourth(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setBorder(bottomEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(leftEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(outlineEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * Bold font; "none" on bottomEdge and leftEdge and a thin black outlineEdge, with topEdge
     * untouched. noneCBoldFormat adds alignment 1.
     */
    static WorkbookCellStyle boldNoneCEdgesAlt(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.setBorder(bottomEdge, "none", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(leftEdge, "none", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(outlineEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * Sets the bold flag only.
     */
    static WorkbookCellStyle boldOnlyNinth(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        return style;
    }

    /**
     * Thin black topEdge and bottomEdge.
     */
    static WorkbookCellStyle thinBottomRightTwo(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setBorder(topEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(bottomEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * Bold font in fromRgb(51, 51, 51); no white colour is set.
     */
    static WorkbookCellStyle boldWhiteFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.font().setFontColor(ArgbColor.fromRgb(51, 51, 51));
        return style;
    }

    /**
     * The same calls as boldWhiteEightFormat.
     */
    static WorkbookCellStyle boldNavyEightFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.font().setFontColor(ArgbColor.white());
        style.setAlignment(7);
        style.setFillPattern(1);
        style.setFillColor(ArgbColor.fromRgb(0, 0, 128));
        return style;
    }

    /**
     * Thin black topEdge and bottomEdge.
     */
    static WorkbookCellStyle thinBottomTwo(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setBorder(topEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(bottomEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * Bold font, alignment 1, "none" on leftEdge then bottomEdge, and a thin outlineEdge;
     * diagonalEdge is not passed.
     */
    static WorkbookCellStyle boldNoneDiagonalFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.setAlignment(1);
        style.setBorder(leftEdge, "none", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(bottomEdge, "none", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(outlineEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * Bold font, alignment 1 and the four thin black borders; boldOneSevenFormat is identical.
     */
    static WorkbookCellStyle boldAllEdgesOneFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.setAlignment(1);
        style.setBorder(topEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(bottomEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(leftEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(outlineEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * Pattern-1 fill in fromRgb(192, 192, 192) only.
     */
    static WorkbookCellStyle wrapGrayFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setFillPattern(1);
        style.setFillColor(ArgbColor.fromRgb(192, 192, 192));
        return style;
    }

    /**
     * A written-out copy of the four thin black borders.
     */
    static WorkbookCellStyle allEdgesThinTwelfth(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setBorder(topEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(bottomEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(leftEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(outlineEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * Font colour fromRgb(51, 51, 51) with alignment 7.
     */
    static WorkbookCellStyle boldDarkFiveFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setFontColor(ArgbColor.fromRgb(51, 51, 51));
        style.setAlignment(7);
        return style;
    }

    /**
     * Bold white font, alignment 5 and a fill in fromRgb(0, 0, 128).
     */
    static WorkbookCellStyle boldNavyFiveFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.font().setFontColor(ArgbColor.white());
        style.setAlignment(5);
        style.setFillPattern(1);
        style.setFillColor(ArgbColor.fromRgb(0, 0, 128));
        return style;
    }

    /**
     * One call: "none" on diagonalEdge.
     */
    static WorkbookCellStyle diagonalNoneFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setBorder(diagonalEdge, "none", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * boldSixEdgesFormat's calls with setAlignment(1) between the font call and the borders.
     */
    static WorkbookCellStyle boldSixEdgesAltFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.setAlignment(1);
        style.setBorder(topEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(bottomEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(leftEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(outlineEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(rightEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(diagonalEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * Bold font, a fill in fromRgb(255, 255, 204) and the four thin black borders.
     */
    static WorkbookCellStyle boldYellowPaleFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.setFillPattern(1);
        style.setFillColor(ArgbColor.fromRgb(255, 255, 204));
        style.setBorder(topEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(bottomEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(leftEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(outlineEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * Bold font and a thin black outlineEdge border.
     */
    static WorkbookCellStyle boldThinTopOnlyFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.setBorder(outlineEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * Sets the bold flag only.
     */
    static WorkbookCellStyle boldOnlyTenth(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        return style;
    }

    /**
     * Font colour fromRgb(51, 51, 51) only.
     */
    static WorkbookCellStyle boldDarkGrayFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setFontColor(ArgbColor.fromRgb(51, 51, 51));
        return style;
    }

    /**
     * Bold font, alignment 7 and a thin outlineEdge in fromRgb(153, 51, 0); boldSevenPurpleFormat
     * is identical.
     */
    static WorkbookCellStyle boldSevenGreenFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.setAlignment(7);
        style.setBorder(outlineEdge, "thin", 2, ArgbColor.fromRgb(153, 51, 0).getArgb(), 0.0);
        return style;
    }

    /**
     * White bold font on a black fill; "none" on top and bottom and a thin black outlineEdge.
     */
    static WorkbookCellStyle noneLeftBlackFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setFontColor(ArgbColor.white());
        style.font().setBold(true);
        style.setFillPattern(1);
        style.setFillColor(ArgbColor.black());
        style.setBorder(topEdge, "none", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(bottomEdge, "none", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(outlineEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * Bold font, alignment 1, "none" on bottomEdge and leftEdge, and a thin black outlineEdge.
     */
    static WorkbookCellStyle noneCBoldFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.setAlignment(1);
        style.setBorder(bottomEdge, "none", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(leftEdge, "none", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(outlineEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * Sets both bold and italic, a fill in fromRgb(255, 255, 204), a thin black leftEdge and a
     * "thick" black outlineEdge.
     */
    static WorkbookCellStyle boldPaleYellowFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.font().setItalic(true);
        style.setFillPattern(1);
        style.setFillColor(ArgbColor.fromRgb(255, 255, 204));
        style.setBorder(leftEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(outlineEdge, "thick", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * The same four calls as boldAlignedWhiteFormat.
     */
    static WorkbookCellStyle boldAlignedWhiteAlt(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.font().setFontColor(ArgbColor.white());
        style.setFillPattern(1);
        style.setFillColor(ArgbColor.black());
        return style;
    }

    /**
     * Bold font plus the four thin black borders.
     */
    static WorkbookCellStyle boldAllEdgesTwo(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.setBorder(topEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(bottomEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(leftEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(outlineEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * Bold, size-11 font with a "thick" black outlineEdge.
     */
    static WorkbookCellStyle boldThickTopFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.font().setFontSize(11);
        style.setBorder(outlineEdge, "thick", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * The same calls as boldSevenGreenFormat.
     */
    static WorkbookCellStyle boldSevenPurpleFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.setAlignment(7);
        style.setBorder(outlineEdge, "thin", 2, ArgbColor.fromRgb(153, 51, 0).getArgb(), 0.0);
        return style;
    }

    /**
     * This is not a forwarder: it sets a bold font with thin black leftEdge and outlineEdge
     * borders.
     */
    static WorkbookCellStyle thinDelegateFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.setBorder(leftEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(outlineEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * Bold font, alignment 1 and the four thin black borders.
     */
    static WorkbookCellStyle boldOneSevenFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.setAlignment(1);
        style.setBorder(topEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(bottomEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(leftEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(outlineEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * No dotted border is passed; a bold font with thin black leftEdge and outlineEdge borders.
     */
    static WorkbookCellStyle thinDottedBottomFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.setBorder(leftEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(outlineEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * Bold font, a thin black outlineEdge, then a pattern-1 fill in fromRgb(192, 192, 192).
     */
    static WorkbookCellStyle boldThinGreyLeft(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.setBorder(outlineEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setFillPattern(1);
        style.setFillColor(ArgbColor.fromRgb(192, 192, 192));
        return style;
    }

    /**
     * Bold font plus a thin black outlineEdge border.
     */
    static WorkbookCellStyle boldOnlyEleventh(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.setBorder(outlineEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * Thin black topEdge and bottomEdge.
     */
    static WorkbookCellStyle thinBottomCFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setBorder(topEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(bottomEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * Bold white font, alignment 5, a fill in fromRgb(128, 128, 128), and "none" on outlineEdge.
     */
    static WorkbookCellStyle boldNoneGrayFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.font().setFontColor(ArgbColor.white());
        style.setAlignment(5);
        style.setFillPattern(1);
        style.setFillColor(ArgbColor.fromRgb(128, 128, 128));
        style.setBorder(outlineEdge, "none", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * Thin black leftEdge and outlineEdge, as in thinRightBottomFormat.
     */
    static WorkbookCellStyle thinRightBottomAlt(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setBorder(leftEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(outlineEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * Bold, size-11 font only.
     */
    static WorkbookCellStyle boldElevenOnly(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.font().setFontSize(11);
        return style;
    }

    /**
     * A thin black border on diagonalEdge; no "hair" name or non-black colour is passed.
     */
    static WorkbookCellStyle hairPinkFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setBorder(diagonalEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * Bold font plus thin black bottomEdge, leftEdge and outlineEdge.
     */
    static WorkbookCellStyle boldCEdgesFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.setBorder(bottomEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(leftEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(outlineEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * Bold font in fromRgb(255, 204, 0) on a black pattern-1 fill.
     */
    static WorkbookCellStyle boldWhiteAlignedFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.font().setFontColor(ArgbColor.fromRgb(255, 204, 0));
        style.setFillPattern(1);
        style.setFillColor(ArgbColor.black());
        return style;
    }

    /**
     * Bold, size-11 font on a fill in fromRgb(255, 255, 204).
     */
    static WorkbookCellStyle boldYellowElevenFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.font().setFontSize(11);
        style.setFillPattern(1);
        style.setFillColor(ArgbColor.fromRgb(255, 255, 204));
        return style;
    }

    /**
     * Bold font in fromRgb(0, 0, 128), alignment 7, and a "thick" outlineEdge in fromRgb(51, 51,
     * 153).
     */
    static WorkbookCellStyle boldNavySevenFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.font().setFontColor(ArgbColor.fromRgb(0, 0, 128));
        style.setAlignment(7);
        style.setBorder(outlineEdge, "thick", 2, ArgbColor.fromRgb(51, 51, 153).getArgb(), 0.0);
        return style;
    }

    /**
     * "none" on topEdge, bottomEdge and diagonalEdge.
     */
    static WorkbookCellStyle noneCEdgesFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setBorder(topEdge, "none", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(bottomEdge, "none", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(diagonalEdge, "none", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * Bold font and a "medium" black outlineEdge border.
     */
    static WorkbookCellStyle boldMediumLeftFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.setBorder(outlineEdge, "medium", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * Bold font, a fill in fromRgb(255, 255, 204), a thin leftEdge, a "thick" outlineEdge and
     * "none" on diagonalEdge, all in black.
     */
    static WorkbookCellStyle boldYellowWrapFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.setFillPattern(1);
        style.setFillColor(ArgbColor.fromRgb(255, 255, 204));
        style.setBorder(leftEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(outlineEdge, "thick", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(diagonalEdge, "none", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * Thin black bottomEdge, leftEdge and outlineEdge.
     */
    static WorkbookCellStyle thinCEdgesFifth(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setBorder(bottomEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(leftEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(outlineEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * A written-out copy of the four thin black borders.
     */
    static WorkbookCellStyle allEdgesThinThirteenth(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setBorder(topEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(bottomEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(leftEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(outlineEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * Sets the bold flag only.
     */
    static WorkbookCellStyle boldOnlyTwelfth(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        return style;
    }

    /**
     * Bold font in fromRgb(0, 0, 128); no white colour is set.
     */
    static WorkbookCellStyle boldNavyWhiteFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.font().setFontColor(ArgbColor.fromRgb(0, 0, 128));
        return style;
    }

    /**
     * A written-out copy of the four thin black borders.
     */
    static WorkbookCellStyle allEdgesThinFourteenth(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setBorder(topEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(bottomEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(leftEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(outlineEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * A single "medium" black outlineEdge border.
     */
    static WorkbookCellStyle mediumLeftOnlyFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setBorder(outlineEdge, "medium", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * Sets the bold flag only.
     */
    static WorkbookCellStyle boldAlignedOnly(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        return style;
    }

    /**
     * Bold font, alignment 1 and a thin black outlineEdge.
     */
    static WorkbookCellStyle boldSevenThinLeft(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.setAlignment(1);
        style.setBorder(outlineEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * Thin black topEdge and bottomEdge.
     */
    static WorkbookCellStyle thinCEdgesSixth(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setBorder(topEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(bottomEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * Bold font, with the font colour and a thin outlineEdge both in fromRgb(51, 51, 51).
     */
    static WorkbookCellStyle boldGrayThinLeft(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.font().setFontColor(ArgbColor.fromRgb(51, 51, 51));
        style.setBorder(outlineEdge, "thin", 2, ArgbColor.fromRgb(51, 51, 51).getArgb(), 0.0);
        return style;
    }

    /**
     * No bold call. Font colour fromRgb(0, 0, 128), alignment 7, and a "dashed" topEdge in the
     * same colour. boldNavyDashedAlt uses bottomEdge and no alignment.
     */
    static WorkbookCellStyle boldNavyDashedFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setFontColor(ArgbColor.fromRgb(0, 0, 128));
        style.setAlignment(7);
        style.setBorder(topEdge, "dashed", 2, ArgbColor.fromRgb(0, 0, 128).getArgb(), 0.0);
        return style;
    }

    /**
     * Bold font plus the four thin black borders.
     */
    static WorkbookCellStyle boldAllEdgesThree(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.setBorder(topEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(bottomEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(leftEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(outlineEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * Bold white font on a fill in fromRgb(51, 51, 51), the same calls as darkGrayHeaderFormat.
     */
    static WorkbookCellStyle boldAlignedGrayThree(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.font().setFontColor(ArgbColor.white());
        style.setFillPattern(1);
        style.setFillColor(ArgbColor.fromRgb(51, 51, 51));
        return style;
    }

    /**
     * A single thin black topEdge border.
     */
    static WorkbookCellStyle thinLeftBottomFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setBorder(topEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * "medium" black topEdge and bottomEdge, then alignment 1.
     */
    static WorkbookCellStyle mediumCEdgesFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setBorder(topEdge, "medium", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(bottomEdge, "medium", 2, ArgbColor.black().getArgb(), 0.0);
        style.setAlignment(1);
        return style;
    }

    /**
     * Bold, size-9 font with alignment 1.
     */
    static WorkbookCellStyle boldElevenNineFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.font().setFontSize(9);
        style.setAlignment(1);
        return style;
    }

    /**
     * Forwards to allEdgesThinDefault.
     */
    static WorkbookCellStyle allEdgesThinDelegateFour(Workbook3 workbook) {
        return allEdgesThinDefault(workbook);
    }

    /**
     * Font colour fromRgb(0, 0, 128) and a "dashed" bottomEdge in the same colour.
     */
    static WorkbookCellStyle boldNavyDashedAlt(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setFontColor(ArgbColor.fromRgb(0, 0, 128));
        style.setBorder(bottomEdge, "dashed", 2, ArgbColor.fromRgb(0, 0, 128).getArgb(), 0.0);
        return style;
    }

    /**
     * Thin black bottomEdge, leftEdge and outlineEdge.
     */
    static WorkbookCellStyle thinCEdgesSeventh(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setBorder(bottomEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(leftEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(outlineEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * White italic font without bold, alignment 1, and a fill in fromRgb(51, 51, 51).
     */
    static WorkbookCellStyle boldAlignedGrayFour(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setFontColor(ArgbColor.white());
        style.font().setItalic(true);
        style.setAlignment(1);
        style.setFillPattern(1);
        style.setFillColor(ArgbColor.fromRgb(51, 51, 51));
        return style;
    }

    /**
     * Sets the bold flag only.
     */
    static WorkbookCellStyle boldOnlyThirteenth(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        return style;
    }

    /**
     * A "medium" black topEdge and a thin black bottomEdge.
     */
    static WorkbookCellStyle mediumThinLeftFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setBorder(topEdge, "medium", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(bottomEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * Thin black topEdge and bottomEdge.
     */
    static WorkbookCellStyle thinBottomRightThree(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setBorder(topEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(bottomEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * thickOutlineFormat's calls without its setAlignment(8).
     */
    static WorkbookCellStyle boldThickBottomAlt(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.font().setFontSize(11);
        style.font().setFontColor(ArgbColor.white());
        style.setFillPattern(1);
        style.setFillColor(ArgbColor.black());
        style.setBorder(outlineEdge, "thick", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }

    /**
     * Bold, size-11 font in fromRgb(0, 0, 128), with four "thick" borders in fromRgb(128, 128,
     * 128).
     */
    static WorkbookCellStyle boldThickGrayFormat(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.font().setBold(true);
        style.font().setFontSize(11);
        style.font().setFontColor(ArgbColor.fromRgb(0, 0, 128));
        style.setBorder(topEdge, "thick", 2, ArgbColor.fromRgb(128, 128, 128).getArgb(), 0.0);
        style.setBorder(bottomEdge, "thick", 2, ArgbColor.fromRgb(128, 128, 128).getArgb(), 0.0);
        style.setBorder(leftEdge, "thick", 2, ArgbColor.fromRgb(128, 128, 128).getArgb(), 0.0);
        style.setBorder(outlineEdge, "thick", 2, ArgbColor.fromRgb(128, 128, 128).getArgb(), 0.0);
        return style;
    }

    /**
     * Thin black bottomEdge, leftEdge and outlineEdge, as in thinCEdgesSeventh.
     */
    static WorkbookCellStyle thinCEdgesEighth(Workbook3 workbook) {
        WorkbookCellStyle style = new WorkbookCellStyle(workbook);
        style.setBorder(bottomEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(leftEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        style.setBorder(outlineEdge, "thin", 2, ArgbColor.black().getArgb(), 0.0);
        return style;
    }
}
