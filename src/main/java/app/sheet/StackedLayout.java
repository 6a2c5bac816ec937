/*
 * Stacks lines from a running height downward and gives each line a top and a horizontal start
 * based on the alignment. measureItems must run before layoutItems. It adds the widest line width
 * to total and each line's height to cursor, and layoutItems reads both. Mode 6 spreads leftover
 * height between the lines. Alignments 3 and 6 stretch words across a baseline width.
 */
package app.sheet;

import java.util.Iterator;

abstract class StackedLayout extends LayoutEngine {

	StackedLayout(LayoutNode element, float availableSize, float unitsPerInch, float h5, double[] spans) {
		super(element, availableSize, unitsPerInch, h5, spans);
	}

	@Override
	protected void layoutItems(LayoutNode element) {

        TextLayoutBase lineInfo;

        total += element.getAlpha();

        // The width in points, at 72 points per inch.
        float num = (72 * this.width / LayoutEngine.unitsPerInch);

        float itemAdj = 0.0f;

        // Mode 6 spreads the items over the available size.
        if (mode == 6 && this.cursor < num) {
            // For example, num 100 with cursor 70 and 4 lines gives a gap of 10. With one line
            // there is no gap, but the cursor is still raised to num.
            if (lines.size() > 1) {
                itemAdj = (num - this.cursor) / (lines.size() - 1);
            }
            this.cursor = num;
        }

        float cursor = this.cursor;

        for (int i = 0; i < lines.size(); i++) {

            lineInfo = (TextLayoutBase) lines.get(i);

			// The line's height is subtracted before its top is stored, and the spread gap comes
			// after it.
			cursor -= lineInfo.totalHeight;
			lineInfo.top = cursor;
			cursor -= itemAdj;

            switch (align) {

				case 0:
                    if (!rightToLeft)
						lineInfo.startX = -lineInfo.totalWidth - element.getAlpha();
					else
						lineInfo.startX = -total;
					break;

				default:
					lineInfo.startX = -total + element.getAlpha();
					break;

				case 1:
				case 2:
					// Centers the line, so total 200 and width 120 give -200 + 40 = -160.
					lineInfo.startX = -total + ((total - lineInfo.totalWidth) / 2);
					break;

				case 3:
					// total is overwritten with the baseline in points, so every later line in
					// this loop uses that value, whatever its alignment.
					lineInfo.startX = -(total = 72 * baseline / LayoutEngine.unitsPerInch);
                    if (lineInfo.lines.size() >= 2) {
                        lineInfo.itemSpacing = (total - lineInfo.totalWidth)
                                / (lineInfo.lines.size() - 1);
					} else if (lineInfo.lines.size() == 1) {
						lineInfo.startX = -total + ((total - lineInfo.totalWidth) / 2);
					}
					break;

                case 6:
					lineInfo.startX = -(total = (72 * baseline / LayoutEngine.unitsPerInch));
                    if (lineInfo.lines.size() >= 2 && !lineInfo.fixed) {
                        lineInfo.itemSpacing = (total - lineInfo.totalWidth)
                                / (lineInfo.lines.size() - 1);
					}
                    // The last line gets no spacing unless its spacing is already negative.
                    if (lineInfo.itemSpacing >= 0 && i == lines.size() - 1)
                        lineInfo.itemSpacing = 0;
					break;
			}

		}
	}

	@Override
	protected void measureItems() {

        Iterator it = lines.iterator();

        while (it.hasNext()) {
            TextLayoutBase lineInfo = (TextLayoutBase) it.next();
            // Adds onto the current total and cursor without resetting them.
            if (total < lineInfo.totalWidth)
                total = lineInfo.totalWidth;
            cursor += lineInfo.totalHeight;
        }
	}

}
