package app.sheet;

/**
 * Reads a text body's properties element (bodyPr) into its UndoState: the insets in EMU (lIns,
 * tIns, rIns, bIns), wrapping (wrap="none" turns it off), the vertical text direction (vert:
 * 1 for "vert", 2 for "vert270", 0 otherwise) and shape auto-fit (an spAutoFit child).
 * Attributes that are missing keep the state's values.
 */
final class StateLoader {

	private StateLoader() {
	}

	static void load(TextStream stream, UndoState state) throws Exception {
		if (stream.moveToContent() != TextStream.ELEMENT) {
			return;
		}
		String value = stream.getAttribute("lIns");
		if (value != null) {
			state.setLeftMargin(Integer.parseInt(value.trim()));
		}
		value = stream.getAttribute("tIns");
		if (value != null) {
			state.setTopMargin(Integer.parseInt(value.trim()));
		}
		value = stream.getAttribute("rIns");
		if (value != null) {
			state.setRightMargin(Integer.parseInt(value.trim()));
		}
		value = stream.getAttribute("bIns");
		if (value != null) {
			state.setBottomMargin(Integer.parseInt(value.trim()));
		}
		value = stream.getAttribute("wrap");
		if (value != null) {
			state.setWordWrap(!"none".equals(value));
		}
		value = stream.getAttribute("vert");
		if (value != null) {
			state.setRotation("vert".equals(value) ? 1 : "vert270".equals(value) ? 2 : 0);
		}
		if (stream.isEmptyElement() || !stream.enterChildren()) {
			return;
		}
		do {
			int type = stream.getNodeType();
			if (type == TextStream.ELEMENT) {
				if ("spAutoFit".equals(stream.getLocalName())) {
					state.setAutoSize(true);
				}
				stream.skipElement();
			} else if (type == TextStream.END_ELEMENT) {
				return;
			}
		} while (stream.read());
	}
}
