package app.sheet;

/**
 * Writes a text body's properties as the bodyPr element StateLoader reads back: the insets in
 * EMU, wrap="none" when wrapping is off, the vertical text direction and an spAutoFit child when
 * the shape fits its text.
 */
final class LineSerializer {

	private LineSerializer() {
	}

	static String toText(LineDocument document) throws Exception {
		UndoState state = document.getBodyProperties();
		StringBuilder sb = new StringBuilder("<a:bodyPr xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\"");
		sb.append(" lIns=\"").append(state.getLeftMargin()).append('"');
		sb.append(" tIns=\"").append(state.getTopMargin()).append('"');
		sb.append(" rIns=\"").append(state.getRightMargin()).append('"');
		sb.append(" bIns=\"").append(state.getBottomMargin()).append('"');
		if (!state.isWordWrap()) {
			sb.append(" wrap=\"none\"");
		}
		if (state.getRotation() == 1) {
			sb.append(" vert=\"vert\"");
		} else if (state.getRotation() == 2) {
			sb.append(" vert=\"vert270\"");
		}
		if (state.isAutoSize()) {
			sb.append("><a:spAutoFit/></a:bodyPr>");
		} else {
			sb.append("/>");
		}
		return sb.toString();
	}
}
