/*
 * Turns drawing shapes from a sheet into ShapeStyle2 render properties and hands them to the
 * renderer for drawing (drawElement), measuring (measureElement, toFillResult) or outer bounds
 * (extractTextMetrics, toBrush). Each entry point creates a ShapeStyle2 of the kind chosen by
 * mapElementType and calls processShape. processShape sets margins, position and size, runs
 * kind-specific helpers for text runs, line ends, tab stops, list levels and value ranges, and
 * recurses into group children before adding fill, line and arrow settings. It also writes back to
 * the Shape: the dirty and autoFit flags are copied into the style and then cleared, so each flag
 * is seen by one conversion only. The many map functions are pure lookup tables from source codes
 * to renderer codes, each with a fallback for codes it does not list.
 */
package app.sheet;

import geom2.ImageWriter;
import geom2.IntPoint;
import geom2.PlotStyle;
import geom2.Rect;
import geom2.SizeF;
import java.util.ArrayList;
import docx.render.FillResult;
import app.sheet.ByteBufferStream;
import app.sheet.ReadSource;
import app.sheet.StringCodec;

/**
 * Converts shapes into ShapeStyle2 render properties and maps source codes onto renderer codes. Kind
 * 5 shapes bypass conversion and use their formula object.
 */
class ElementConverter {
    /**
     * Packs the two arrow flags of the line format into one mode: both arrows give 3, only a start
     * arrow gives 2, only an end arrow gives 4, and no arrow gives 1. For example, hasStartArrow
     * false and hasEndArrow true fail the first inner test and the second, so the result is 4.
     */
    private static void setLineMode(Shape s, ShapeStyle2 e) {
        e.lineMode = s.getProperties().getLineFormat().hasStartArrow() || s.getProperties().getLineFormat().hasEndArrow() ? s.getProperties().getLineFormat().hasStartArrow() && s.getProperties().getLineFormat().hasEndArrow() ? 3 : s.getProperties().getLineFormat().hasStartArrow() && !s.getProperties().getLineFormat().hasEndArrow() ? 2 : 4 : 1;
    }

    /**
     * Keeps codes 1 and 2 unchanged and maps every other code, including 0 and negatives, to 0;
     * used for the stretch mode of a tiled or stretched fill.
     */
    private static int mapTwoState(int i) {
        if (i != 1) {
            return i != 2 ? 0 : 2;
        }
        return 1;
    }

    /**
     * Builds a fresh tab-stop list on every call, so earlier entries in e.tabStops are discarded.
     * It scans the ten option ids from 327 through 336 in ascending order and adds one AdjustValue
     * for each id the option table holds, storing the id as the height and the option's int value
     * (0 if unreadable) as the width. Ids that are absent are skipped, so the list may hold
     * anywhere from none to ten entries.
     */
    private static void collectTabStops(Shape s, ShapeStyle2 e) {
        e.tabStops = new ItemList11();
        PropertyTable handler = s.getProperties().getOptions();
        for (int i = 327; i < 337; i++) {
            if (handler.contains(i)) {
                int width = handler.getInt(i, 0);
                AdjustValue dim = new AdjustValue();
                dim.setHeight(i);
                dim.setWidth(width);
                BlobBuffer.add(e.tabStops.items, dim);
            }
        }
    }

    /**
     * Keeps codes 1, 2 and 3 unchanged and maps anything else to 0; used for the tile flip mode.
     */
    private static int mapThreeState(int i) {
        return i != 1 ? i != 2 ? i != 3 ? 0 : 3 : 2 : 1;
    }

    /**
     * Rounds the shape rotation to the nearest whole number, with halves rounded away from zero,
     * and stores it as the style angle.
     */
    private static void setRoundedIndent(Shape s, ShapeStyle2 e) {
        // Adding or subtracting 0.5 before the int cast, which truncates toward zero, rounds both
        // signs the same way: 12.5 becomes 13.0 and then 13, and -12.5 becomes -13.0 and then -13,
        // while 12.4 becomes 12.9 and then 12.
        double rotX = s.getRotation() >= 0.0d ? s.getRotation() + 0.5d : s.getRotation() - 0.5d;
        e.setAngle((int) rotX);
    }

    /**
     * Maps tile alignment codes: 3 gives 2, while 4, 5, 6 and 8 pass through unchanged. Codes 0, 1
     * and 2 all give 0, and every other code, including 7 and negatives, gives 7.
     */
    private static int mapAlignment(int i) {
        if (i != 3) {
            if (i != 4) {
                if (i != 5) {
                    if (i != 6) {
                        if (i != 8) {
                            return i != 0 && i != 1 && i != 2 ? 7 : 0;
                        }
                        return 8;
                    }
                    return 6;
                }
                return 5;
            }
            return 4;
        }
        return 2;
    }

    /**
     * Copies title, label, alignment and the italic, bold and strike flags from a new TextAnchor
     * of the shape into a TextOptions, which then replaces the style's text options.
     */
    private static void copyCharacterFormat(Shape s, ShapeStyle2 e) {
        TextAnchor cpr = s.newTextAnchor();
        TextOptions textOptions = new TextOptions();
        textOptions.setTitle(cpr.getTitle());
        textOptions.setLabel(cpr.getLabel());
        textOptions.setAlignment(cpr.getAlignment());
        textOptions.setItalic(cpr.isItalic());
        textOptions.setBold(cpr.isBold());
        textOptions.setStrike(cpr.isStrike());
        // The font size is translated with mapCellSpacing and the indent with mapSymbolCode, so
        // unlisted codes collapse to their fallbacks of 1 and 145.
        textOptions.setFontSize(mapCellSpacing(cpr.getFontSize()));
        textOptions.setIndent(mapSymbolCode(cpr.getIndent()));
        e.setTextOptions(textOptions);
    }

    /**
     * Codes 0, 1, 5 and 7 keep their value, but 2, 3 and 4 are permuted to 4, 2 and 3; every other
     * code, including 6, gives 6. For example, 3 fails the first three tests and returns 2.
     */
    private static int mapUnderlineType(int i) {
        if (i != 0) {
            if (i != 1) {
                if (i != 2) {
                    if (i != 3) {
                        if (i != 4) {
                            if (i != 5) {
                                return i != 7 ? 6 : 7;
                            }
                            return 5;
                        }
                        return 3;
                    }
                    return 2;
                }
                return 4;
            }
            return 1;
        }
        return 0;
    }

    /**
     * Converts the shape's guide entries into a RowList of MeasureState rows, one row per entry.
     * Each row holds one IndexedList per outline node with the mapped level and that node's child
     * points. The row list is only replaced when the shape uses text settings and has at least one
     * entry.
     */
    private static void copyListLevels(Shape s, ShapeStyle2 e) {
        // The cast of getFillSettings() to FormulaShape below relies on this check; other shapes
        // leave the style's row list as it was.
        if (!s.usesTextSettings()) {
            return;
        }
        EntryList2 ai = ((FormulaShape) s.getFillSettings()).ensureGuides();
        RowList rowList = new RowList();
        ArrayList levelItems = new ArrayList();
        // Returning here before setRowList means an empty guide list leaves the previous row list
        // in place rather than installing an empty one.
        if (ai.getCount() == 0) {
            return;
        }
        for (DrawingState listFormat : (Iterable<DrawingState>) ai) {
            MeasureState rl = new MeasureState();
            ArrayList headerRows = new ArrayList();
            if (headerRows.size() > 0) {
                headerRows.clear();
            }
            rl.setReversed(listFormat.visible);
            // A row is marked closed for every level except 4, and reversed follows the entry's
            // visible flag.
            rl.setClosed(listFormat.level != 4);
            for (OutlineNode ll : (Iterable<OutlineNode>) listFormat.getEntries()) {
                IndexedList il = new IndexedList();
                // The outline level goes through mapTabLeader, so levels 0 to 4 keep their value
                // and any other level becomes 5.
                il.setIndexValue(mapTabLeader(ll.getLevel()));
                il.setItems(collectRunPairs(s, ll.getChildren()));
                BlobBuffer.add(headerRows, il);
            }
            rl.setItems(headerRows);
            // The end offset is stored as the width and the start offset as the height.
            rl.setWidth(listFormat.endOffset);
            rl.setHeight(listFormat.startOffset);
            BlobBuffer.add(levelItems, rl);
        }
        rowList.setItems(levelItems);
        e.setRowList(rowList);
    }

    /**
     * Codes 1 to 4 keep their value and any other code becomes 0; used for the line alignment in
     * applyParagraphSpacing.
     */
    private static int mapVerticalAlign(int i) {
        if (i != 1) {
            if (i != 2) {
                if (i != 3) {
                    return i != 4 ? 0 : 4;
                }
                return 3;
            }
            return 2;
        }
        return 1;
    }

    /**
     * Reads the shape through a PropertyBridge and copies its mode, two colours, two show flags,
     * four insets, two paddings and its opacity, offset, skew, scale, rotation and frame-count
     * values into a new ShapeShadowSettings. These settings replace the style's settings, and only
     * kind 30 shapes reach this method.
     */
    private static void copyTextProperties(Shape s, ShapeStyle2 e) {
        PropertyBridge sp = new PropertyBridge(s);
        ShapeShadowSettings settings = new ShapeShadowSettings();
        // The bridge mode is translated by mapShadingKind, so an unknown mode is stored as 1.
        settings.setIndex(mapShadingKind(sp.getMode()));
        settings.setSecondary(sp.getBorderColor());
        settings.setPrimary(sp.getFillColor());
        settings.setEnabled(sp.isShowFirst());
        settings.setActive(sp.isShowSecond());
        settings.setOffset(sp.getInsetLeft());
        settings.setLower(sp.getInsetTop());
        settings.setLevel(sp.getPaddingTop());
        settings.setThreshold(sp.getPaddingBottom());
        settings.setScale(sp.getOpacity());
        settings.setSpan(sp.getOffsetY());
        settings.setRatio(sp.getSkew());
        settings.setGain(sp.getScale());
        settings.setSlope(sp.getOffsetX());
        settings.setBias(sp.getRotation());
        settings.setLimit(sp.getScaleY());
        settings.setUpper(sp.getInsetRight());
        settings.setStep(sp.getInsetBottom());
        settings.setWeight(sp.getFrameCount());
        e.setSettings(settings);
    }

    /**
     * Codes 1 to 5 keep their value and any other code becomes 0; used for the left and after
     * modes in applyParagraphIndents.
     */
    private static int mapHorizontalAlign(int i) {
        if (i != 1) {
            if (i != 2) {
                if (i != 3) {
                    if (i != 4) {
                        return i != 5 ? 0 : 5;
                    }
                    return 4;
                }
                return 3;
            }
            return 2;
        }
        return 1;
    }

    /**
     * Keeps codes 1 and 2 and maps every other code to 0; used for the right and before modes.
     */
    private static int mapSideStyle(int i) {
        if (i != 1) {
            return i != 2 ? 0 : 2;
        }
        return 1;
    }

    /**
     * Keeps codes 1 and 2 and maps every other code to 0; used for the first and hang modes.
     */
    private static int mapSideWidth(int i) {
        if (i != 1) {
            return i != 2 ? 0 : 2;
        }
        return 1;
    }

    /**
     * Keeps codes 1 and 2 and maps every other code to 0; used for a check box's fetched check
     * state.
     */
    private static int mapBreakType(int i) {
        if (i != 1) {
            return i != 2 ? 0 : 2;
        }
        return 1;
    }

    /**
     * Translates a two-colour fill mode code. Codes 2 to 4 add 4 (2 gives 6), 5 to 12 add 5 (12
     * gives 17), 13 gives 9, 14 to 27 add 4, 28 and 29 swap to 33 and 32, 30 to 44 add 4, and 46
     * to 49 add 3 (49 gives 52). Code 45, codes 0 and 1, and anything else fall to the default of
     * 4.
     */
    private static int mapFieldCode(int i) {
        switch (i) {
            case 2:
                return 6;
            case 3:
                return 7;
            case 4:
                return 8;
            case 5:
                return 10;
            case 6:
                return 11;
            case 7:
                return 12;
            case 8:
                return 13;
            case 9:
                return 14;
            case 10:
                return 15;
            case 11:
                return 16;
            case 12:
                return 17;
            case 13:
                return 9;
            case 14:
                return 18;
            case 15:
                return 19;
            case 16:
                return 20;
            case 17:
                return 21;
            case 18:
                return 22;
            case 19:
                return 23;
            case 20:
                return 24;
            case 21:
                return 25;
            case 22:
                return 26;
            case 23:
                return 27;
            case 24:
                return 28;
            case 25:
                return 29;
            case 26:
                return 30;
            case 27:
                return 31;
            case 28:
                return 33;
            case 29:
                return 32;
            case 30:
                return 34;
            case 31:
                return 35;
            case 32:
                return 36;
            case 33:
                return 37;
            case 34:
                return 38;
            case 35:
                return 39;
            case 36:
                return 40;
            case 37:
                return 41;
            case 38:
                return 42;
            case 39:
                return 43;
            case 40:
                return 44;
            case 41:
                return 45;
            case 42:
                return 46;
            case 43:
                return 47;
            case 44:
                return 48;
            case 46:
                return 49;
            case 47:
                return 50;
            case 48:
                return 51;
            case 49:
                return 52;
            default:
                return 4;
        }
    }

    /**
     * Codes 0 and 2 to 6 keep their value; every other code, including 1 and negatives, becomes 1.
     * Used for the character font size.
     */
    private static int mapCellSpacing(int i) {
        if (i != 0) {
            if (i != 2) {
                if (i != 3) {
                    if (i != 4) {
                        if (i != 5) {
                            return i != 6 ? 1 : 6;
                        }
                        return 5;
                    }
                    return 4;
                }
                return 3;
            }
            return 2;
        }
        return 0;
    }

    /**
     * Codes 136 to 144 and 146 to 175 keep their value, and so does 255. Any other code, including
     * 145 itself and everything from 176 to 254, becomes 145. For example, 200 fails every test
     * and the innermost ternary returns 145.
     */
    private static int mapSymbolCode(int i) {
        if (i != 136) {
            if (i != 137) {
                if (i != 138) {
                    if (i != 139) {
                        if (i != 140) {
                            if (i != 141) {
                                if (i != 142) {
                                    if (i != 143) {
                                        if (i != 144) {
                                            if (i != 146) {
                                                if (i != 147) {
                                                    if (i != 148) {
                                                        if (i != 149) {
                                                            if (i != 150) {
                                                                if (i != 151) {
                                                                    if (i != 152) {
                                                                        if (i != 153) {
                                                                            if (i != 154) {
                                                                                if (i != 155) {
                                                                                    if (i != 156) {
                                                                                        if (i != 157) {
                                                                                            if (i != 158) {
                                                                                                if (i != 159) {
                                                                                                    if (i != 160) {
                                                                                                        if (i != 161) {
                                                                                                            if (i != 162) {
                                                                                                                if (i != 163) {
                                                                                                                    if (i != 164) {
                                                                                                                        if (i != 165) {
                                                                                                                            if (i != 166) {
                                                                                                                                if (i != 167) {
                                                                                                                                    if (i != 168) {
                                                                                                                                        if (i != 169) {
                                                                                                                                            if (i != 170) {
                                                                                                                                                if (i != 171) {
                                                                                                                                                    if (i != 172) {
                                                                                                                                                        if (i != 173) {
                                                                                                                                                            if (i != 174) {
                                                                                                                                                                if (i != 175) {
                                                                                                                                                                    return i != 255 ? 145 : 255;
                                                                                                                                                                }
                                                                                                                                                                return 175;
                                                                                                                                                            }
                                                                                                                                                            return 174;
                                                                                                                                                        }
                                                                                                                                                        return 173;
                                                                                                                                                    }
                                                                                                                                                    return 172;
                                                                                                                                                }
                                                                                                                                                return 171;
                                                                                                                                            }
                                                                                                                                            return 170;
                                                                                                                                        }
                                                                                                                                        return 169;
                                                                                                                                    }
                                                                                                                                    return 168;
                                                                                                                                }
                                                                                                                                return 167;
                                                                                                                            }
                                                                                                                            return 166;
                                                                                                                        }
                                                                                                                        return 165;
                                                                                                                    }
                                                                                                                    return 164;
                                                                                                                }
                                                                                                                return 163;
                                                                                                            }
                                                                                                            return 162;
                                                                                                        }
                                                                                                        return 161;
                                                                                                    }
                                                                                                    return 160;
                                                                                                }
                                                                                                return 159;
                                                                                            }
                                                                                            return 158;
                                                                                        }
                                                                                        return 157;
                                                                                    }
                                                                                    return 156;
                                                                                }
                                                                                return 155;
                                                                            }
                                                                            return 154;
                                                                        }
                                                                        return 153;
                                                                    }
                                                                    return 152;
                                                                }
                                                                return 151;
                                                            }
                                                            return 150;
                                                        }
                                                        return 149;
                                                    }
                                                    return 148;
                                                }
                                                return 147;
                                            }
                                            return 146;
                                        }
                                        return 144;
                                    }
                                    return 143;
                                }
                                return 142;
                            }
                            return 141;
                        }
                        return 140;
                    }
                    return 139;
                }
                return 138;
            }
            return 137;
        }
        return 136;
    }

    /**
     * Codes 0 to 4 keep their value; anything else, including negatives, becomes 5.
     */
    private static int mapTabLeader(int i) {
        if (i != 0) {
            if (i != 1) {
                if (i != 2) {
                    if (i != 3) {
                        return i != 4 ? 5 : 4;
                    }
                    return 3;
                }
                return 2;
            }
            return 1;
        }
        return 0;
    }

    /**
     * Codes 0 and 2 to 5 keep their value; any other code, including 1, becomes 1.
     */
    private static int mapShadingKind(int i) {
        if (i != 0) {
            if (i != 2) {
                if (i != 3) {
                    if (i != 4) {
                        return i != 5 ? 1 : 5;
                    }
                    return 4;
                }
                return 3;
            }
            return 2;
        }
        return 0;
    }

    /**
     * Maps 0 to 0, 1 to 2 and 3 to 3; any other code, including 2, becomes 1. Used for the
     * transform frame type in fillBorderStyles.
     */
    static int mapFrameType(int i) {
        if (i != 0) {
            if (i != 1) {
                return i != 3 ? 1 : 3;
            }
            return 2;
        }
        return 0;
    }

    /**
     * Returns one IntPoint per child in index order, built from the child's x and y; an empty
     * child list gives an empty list.
     */
    private static ArrayList collectRunPairs(Shape s, ChildList rs) {
        ArrayList pairs = new ArrayList();
        for (int i = 0; i < rs.getCount(); i++) {
            OutlineEntry sr = rs.get(i);
            BlobBuffer.add(pairs, new IntPoint(sr.getX(), sr.getY()));
        }
        return pairs;
    }

    /**
     * Returns the outer bounds of a shape as the renderer would lay it out, without drawing it.
     */
    static Rect extractTextMetrics(Shape s) throws Exception {
        if (s.getKind() == 5) {
            Chart eb = ((SharedFormula) s).getExpression();
            // The four values are read from the expression's reference resolver and passed as
            // left, top, width and height.
            return new Rect(eb.getReferenceResolver().getLeft(), eb.getReferenceResolver().getTop(), eb.getReferenceResolver().getWidth(), eb.getReferenceResolver().getHeight());
        }
        ShapeStyle2 props = new ShapeStyle2(mapElementType(s.getKind()));
        processShape(s, props);
        // Called before getOuterBounds so that the bounds reflect the properties processShape has
        // just filled in.
        props.updateOuterBoundsIfNeeded();
        return props.getOuterBounds();
    }

    /**
     * Turns a transparency fraction into an alpha byte: alpha = (int)((1 - value) * 255). A value
     * of 0.0 gives 255 and 0.25 gives 191 (191.25 truncated). A value above 1 or below 0 gives an
     * alpha outside 0 to 255.
     */
    private static ArgbColor applyOpacity(double opacity, ArgbColor color) {
        return ArgbColor.withAlpha((int) ((1.0d - opacity) * 255.0d), color);
    }

    /**
     * A colour with alpha 0 is given alpha 255 and keeps its RGB; any other colour is returned
     * unchanged.
     */
    private static ArgbColor opaqueIfClear(ArgbColor c) {
        return c.getAlpha() == 0 ? ArgbColor.withAlpha(255, c) : c;
    }

    /**
     * Creates the render context for a shape on a canvas sized to the style's bounds, using the
     * factory's static graphics type.
     */
    private static RenderContext renderLayout(Shape s, ShapeStyle2 props, ReadSource archive, RenderLimits rdr, ImagePrintOptions result) throws Exception {
        int type = GraphicsFactory.graphicsType;
        SizeF sz = props.getBounds().getSize();
        // Width and height are rounded up, so bounds of 10.2 by 5.0 give an 11 by 5 canvas and no
        // fractional pixel is cut off.
        return GraphicsFactory.create(type, (int) Math.ceil(sz.getWidth()), (int) Math.ceil(sz.getHeight()), rdr, result, archive, props, new FontFallbackMapper());
    }

    /**
     * Records the holder's anchor left and top together with its own width and height as the
     * source rectangle of the style.
     */
    private static void copySectionProps(ObjectHolder od, ShapeStyle2 props) {
        props.setSourceLeft(od.getAnchor().getLeft());
        props.setSourceTop(od.getAnchor().getTop());
        props.setSourceWidth(od.getWidth());
        props.setSourceHeight(od.getHeight());
    }

    /**
     * Copies a text body into the style: the full text, paint and colour, vertical and horizontal
     * alignment, text direction and, when the body has content elements, one TextSegment per
     * element. Null or empty text leaves the style untouched. When there are several elements and
     * all share font and RGB colour, the first run's paint and colour become the style's.
     */
    private static void applyRunText(LineDocument doc, ShapeStyle2 props) throws Exception {
        if (doc.getText() == null || "".equals(doc.getText())) {
            return;
        }
        String text = doc.getText();
        // Run colours are resolved against the text's own workbook (its theme and palette).
        Workbook book = doc.context == null ? null : doc.context.getOwner();
        props.setText(text);
        UndoState ptr = doc.loadContent();
        // The first token gives the default paint and an opaque colour; both may be overwritten by
        // the element loop below.
        ColorInfo style = doc.getFirstToken();
        if (style != null) {
            props.setPaint(createStyle("", style));
            props.setColor(ArgbColor.withAlpha(255, style.getColor().resolve(book)));
        }
        doc.getTailElement();
        // Both alignments go through mapCellVerticalAlign, so 0 and 2 to 9 keep their value and
        // anything else becomes 1.
        props.setVerticalAlign(mapCellVerticalAlign(doc.getTrailingIndent()));
        props.setHorizontalAlign(mapCellVerticalAlign(ptr.getHorizontalAlign()));
        props.setTextDirection(mapTextDirection(ptr.getTextDirection()));
        if (doc.hasContent()) {
            ArrayList tlViewers = doc.getElements(false, true);
            // A single element only updates the paint and returns, so no TextSegment is added and
            // the colour from the first token stays.
            if (tlViewers.size() == 1) {
                Element tlViewer = (Element) tlViewers.get(0);
                // Offset plus length must lie within the text, or substring throws
                // StringIndexOutOfBoundsException.
                String subText = text.substring(tlViewer.getOffset(), tlViewer.getOffset() + tlViewer.getLength());
                props.setPaint(createStyle("", tlViewer.getStyle()));
                return;
            }
            ArgbColor _fillColor = ArgbColor.empty();
            PlotStyle _style = null;
            boolean allUniform = true;
            for (int k = 0; k < tlViewers.size(); k++) {
                Element tlViewer2 = (Element) tlViewers.get(k);
                String subText2 = text.substring(tlViewer2.getOffset(), tlViewer2.getOffset() + tlViewer2.getLength());
                PlotStyle urun = createStyle("", tlViewer2.getStyle());
                // The colour is overwritten on every pass, so when the runs differ the style keeps
                // the last run's colour.
                props.setColor(ArgbColor.withAlpha(255, tlViewer2.getStyle().getColor().resolve(book)));
                if (k == 0) {
                    _fillColor = ArgbColor.withAlpha(255, tlViewer2.getStyle().getColor().resolve(book));
                    _style = urun;
                } else {
                    // A later run clears allUniform if its font differs from the first run's, if
                    // its red, green or blue differs (alpha is ignored), or if it has a visible
                    // effect. The first run is never tested for effects. Once cleared, the flag
                    // stays false.
                    if (allUniform && (!sameFontStyle(_style, urun) || _fillColor.getRed() != tlViewer2.getStyle().getColor().resolve(book).getRed() || _fillColor.getGreen() != tlViewer2.getStyle().getColor().resolve(book).getGreen() || _fillColor.getBlue() != tlViewer2.getStyle().getColor().resolve(book).getBlue()) || hasVisibleEffect(tlViewer2.getStyle())) {
                        allUniform = false;
                    }
                }
                // Every element, uniform or not, adds a segment with its own text, font and opaque
                // colour to the style's text styles.
                TextSegment ru = new TextSegment(subText2, urun, ArgbColor.withAlpha(255, tlViewer2.getStyle().getColor().resolve(book)), 2);
                BlobBuffer.add(props.getTextStyles(), ru);
            }
            // With two runs of the same font and RGB, this restores the first run's paint and
            // colour over the last run's colour set in the loop.
            if (allUniform && tlViewers.size() > 1) {
                props.setPaint(_style);
                props.setColor(_fillColor);
            }
        }
    }

    /**
     * Sets the line settings of the style's timer from a format record. A fill type of 1 marks it
     * single-line and leaves the other line fields unchanged; any other type sets the rule,
     * alignment, width and colour.
     */
    private static void applyParagraphSpacing(StyleRecord sp, ShapeStyle2 props) {
        boolean flag1 = sp.getFillType() == 1;
        props.getTimer().setSingleLine(flag1);
        if (!flag1) {
            props.getTimer().setLineRule(mapUnderlineType(sp.getVerticalAlign()));
            props.getTimer().setAlignment(mapVerticalAlign(sp.getFillMode()));
            // The weight is scaled by getScreenDpi()/72 and rounded half up; at 96 dpi a weight of
            // 0.75 gives 1.0 + 0.5 = 1.5, which truncates to 1.
            props.getTimer().setLineWidth((int) (sp.getWeight() * UnitConverter.getScreenDpi() / 72.0d + 0.5d));
            // Small weights can round to 0, for example 0.25 at 96 dpi gives 0.33 + 0.5, which
            // truncates to 0; the clamp keeps every drawn line at least 1 wide.
            if (props.getTimer().getLineWidth() < 1.0f) {
                props.getTimer().setLineWidth(1.0f);
            }
            props.getTimer().setColor(applyOpacity(sp.getTransparency(), sp.getColor()));
        }
    }

    /**
     * Copies the shape frame's transform into a ShadingBuilder: angle, mode via mapFrameType, stop
     * count via mapDashStyle, and one stop per transform stop in order. A shape without a
     * transform leaves the builder untouched.
     */
    private static void fillBorderStyles(Shape s, ShadingBuilder dst) {
        if (s.getFrame().getTransform() == null) {
            return;
        }
        // Workbook settings are recalculated before any stop colour is resolved against the owner
        // workbook.
        s.getWorkbookSettings().recalculate();
        GradientInfo xfrm = s.getFrame().getTransform();
        dst.setAngle((float) xfrm.getAngle());
        dst.setMode(mapFrameType(xfrm.getFrameType()));
        dst.setStopCount(mapDashStyle(xfrm.getDashType()));
        for (int k = 0; k < xfrm.getStops().getCount(); k++) {
            GradientInfo.Stop gs = xfrm.getStops().get(k);
            ArgbColor color = gs.color.resolve(s.getWorkbookSettings().getOwner());
            int r = color.getRed() & 255;
            int g = color.getGreen() & 255;
            int b = color.getBlue() & 255;
            // The alpha channel is the stop position scaled from 0–100 to 0–255 with integer
            // division: a position of 50 gives 50 * 255 / 100 = 127. The position is cast to int
            // before the multiply, so 50.9 also gives 127. The stop's alpha value is passed
            // separately as the float argument.
            ArgbColor stopColor = ArgbColor.fromArgbParts(((int) gs.getPosition() * 255) / 100, r, g, b);
            dst.getStops().add(stopColor, (float) gs.getAlpha());
        }
    }

    /**
     * Fills props from shape s and is also the recursion step for group children. Margins and
     * visibility are always set; unmapped kinds, unrenderable sizes and print objects stop there.
     * Otherwise it sets position and size, applies kind-specific data, then fill, line and arrow
     * settings, and finally moves the shape's dirty and autoFit flags into the style, clearing
     * them on the shape.
     */
    static void processShape(Shape s, ShapeStyle2 props) throws Exception {
        int i;
        WorksheetRange rcache;
        UndoState tp = s.getTextHelper().loadContent();
        Margins sm = new Margins();
        props.shape = s;
        // Insets are only used when the text helper reports not visible, scaled by
        // getScreenDpi()/72 and truncated; 7.2 at 96 dpi gives 9.6, stored as 9. Otherwise all
        // four margins are 0.
        if (!tp.isVisible()) {
            sm.setLeft((int) (tp.getLeftInset() * UnitConverter.getScreenDpi() / 72.0d));
            sm.setRight((int) (tp.getRightInset() * UnitConverter.getScreenDpi() / 72.0d));
            sm.setTop((int) (tp.getTopInset() * UnitConverter.getScreenDpi() / 72.0d));
            sm.setBottom((int) (tp.getBottomInset() * UnitConverter.getScreenDpi() / 72.0d));
        } else {
            sm.setLeft(0.0d);
            sm.setRight(0.0d);
            sm.setTop(0.0d);
            sm.setBottom(0.0d);
        }
        props.setMargins(sm);
        props.setVisible(tp.isVisible());
        // A kind of -1 comes from mapElementType for an unlisted shape kind; such shapes, and
        // shapes failing isRenderable, return with only margins and visibility set.
        if (props.getKind() == -1 || !isRenderable(s)) {
            return;
        }
        if (s.isPrintObject()) {
            return;
        }
        // Elements 2 and 3 of the rotated raw bounds become the style's width and height below.
        int[] ext2 = s.computeRawBounds(s.getRotation());
        // A top-level shape uses its own left and top; a child shape's position is summed up its
        // parent chain by computeOffsets, whose element 0 becomes x.
        if (!s.isChild()) {
            props.setX(s.getLeft());
            props.setY(s.getTop());
        } else {
            float[] off = computeOffsets(s);
            props.setX(off[0]);
            props.setY(off[1]);
        }
        // Must run after x and y are set, because it shifts the position it finds in props.
        adjustVerticalOffset(s, props);
        props.setWidth(ext2[2]);
        props.setHeight(ext2[3]);
        props.inChart = s.isInChart();
        props.setShapeType(s.getShapeTypeCode());
        // The format record is fetched once and used by the paragraph-indent helpers of kinds 1, 9
        // and 30 and by applyParagraphSpacing after the switch.
        StyleRecord sp = s.getFormatOfType(2, false);
        // The switch is on the shape's own kind, not the style kind. Kinds 5 and 29 pass
        // mapElementType but have no case here, so they get only the common steps after the
        // switch.
        switch (s.getKind()) {
            case 0:
                ContainerRecord group = (ContainerRecord) s;
                ArrayList children = new ArrayList();
                // keep the children ordered, each one goes before the first with a higher order
                for (Shape child : (Iterable<Shape>) group.getChildren()) {
                    if (children.size() != 0) {
                        boolean inserted = false;
                        for (int k = 0; k < children.size(); k++) {
                            if (((Shape) children.get(k)).getOrder() > child.getOrder()) {
                                children.add(k, child);
                                inserted = true;
                                break;
                            }
                        }
                        if (inserted) {
                            continue;
                        }
                    }
                    BlobBuffer.add(children, child);
                }
                setRoundedIndent(s, props);
                for (int k = 0; k < children.size(); k++) {
                    Shape child = (Shape) children.get(k);
                    // Copied before the recursive call because this method clears s.autoFit only
                    // after all children are processed, so every child sees the group's flag.
                    child.autoFit = s.autoFit;
                    ShapeStyle2 childProps = new ShapeStyle2(mapElementType(child.getKind()));
                    childProps.parent = props;
                    childProps.grouped = true;
                    // A chart child keeps a reference to its expression on the child style, since
                    // kind 5 has no conversion case of its own.
                    if (child.getKind() == 5) {
                        childProps.hasChart = true;
                        childProps.chart = ((SharedFormula) children.get(k)).getExpression();
                    }
                    // Each child is converted into its own style linked to props as parent and
                    // marked grouped, then appended to props.children in sorted order.
                    processShape(child, childProps);
                    BlobBuffer.add(props.children, childProps);
                }
                break;
            case 1:
                LineElement drw = (LineElement) s;
                applyParagraphIndents(sp, props);
                setLineMode(s, props);
                setRoundedIndent(s, props);
                break;
            case 2:
                applyRunText(((Region) s).getTextBody(), props);
                setRoundedIndent(s, props);
                break;
            case 3:
                applyRunText(((DefaultTextStyle) s).getTextBody(), props);
                break;
            // A kind 4 shape gets a style of kind 30 from mapElementType but takes this branch;
            // its text comes from the text helper rather than a text body.
            case 4:
                setLineMode(s, props);
                applyRunText(s.getTextHelper(), props);
                collectTabStops(s, props);
                setRoundedIndent(s, props);
                break;
            case 6:
                applyRunText(((Item) s).getTextBody(), props);
                setRoundedIndent(s, props);
                break;
            case 7:
                applyRunText(((ContainerShape) s).getTextBody(), props);
                break;
            case 8:
            case 24:
                setRoundedIndent(s, props);
                break;
            case 9:
                setLineMode(s, props);
                applyParagraphIndents(sp, props);
                collectTabStops(s, props);
                applyRunText(s.getTextBody(), props);
                setRoundedIndent(s, props);
                copyCharacterFormat(s, props);
                copyListLevels(s, props);
                break;
            // The fetched check state goes through mapBreakType, so states other than 1 and 2 are
            // stored as 0.
            case 11:
                CheckBoxShape wrd = (CheckBoxShape) s;
                applyRunText(wrd.getTextBody(), props);
                props.setBreakType(mapBreakType(wrd.fetchCheckState()));
                break;
            case 12:
                PictureNode tb = (PictureNode) s;
                applyRunText(tb.getTextBody(), props);
                // A collapsed picture node sets break type 1, any other sets 0.
                if (tb.isCollapsed()) {
                    props.setBreakType(1);
                    break;
                } else {
                    props.setBreakType(0);
                    break;
                }
            case 14:
                applyRunText(((LabelElement) s).getTextBody(), props);
                break;
            // Only the value and its minimum and maximum are copied; no text is read for this
            // kind.
            case 16:
                ParamVarInfo pi = (ParamVarInfo) s;
                props.setValue(pi.getValue());
                props.setMinimum(pi.getMinimum());
                props.setMaximum(pi.getMaximum());
                break;
            case 17:
                ScrollBar sb = (ScrollBar) s;
                props.setValue(sb.getValue());
                props.setMinimum(sb.getMinimum());
                props.setMaximum(sb.getMaximum());
                break;
            case 18:
                ListBox lb = (ListBox) s;
                // Without value bytes neither cell texts nor selected indices are set, even if the
                // list box has a selection.
                if (lb.valueBytes != null) {
                    rcache = lb.parseValueBytes();
                    if (rcache != null) {
                        // Reads every row of the parsed area, both ends inclusive, in the first
                        // column only; a two-row area from row 4 to 5 adds exactly two entries.
                        for (i = rcache.getArea().firstRow; i <= rcache.getArea().lastRow; i++) {
                            Cell cell = rcache.sheet.getCell(i, rcache.getArea().firstColumn);
                            // A missing cell adds an empty string so the position of each text
                            // still matches its row offset in the area.
                            if (cell == null) {
                                props.getCellTexts().add("");
                            } else {
                                props.getCellTexts().add(cell.getDisplayText());
                            }
                        }
                    }
                    if (lb.getSelectedIndices() != null) {
                        props.setSelectedIndices(lb.getSelectedIndices());
                    }
                }
                break;
            case 19:
                applyRunText(((ShapeNeighbors) s).getTextBody(), props);
                break;
            case 20:
                DataLabelObject dr = (DataLabelObject) s;
                // As with the list box, the caption is set only when value bytes are present, even
                // if the text is not null.
                if (dr.valueBytes != null) {
                    rcache = dr.parseValueBytes();
                    if (rcache != null) {
                        for (i = rcache.getArea().firstRow; i <= rcache.getArea().lastRow; i++) {
                            Cell cell2 = rcache.sheet.getCell(i, rcache.getArea().firstColumn);
                            if (cell2 == null) {
                                props.getCellTexts().add("");
                            } else {
                                props.getCellTexts().add(cell2.getDisplayText());
                            }
                        }
                    }
                    if (dr.getText() != null) {
                        props.setCaption(dr.getText());
                    }
                }
                break;
            case 25:
                ObjectHolder ms = (ObjectHolder) s;
                copySectionProps(ms, props);
                applyRunText(ms.getTextBody(), props);
                break;
            // Kind 30 runs the same steps in the same order as kind 9, with the extra properties
            // copy before the list levels.
            case 30:
                setLineMode(s, props);
                applyParagraphIndents(sp, props);
                collectTabStops(s, props);
                applyRunText(s.getTextBody(), props);
                setRoundedIndent(s, props);
                copyCharacterFormat(s, props);
                copyTextProperties(s, props);
                copyListLevels(s, props);
                break;
        }
        // These steps run for every kind that reaches the switch, including kinds without a case.
        applyBackgroundFill(s, props);
        applyParagraphSpacing(sp, props);
        applyVisibility(s, props);
        // The flags are consumed: a second conversion of the same shape sees dirty and autoFit as
        // false unless something sets them again.
        props.setDirty(s.dirty);
        s.dirty = false;
        props.setAutoFit(s.autoFit);
        s.autoFit = false;
    }

    /**
     * Copies tile or stretch settings from picture info into a chart painter; null info leaves the
     * painter as it was. Tiled info sets the uniform flag and six tile values and returns;
     * otherwise the stretch mode and five edge values are set.
     */
    private static void applyTableBorders(PictureInfo st, ChartPainter dst) {
        if (st == null) {
            return;
        }
        dst.setUniform(st.isTiled());
        if (st.isTiled()) {
            dst.setBorderColor(st.getTile().getOffsetX());
            dst.setBorderWidth(st.getTile().getOffsetY());
            dst.setBorderStyle(st.getTile().getScaleX());
            dst.setBorderSpacing(st.getTile().getScaleY());
            // Alignment goes through mapAlignment and flip mode through mapThreeState, so unknown
            // codes become 7 and 0.
            dst.setBorderKind(mapAlignment(st.getTile().getAlignment()));
            dst.setBorderDirection(mapThreeState(st.getTile().getFlipMode()));
            return;
        }
        dst.setMode(mapTwoState(st.getStretch().getMode()));
        dst.setTopEdge(st.getStretch().getTop());
        dst.setRightEdge(st.getStretch().getRight());
        dst.setBottomEdge(st.getStretch().getBottom());
        dst.setLeftEdge(st.getStretch().getLeft());
        dst.setInnerEdge(st.getStretch().getRotateWithShape());
    }

    /**
     * Draws a shape into the archive using the render result options. Other kinds are converted
     * with processShape and drawn on a canvas of their own size.
     */
    static void drawElement(ReadSource archive, ImagePrintOptions result, Shape s) throws Exception {
        if (s.getKind() == 5) {
            ((SharedFormula) s).getExpression().writeToStream(archive, result);
            return;
        }
        ShapeStyle2 props = new ShapeStyle2(mapElementType(s.getKind()));
        processShape(s, props);
        // A style not marked grouped is moved to 0,0 so the shape draws at the origin of its own
        // canvas instead of at its sheet position.
        if (!props.grouped) {
            props.setX(0.0f);
            props.setY(0.0f);
        }
        // Shapes the style reports as not drawable produce no output.
        if (!props.isDrawable()) {
            return;
        }
        RenderContext g = renderLayout(s, props, archive, (RenderLimits) result.getBaseOptions(), result);
        // The factory may return null, in which case nothing is flushed.
        if (g != null) {
            g.flush();
        }
    }

    /**
     * Returns false when exactly one style is null; otherwise compares font name via
     * StringCodec.sameName, size, bold, italic, strike and underline, and is true only if all
     * match.
     */
    private static boolean sameFontStyle(PlotStyle a, PlotStyle b) {
        if (a == null && b != null || b == null && a != null) {
            return false;
        }
        if (!StringCodec.sameName(a.getFontName(), b.getFontName())) {
            return false;
        }
        if (a.getFontSize() != b.getFontSize()) {
            return false;
        }
        if (a.isBold() != b.isBold()) {
            return false;
        }
        if (a.isItalic() != b.isItalic()) {
            return false;
        }
        if (a.isStrike() != b.isStrike()) {
            return false;
        }
        return a.isUnderline() == b.isUnderline();
    }

    /**
     * True when the style has a shadow or glow with a nonzero blur radius, a nonzero alpha value,
     * or a reflection; a shadow with blur 0 alone does not count.
     */
    private static boolean hasVisibleEffect(ColorInfo st) {
        if ((st.hasShadow() || st.hasGlow()) && st.getBlurRadius() != 0.0d) {
            return true;
        }
        if (st.getAlphaValue() != 0) {
            return true;
        }
        return st.hasReflection();
    }

    /**
     * Codes 0 to 4 keep their value; any other code becomes 5. Used for the stop count in
     * fillBorderStyles.
     */
    static int mapDashStyle(int i) {
        if (i != 0) {
            if (i != 1) {
                if (i != 2) {
                    if (i != 3) {
                        return i != 4 ? 5 : 4;
                    }
                    return 3;
                }
                return 2;
            }
            return 1;
        }
        return 0;
    }

    /**
     * Returns the rendered fill result of a shape without an output target.
     */
    static FillResult measureElement(Shape s) throws Exception {
        if (s.getKind() == 5) {
            return ((SharedFormula) s).getExpression().getRenderResult();
        }
        // The conversion runs on the underlying shape, while the kind 5 test above used s itself.
        Shape u = s.getUnderlyingShape();
        ShapeStyle2 props = new ShapeStyle2(mapElementType(u.getKind()));
        processShape(u, props);
        if (!props.grouped) {
            props.setX(0.0f);
            props.setY(0.0f);
        }
        // A shape that is not drawable yields a new, empty FillResult rather than null.
        if (!props.isDrawable()) {
            return new FillResult();
        }
        SizeF sz = props.getBounds().getSize();
        // The context is created with default limits and no result options or archive, and is cast
        // to DefaultFlattener to read its result.
        return ((DefaultFlattener) GraphicsFactory.create(GraphicsFactory.graphicsType, (int) Math.ceil(sz.getWidth()), (int) Math.ceil(sz.getHeight()), RenderLimits.createDefault(), null, null, props, new FontFallbackMapper())).getResult();
    }

    /**
     * Sets the six side modes of the style's timer from a format record: left and after via
     * mapHorizontalAlign, right and before via mapSideStyle, first and hang via mapSideWidth.
     */
    private static void applyParagraphIndents(StyleRecord sp, ShapeStyle2 props) {
        props.getTimer().setLeftMode(mapHorizontalAlign(sp.getBorderType()));
        props.getTimer().setRightMode(mapSideStyle(sp.getWrapMode()));
        props.getTimer().setFirstMode(mapSideWidth(sp.getHorizontalAlign()));
        props.getTimer().setAfterMode(mapHorizontalAlign(sp.getRotation()));
        props.getTimer().setBeforeMode(mapSideStyle(sp.getPrintMode()));
        props.getTimer().setHangMode(mapSideWidth(sp.getCellMode()));
    }

    /**
     * Moves certain shapes by half the difference between width and height when isRotatedQuarter
     * is true. Any child shape qualifies, as do top-level shapes of type codes 20, 32, 13, 87 and
     * 136, and shapes in a chart with type code 202 or 1.
     */
    private static void adjustVerticalOffset(Shape s, ShapeStyle2 props) {
        boolean flag = s.isChild();
        if (!flag) {
            boolean group = false;
            if (s.getShapeTypeCode() == 20 || s.getShapeTypeCode() == 32 || s.getShapeTypeCode() == 13 || s.getShapeTypeCode() == 87 || s.getShapeTypeCode() == 136) {
                group = true;
            }
            if (s.isInChart() && (s.getShapeTypeCode() == 202 || s.getShapeTypeCode() == 1)) {
                group = true;
            }
            flag = group;
        }
        if (flag) {
            int width = s.getWidth();
            int height = s.getHeight();
            // Integer division halves the difference: width 100 and height 41 give diff 59 and a
            // shift of 29. A square shape has diff 0 and never moves.
            int diff = Math.abs(width - height);
            boolean vertical = s.isRotatedQuarter();
            // A wide, quarter-rotated shape moves right and up by half the difference; a tall or
            // square one moves left and down. Without the quarter rotation neither branch changes
            // the position.
            if (width > height) {
                if (vertical) {
                    props.setX(props.getX() + (diff / 2));
                    props.setY(props.getY() - (diff / 2));
                    return;
                }
                return;
            }
            if (vertical) {
                props.setX(props.getX() - (diff / 2));
                props.setY(props.getY() + (diff / 2));
            }
        }
    }

    /**
     * Most listed kinds keep their value, and kinds 4 and 30 both map to 30. Kinds 10, 13, 15, 21
     * to 23, 26 to 28 and any other unlisted code give -1, which makes processShape stop after
     * setting margins.
     */
    static int mapElementType(int i) {
        switch (i) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
            case 30:
                return 30;
            case 5:
                return 5;
            case 6:
                return 6;
            case 7:
                return 7;
            case 8:
                return 8;
            case 9:
                return 9;
            case 11:
                return 11;
            case 12:
                return 12;
            case 14:
                return 14;
            case 16:
                return 16;
            case 17:
                return 17;
            case 18:
                return 18;
            case 19:
                return 19;
            case 20:
                return 20;
            case 24:
                return 24;
            case 25:
                return 25;
            case 29:
                return 29;
            default:
                return -1;
        }
    }

    /**
     * Sets only the style's end and start arrow flags from the shape's line format.
     */
    private static void applyVisibility(Shape s, ShapeStyle2 props) {
        props.setEndArrow(s.getProperties().getLineFormat().hasEndArrow());
        props.setStartArrow(s.getProperties().getLineFormat().hasStartArrow());
    }

    /**
     * Sums the offsets of a shape and each ancestor up to the first one that is neither a child
     * nor in a chart, and returns the getOffsetAt(true) sum first and the getOffsetAt(false) sum
     * second. A shape that is neither gives {0, 0}.
     */
    private static float[] computeOffsets(Shape s) {
        Shape current;
        float ox = 0.0f;
        float oy = 0.0f;
        Shape current2 = s;
        while (true) {
            if (!current2.isChild() && !current2.isInChart()) {
                break;
            }
            // For a shape in a chart with flag 4 set whose parent is an ElementList, the walk
            // continues from the owning chart's reference resolver instead of the parent object.
            if (current2.isInChart() && current2.isFlag4Set() && (current2.getParentObject() instanceof ElementList)) {
                current = ((Chart) ((ElementList) current2.getParentObject()).getOwner()).getReferenceResolver();
            } else {
                current = (Shape) current2.getParentObject();
            }
            oy += (float) current2.getOffsetAt(true);
            ox += (float) current2.getOffsetAt(false);
            current2 = current;
        }
        // For a child of type code 32 whose second sum is negative, half of (scale factor times
        // parent height / 4000 minus own height) is added. Scale 4000, parent height 100 and own
        // height 60 add (100 - 60) / 2 = 20.
        if (ox < 0.0f && s.isChild() && s.getShapeTypeCode() == 32) {
            Shape parent = (Shape) s.getParentObject();
            ox += (((s.getProperties().getFrameInfo().getScaleFactor() * parent.getHeight()) / 4000.0f) - s.getHeight()) / 2.0f;
        }
        // processShape sets x from element 0 and y from element 1.
        return new float[]{oy, ox};
    }

    /**
     * Codes 0 and 2 to 9 keep their value; any other code, including 1 and negatives, becomes 1.
     */
    static int mapCellVerticalAlign(int i) {
        if (i != 0) {
            if (i != 2) {
                if (i != 3) {
                    if (i != 4) {
                        if (i != 5) {
                            if (i != 6) {
                                if (i != 7) {
                                    if (i != 8) {
                                        return i != 9 ? 1 : 9;
                                    }
                                    return 8;
                                }
                                return 7;
                            }
                            return 6;
                        }
                        return 5;
                    }
                    return 4;
                }
                return 3;
            }
            return 2;
        }
        return 0;
    }

    /**
     * Sets the style's fill state from the shape's cached fill, by fill type. Shapes that are not
     * unlocked are skipped and keep whatever fill state the style had.
     */
    private static void applyBackgroundFill(Shape s, ShapeStyle2 props) throws Exception {
        if (!s.isUnlocked()) {
            return;
        }
        BaseRecord cf = s.getCache().getFill();
        PaintStrategy rfd = props.getStateMachine().getPending();
        props.getStateMachine().setPending(rfd);
        switch (cf.getFillType()) {
            // Type 0 clears the pending paint and uses white with alpha 255, since a transparency
            // of 0.0 gives full alpha.
            case 0:
                props.getStateMachine().setForced(false);
                props.getStateMachine().setSettings(applyOpacity(0.0d, ArgbColor.white()));
                props.getStateMachine().setPending(null);
                return;
            // Type 1 only sets the forced flag and keeps the pending paint and settings as they
            // are.
            case 1:
                props.getStateMachine().setForced(true);
                return;
            // Type 2 stores the solid colour with its transparency turned into alpha by
            // applyOpacity.
            case 2:
                props.getStateMachine().setForced(false);
                props.getStateMachine().setSettings(applyOpacity(cf.getSolidFill().getTransparency(), cf.getSolidFill().getColor()));
                props.getStateMachine().setPending(null);
                return;
            // Type 3 switches the pending paint to mode 0 and fills its cell painter with the
            // frame's stops.
            case 3:
                props.getStateMachine().setForced(false);
                rfd.setMode(0);
                fillBorderStyles(s, rfd.getCellPainter());
                return;
            // Type 4 uses mode 1 with the picture's tile or stretch settings and image bytes.
            // Missing image data, or any exception while the bytes are opened or loaded, leads to
            // the forced state below; the mode already set stays 1.
            case 4:
                if (cf.getFormulaHolder().getImageData() != null) {
                    try {
                        props.getStateMachine().setForced(false);
                        rfd.setMode(1);
                        applyTableBorders(cf.getFormulaHolder(), rfd.getChartPainter());
                        if (cf.getFormulaHolder().getImageData() == null) {
                            return;
                        }
                        byte[] sa = cf.getFormulaHolder().getImageData();
                        // ImageWriter.open is called before loadBytes, so image data it cannot
                        // open throws into the catch instead of reaching the painter.
                        ImageWriter.open(new ByteBufferStream(sa));
                        rfd.getChartPainter().loadBytes(sa);
                        return;
                    } catch (Exception e) {
                        // unreadable image data falls through to the forced state below
                    }
                }
                props.getStateMachine().setForced(true);
                return;
            // Type 5 uses mode 2 with both colours made opaque when their alpha is 0, and the
            // value mode translated by mapFieldCode; an unknown mode gives 4.
            case 5:
                props.getStateMachine().setForced(false);
                rfd.setMode(2);
                ValueState sh = cf.getValueState();
                // The secondary value is passed first and the primary second.
                rfd.setTwoStyles(opaqueIfClear(sh.getSecondaryValue()), opaqueIfClear(sh.getPrimaryValue()), mapFieldCode(sh.getMode()));
                return;
            default:
                return;
        }
    }

    /**
     * Decides whether a shape has a usable size. Type codes 0, 20, 32 and 34 allow one zero side
     * but not both, and no negative side. Every other type needs both sides positive: width 0 and
     * height 50 pass for type 20 but fail for type 1.
     */
    private static boolean isRenderable(Shape s) {
        int width = s.getWidth();
        int height = s.getHeight();
        int type = s.getShapeTypeCode();
        if (type == 0 || type == 20 || type == 32 || type == 34) {
            if (width == 0 && height == 0) {
                return false;
            }
            return width >= 0 && height >= 0;
        } else if (width <= 0 || height <= 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Codes 0, 1 and 3 keep their value; any other code, including 2, becomes 2.
     */
    static int mapTextDirection(int i) {
        if (i != 0) {
            if (i != 1) {
                return i != 3 ? 2 : 3;
            }
            return 1;
        }
        return 0;
    }

    /*
     * The names Shape calls the binary-format conversions by, beside DocumentLayoutConverter's
     * of the same names: the drawn result (measureElement) and the drawn bounds
     * (extractTextMetrics).
     */
    static FillResult toFillResult(Shape s) throws Exception {
        return measureElement(s);
    }

    static Rect toBrush(Shape s) throws Exception {
        return extractTextMetrics(s);
    }

    /**
     * The font a text run is drawn in: the run style's font name, size and style bits (as
     * DocumentLayoutConverter builds it for the document path).
     */
    private static PlotStyle createStyle(String text, ColorInfo style) {
        // The size is narrowed to float and the style flags pass through unchanged as the font
        // style bits.
        return new PlotStyle(style.getFontName(), (float) style.getSize(), style.getFlags());
    }
}
