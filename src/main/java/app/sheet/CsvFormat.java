/*
 * Holds delimited-text save options: charset, quoting, trimming, start row, line count and
 * separator. ensureFormat turns any SaveOptions into one of these and fills the charset from view
 * settings until a charset has been set explicitly.
 */
package app.sheet;

public class CsvFormat extends SaveOptions {
	private Encodings charset;
	/**
	 * True until setSettings assigns a charset; ensureFormat copies the settings charset only
	 * while this is true.
	 */
	boolean needsInit;
	private int startRow;
	private int lineCount;
	private boolean alwaysQuote;
	char quoteChar;
	private boolean trimmed;
	private String separator;

	public CsvFormat() {
		charset = Encodings.getDefault();
		needsInit = true;
		startRow = 0;
		lineCount = 1;
		alwaysQuote = false;
		quoteChar = '"';
		trimmed = false;
		formatType = 1;
		separator = ",";
	}

	CsvFormat(int type, SaveOptions source) {
		charset = Encodings.getDefault();
		needsInit = true;
		startRow = 0;
		lineCount = 1;
		alwaysQuote = false;
		quoteChar = '"';
		trimmed = false;
		formatType = type;
		
		// Type 0 is stored as 1 with a comma and type 11 gets a tab. Any other type keeps its
		// value and leaves separator null.
		switch (type) {
			case 1: {
				separator = ",";
				break;
			}
			case 0: {
				formatType = 1;
				separator = ",";
				break;
			}
			case 11: {
				separator = "\t";
				break;
			}
		}

		copyFrom(source);
	}

	static CsvFormat ensureFormat(ViewSettings settings, int type, SaveOptions options) {
		CsvFormat format;

		if (options instanceof CsvFormat) {
			format = (CsvFormat) options;
		} else {
			format = new CsvFormat(type, options);
		}

		// A readOnly view leaves the format's charset as it is.
		if (format.needsInit && !settings.readOnly) {
			format.setSettings(settings.getCharset().toEncodings());
		}

		return format;
	}

	public Encodings getSettings() {
		return charset;
	}

	public int getLineCount() {
		return lineCount;
	}

	public boolean isTrimmed() {
		return trimmed;
	}

	public RenderListener getSourceInfo() {
		return listener;
	}

	public int getStartRow() {
		return startRow;
	}

	public String getSeparator() {
		return separator;
	}

	public boolean isAlwaysQuote() {
		return alwaysQuote;
	}

	public void setSettings(Encodings encodings) {
		charset = encodings;
		needsInit = false;
	}
}
