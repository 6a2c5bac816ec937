package app.sheet;

import app.sheet.GbkCharReader;
import app.sheet.ReadSource;

import java.util.Iterator;


/**
 * Helper class for loading a document.
 *
 */
class DocumentLoader {


	// attributes

	private Workbook context;

	private LoadOptions options;



	/**
	 * Constructor to be used when loading a document.
	 * @param aContext the workbook.
	 * @param aLoadOptions the load options, or null for the defaults.
	 */
	public DocumentLoader(Workbook aContext, CellStyle2 aLoadOptions) {

		// The context must not be null, because the constructor dereferences it a few lines below.
		context = aContext;
		// options of another type are copied into new load options
		if (aLoadOptions == null) {
			options = new LoadOptions();
		} else if (!(aLoadOptions instanceof LoadOptions)) {
			options = new LoadOptions();
			options.copyFrom(aLoadOptions);
		} else {
			options = (LoadOptions) aLoadOptions;
		}
		// This runs on every construction, so creating a loader changes the workbook preferences
		// before any load happens.
		context.getViewSettings().getPreferences().get(15).setValue(1);
	}


	/**
	 * Verifies whether the document model has any non-null entry.
	 * @param doc a valid document.
	 * @return true if the document has any entry.
	 */
	private boolean hasEntries(HtmlDocument doc) {

		Iterator it = doc.getModel().getEntries().values().iterator();
		while (it.hasNext()) {
			if (it.next() != null) {
				return(true);
			}
		}
		return(false);
	}


	/**
	 * Detects the character set declared by a meta tag in the first lines of a file.
	 * If it detects a charset, then it returns it back.
	 * Otherwise, it returns a null value.
	 * @param file the source.
	 * @return the charset, if detected, otherwise null.
	 */
	private String detectCharset(ReadSource file) throws Exception {

		// detect charset: read a line, search for charset and extract charset
		String charsetName = null;
		String strline = null;
		int position = -1;
		int lineCount = 0;
		// create reader
		GbkCharReader reader = new GbkCharReader(file);
		// read lines until a declaration is found or six lines have been checked
		while((strline = reader.readLine()) != null && lineCount <= 5) {
			// A line counts only if, once trimmed, it starts with <meta and contains charset.
			// Every other line increments lineCount, so the search stops after six misses.
			position = strline.indexOf("charset");
			if (strline.trim().startsWith("<meta") && position > -1) {
				// Keeps the text from "charset" up to, but not including, the last character. For
				// example, <meta http-equiv="Content-Type" content="text/html; charset=UTF-8">
				// gives charset=UTF-8", then UTF-8" after the '=', and UTF-8 once cut at the
				// quote.
				strline = strline.substring(position, position - position - 1 + strline.length());
				strline = strline.trim();
				position = strline.indexOf("=");
				charsetName = strline.substring(position + 1);
				if (charsetName.startsWith("\"")) {
					charsetName = charsetName.substring(1);
				}
				position = charsetName.indexOf('"');
				if (position != -1) {
					charsetName = charsetName.substring(0, position + 0);
				}
				// Without quotes, the '/' left by a self-closing tag is cut off the same way.
				position = charsetName.indexOf('/');
				if (position != -1) {
					charsetName = charsetName.substring(0, position + 0);
				}
				break;
			} else {
				lineCount++;
			}
		}
		// The reader has consumed lines, so the source is rewound for Document to read from the
		// start.
		file.seek(0L);
		return(charsetName);
	}


	/**
	 * Loads a file into the workbook.
	 * @param file the source to load.
	 */
	public void load(ReadSource file) throws Exception {

		String detected = null;

		// detect the charset only if requested
		if (options.detectEncoding == true) {
			// detect charset
			detected = detectCharset(file);
			// An unrecognised name falls back to the default encoding instead of failing the load.
			// With no declaration, the configured encoding stays.
			if (detected!=null) {
				try {
					options.setEncoding(Encodings.forName(detected));
				} catch (Exception ex) {
					// unknown charset, continuing with default value
					options.setEncoding(Encodings.getDefault());
				}
			}
		}
		// pass the encoding to the workbook
		context.getViewSettings().setConfig(Charsets.forName(options.getEncoding().name()));
		// read document
		HtmlDocument document = new HtmlDocument(file, context, options);
		document.read();
		document.getModel().getParts().initialize();
		// load document
		if (hasEntries(document)) {
			document.prepare(context);
			HtmlModel model = document.getModel();
			Workbook book = context;
			document.load(model, book, book.getViewSettings().getFormatSpec());
		}
		document.cache.clear();
	}

}
