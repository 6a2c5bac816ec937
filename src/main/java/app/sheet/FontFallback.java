package app.sheet;

import java.util.ArrayList;

/**
 * Gives text runs fonts that draw them: a run whose font lacks some of its characters is cut
 * into runs of consecutive characters that one font draws, each in the fallback font the mapper
 * finds for them (the run's own font where it draws them, or when none is found).
 */
final class FontFallback {

	private FontFallback() {
	}

	static void applyFallbacks(ArrayList runs, Workbook3 book, boolean family, FontFallbackMapper provider) throws Exception {
		for (int i = 0; i < runs.size(); i++) {
			TextRun run = (TextRun) runs.get(i);
			if (run.text == null || run.text.length() == 0 || run.style == null)
				continue;
			String own = run.style.getFontName();
			ArrayList pieces = new ArrayList();
			String pieceFont = null;
			int start = 0;
			for (int at = 0; at < run.text.length(); at = run.text.offsetByCodePoints(at, 1)) {
				String ch = run.text.substring(at, run.text.offsetByCodePoints(at, 1));
				String font = own;
				if (!ContextHolder.getContextOrDefault().isAvailable(own, run.style.getCharset(), ch, family)) {
					String found = provider == null ? null : provider.findFont(own, run.style.getCharset(), family, ch);
					if (found != null)
						font = found;
				}
				if (pieceFont != null && !pieceFont.equals(font)) {
					pieces.add(piece(run, run.text.substring(start, at), pieceFont, book));
					start = at;
				}
				pieceFont = font;
			}
			pieces.add(piece(run, run.text.substring(start), pieceFont, book));
			runs.remove(i);
			runs.addAll(i, pieces);
			i += pieces.size() - 1;
		}
	}

	private static TextRun piece(TextRun run, String text, String font, Workbook3 book) {
		TextRun piece = new TextRun();
		piece.text = text;
		piece.kind = run.kind;
		piece.type = run.type;
		piece.format = run.format;
		piece.style = run.style;
		if (!font.equals(run.style.getFontName())) {
			piece.style = new ColorInfo(book, null, false);
			piece.style.inherit(run.style, null);
			piece.style.setFontFamily(font);
		}
		return piece;
	}
}
