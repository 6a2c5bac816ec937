package app.sheet;

import java.util.List;

/**
 * Takes a highlighter's source, the formatted runs of a text as read (a list of runs or one run),
 * into its runs for the document the text belongs to, ordered by where they start.
 */
class HighlightWriter {
	static void write(Highlighter highlighter, LineDocument document) throws Exception {
		Object source = highlighter.source;
		highlighter.runs.clear();
		if (source instanceof Element) {
			add(highlighter, (Element) source, document);
		} else if (source instanceof List) {
			for (Object run : (List) source) {
				if (run instanceof Element) {
					add(highlighter, (Element) run, document);
				}
			}
		}
		highlighter.runs.sort((a, b) -> Integer.compare(a.start, b.start));
	}

	private static void add(Highlighter highlighter, Element run, LineDocument document) {
		run.owner = document;
		highlighter.runs.add(run);
	}
}
