package app.sheet;

import java.text.Bidi;
import java.util.ArrayList;

/**
 * Splits text runs at changes of writing direction and puts each right-to-left piece in display
 * order; the runs stay in reading order, so a right-to-left line is displayed by walking them
 * backwards.
 */
class BidiReorderer {

	void reorder(ArrayList runs, boolean rightToLeft) {
		ArrayList result = new ArrayList();
		for (int i = 0; i < runs.size(); i++) {
			TextRun run = (TextRun) runs.get(i);
			String text = run.text == null ? "" : run.text;
			Bidi bidi = new Bidi(text, rightToLeft ? Bidi.DIRECTION_RIGHT_TO_LEFT : Bidi.DIRECTION_LEFT_TO_RIGHT);
			for (int r = 0; r < bidi.getRunCount(); r++) {
				String piece = text.substring(bidi.getRunStart(r), bidi.getRunLimit(r));
				if ((bidi.getRunLevel(r) & 1) != 0) {
					piece = new StringBuilder(piece).reverse().toString();
				}
				TextRun part = new TextRun();
				part.text = piece;
				part.style = run.style;
				part.format = run.format;
				part.kind = run.kind;
				part.type = run.type;
				result.add(part);
			}
		}
		runs.clear();
		runs.addAll(result);
	}
}
