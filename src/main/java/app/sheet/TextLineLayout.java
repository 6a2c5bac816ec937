/*
 * Lays out a node's text runs into lines and emits positioned text blocks. fillLines keeps
 * building LineBuilder lines until the context's run list is empty, and trimTrailingItems drops
 * blank or trailing runs from a node's children. render first adds a label block for the style's
 * font info, then walks every item of every line and places each block left to right, at a fixed
 * spacing, or mirrored for right-to-left text. A single rotatable character is swapped for a label
 * turned 90 degrees.
 */
package app.sheet;

import java.util.ArrayList;
import java.util.Iterator;
import docx.render.FillResult;
import geom2.PlotStyle;
import geom2.FloatPoint;
import geom2.AffineMatrix;
import gfx.TextBlock;

class TextLineLayout extends LayoutEngine {
    TextLineLayout(LayoutNode node, float top, float moveX, float size, double[] sizes) {
        super(node, top, moveX, size, sizes);
    }

    private FillResult buildRotatedLabel(TextLayoutBase layout, LineItem line, TextBlock block) throws Exception {
        String text = block.getText();
        FillResult label;
        // Only rotation 255 with one rotatable character gets a rotated label; anything else
        // returns null and the plain block is used.
        if (this.context.getStyle().getRotation() == 255 && text.length() == 1 && LayoutEngine.isRotatable(text.charAt(0))) {
            float x = block.getFont().getSize();
            float y = layout.top - layout.totalHeight / 2.0F - line.width / 2.0F;
            // The horizontal start is the font size, pulled back by half the height above the
            // baseline for align 1, or by the font's ascent beyond the baseline for align 8.
            if (this.align == 1) {
                x -= (layout.totalHeight - layout.baseline) / 2.0F;
            } else if (this.align == 8) {
                x -= TextMetrics.of(line.run.style.getFontName(), block.getFont().getSize(), text, block.getFont().getStyle()).getAscent() - layout.baseline;
            }

            label = new FillResult();
            // Translate first, then rotate 90 degrees about the origin; the block inside the label
            // is also moved up by the descent.
            label.setTransform(new AffineMatrix(1.0F, 0.0F, 0.0F, 1.0F, x, y));
            label.getTransform().rotateAround(90.0F, new FloatPoint(0.0F, 0.0F));
            block.translate(new FloatPoint(0.0F, -layout.descent));
            label.add(block);
        } else {
            label = null;
        }

        return label;
    }

    private void appendLabel(FillResult result) throws Exception {
        if (this.lines.size() == 0)
            return;
        if (this.context.getPage() == null
                || this.context.getStyle() == null
                || this.context.getStyle().getFontInfo() == null)
            return;
        ColorInfo info = this.context.getStyle().getFontInfo();
        // Only font-info kinds 3 and 4 produce this label, an empty-text block placed on the last
        // line's baseline.
        if (!(info.getKind() == 3 || info.getKind() == 4))
            return;
        ArgbColor color = ArgbColor.fromArgb(0xFF000000 | info.getColorValue());
        float fontSize = Math.max(0.1F, this.scaleFontSize(info.getSize(), this.baseSize));
        if (info.isSuperscript() || info.isSubscript()) {
            fontSize *= LayoutEngine.verticalScale;
        }

        PlotStyle font = new PlotStyle(info.getFontName(), fontSize, info.getFlags());
        TextLayoutBase last = (TextLayoutBase) this.lines.get(this.lines.size() - 1);
        // Starts 1 in (2 for align 8) and is pushed right past a leading kind-4 item; the end gap
        // grows by a trailing kind-4 item only when the line has more than one item.
        float x = 1.0F;
        if (this.align == 8) {
            x = 2.0F;
        }

        float endGap;
        if (last.lines.size() > 0 && ((LineItem) last.lines.get(0)).run.kind == 4)
            x += ((LineItem) last.lines.get(0)).width;

        if (last.lines.size() > 1 && ((LineItem) last.lines.get(last.lines.size() - 1)).run.kind == 4)
            endGap = 1.0F + ((LineItem) last.lines.get(last.lines.size() - 1)).width;
        else
            endGap = 1.0F;

        TextBlock block = new TextBlock(font, color, new FloatPoint(x, last.top - last.descent), "", info.isBold(), info.isItalic());
        float extent;
        // The extent is the page's pixel size for the first of the sizes, unless rotation is 1 or
        // the text is vertical, in which case it is the layout width in points; the offset is the
        // extent minus the end gap.
        if (this.context.getRotation() != 1 && !this.context.isVertical())
            extent = (float) (LayoutEngine.pixelsFor(this.context.getPage().dpi, this.context.getScale()) * this.sizes[0]);
        else
            extent = this.width / LayoutEngine.unitsPerInch * 72.0F;

        float offset = extent - endGap;
        block.setOffset(offset);
        block.alignment = info.getKind();
        result.add(block);
    }

    @Override
    void render(FillResult result) throws Exception {
        this.appendLabel(result);
        // shift lives outside the loops, so once a kind-1 run sets it, every later item on every
        // later line is shifted by it.
        float shift = 0.0F;
        FillResult rotated = null;

        for (int i = 0; i < this.lines.size(); ++i) {
            TextLayoutBase layout = (TextLayoutBase) this.lines.get(i);
            float x = layout.startX;
            Iterator iterator = layout.lines.iterator();
            int index = 0;

            while (iterator.hasNext()) {
                LineItem item = (LineItem) iterator.next();
                // Skipped items, both here and for empty kind-0 text, take no index slot, so fixed
                // spacing closes over them.
                if (item == null) {
                    continue;
                }
                TextRun run = item.run;
                if (run.kind == 1) {
                    // Free space in points, less 2, clamped at 0; usedWidth is raised to the full
                    // width, which right-to-left mirroring then measures from.
                    shift = this.width / LayoutEngine.unitsPerInch * 72.0F - 2.0F - this.usedWidth;
                    if (shift < 0.0F) {
                        shift = 0.0F;
                    }

                    if (this.usedWidth < this.width / LayoutEngine.unitsPerInch * 72.0F) {
                        this.usedWidth = this.width / LayoutEngine.unitsPerInch * 72.0F;
                    }
                }

                ArgbColor color = ArgbColor.fromArgb(0xFF000000 | run.style.getColorValue());
                int flags = item.run.style.getFlags();
                TextRun current = item.run;
                // Carriage returns become spaces in the run itself, not only in the emitted block.
                current.text = current.text.replace('\r', ' ');
                String text = item.run.text;
                if (text.length() == 0 && item.run.style.getKind() == 0) {
                    continue;
                }

                float fontSize = Math.max(0.1F, this.scaleFontSize(item.run.style.getSize(), this.baseSize));
                if (item.run.style.isSuperscript() || item.run.style.isSubscript()) {
                    fontSize *= LayoutEngine.verticalScale;
                }

                PlotStyle font = new PlotStyle(item.run.style.getFontName(), fontSize, flags);
                TextBlock block;
                if (this.context.isRtl()) {
                    // Right-to-left mirrors the item across usedWidth, so its right edge from the
                    // start becomes its left edge from the far side.
                    float left = this.usedWidth - (layout.startX + item.leading + item.width) - index * layout.itemSpacing;
                    block = new TextBlock(font, color, new FloatPoint(left, layout.top - layout.descent), text, item.run.style.isBold(),
                            item.run.style.isItalic());
                } else {
                    float start = layout.startX + item.leading;
                    // Flowing alignment advances x by each item's width and leaves kind-1 runs
                    // unshifted; alignments 3 and 6 instead place each item at its start plus
                    // index times the spacing.
                    if (this.align != 3 && this.align != 6) {
                        block = new TextBlock(font, color, new FloatPoint(item.run.kind == 1 ? x : x + shift, layout.top - layout.descent), text,
                                item.run.style.isBold(), item.run.style.isItalic());
                        rotated = this.buildRotatedLabel(layout, item, block);
                        x += item.width;
                        block.setOffset(x + shift);
                    } else {
                        block = new TextBlock(font, color, new FloatPoint(start + index * layout.itemSpacing + shift, layout.top - layout.descent), text,
                                item.run.style.isBold(), item.run.style.isItalic());
                        rotated = this.buildRotatedLabel(layout, item, block);
                    }
                }

                int kind = item.run.style.getKind();
                if (kind == 3 || kind == 4) {
                    block.alignment = 0;
                } else {
                    block.alignment = kind;
                }

                // Kind-4 runs are never emitted, but they still advance x and the index.
                if (item.run.kind != 4) {
                    if (rotated != null) {
                        result.add(rotated);
                        rotated = null;
                    } else {
                        result.add(block);
                    }
                }

                index++;
            }
        }
    }

    @Override
    protected void fillLines(double[] sizes) throws Exception {
        while (this.context.getRuns().size() > 0) {
            // The first builder is told that it starts the layout; the available width subtracts
            // the context inset, converted by unitsPerInch/72. Each build must use up runs, or the
            // loop never ends.
            LineBuilder builder = new LineBuilder(this.lines.size() == 0, this.layoutInfo, this.width - this.context.getInset() * LayoutEngine.unitsPerInch / 72.0F,
                    this.baseline, this.context, this.baseSize, sizes);
            builder.layoutMode = this.layoutMode;
            builder.build();
            BlobBuffer.add(this.lines, builder);
        }

    }

    @Override
    protected void trimTrailingItems(LayoutNode node) {
        ArrayList children = node.getChildren();
        if (node.getStyleRun() != null && node.getStyleRun().isTrimming()) {
            int index = children.size() - 1;

            // Walks back while index > 0, so the first child always stays. A child is removed when
            // it is a kind-8 run whose trimmed text is empty, or a kind-4 run under align 8
            // without keepTrailing; the walk stops at anything else, or when the previous child is
            // of kind 16.
            while (index > 0) {
                TextRun run = (TextRun) children.get(index);
                if ((run.kind != 8 || run.text == null || StringCodec.trimEnd(StringCodec.trimStart(run.text)).length() != 0)
                        && (run.kind != 4 || node.getStyleRun().getAlign() != 8 || node.keepTrailing)) {
                    break;
                }

                TextRun previous = (TextRun) children.get(index - 1);
                if (previous.kind == 16) {
                    break;
                }

                children.remove(index);
                --index;
            }

        }
    }

    protected float scaleFontSize(double size, float base) {
        return LayoutEngine.scaleSize(size, base);
    }
}
