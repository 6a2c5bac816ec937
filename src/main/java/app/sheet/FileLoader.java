/*
 * Loads a workbook from a byte source into a Workbook, choosing the format and handing the bytes
 * to the matching reader. load stores the name, source and options. prepareStream then rewinds or
 * wraps the source, and detectFormat sets formatCode from the leading 8 bytes, the options' index
 * or the file name. Each reader path first calls setupContext, which sets the workbook mode, view
 * settings, palette and default style. OLE containers are split further by stream name, and zip
 * packages by their entries. The handled flag, set by some readers, decides whether view-settings
 * styles are cleared at the end.
 */
package app.sheet;

import app.sheet.ByteBufferStream;
import app.sheet.DataInput;
import app.sheet.FilePathTools;
import app.sheet.GbkCharReader;
import app.sheet.ReadSource;
import app.sheet.ByteStreamUtils;

class FileLoader {

	private String			fileName;

	private ReadSource		source;

	/**
	 * Holds 255 while no format has been matched.
	 */
	private int				formatCode;

	private CellStyle2		options;

	/**
	 * While false, load ends by clearing the view settings' styles; readers that set it true keep
	 * them.
	 */
	private boolean			handled		= false;

	private Workbook	context;

	FileLoader(Workbook context) {
		this.context = context;
	}

	/**
	 * Maps an options index to a format code: the listed codes map to themselves except 13, which
	 * becomes 17, and anything else gives 255.
	 */
	static int toCodeType(int codeType) {
		switch (codeType) {
		case 1: {
			return 1;
		}
		case 5: {
			return 5;
		}
		case 6: {
			return 6;
		}
		case 11: {
			return 11;
		}
		case 12: {
			return 12;
		}
		case 13: {
			return 17;
		}
		case 14: {
			return 14;
		}
		case 15: {
			return 15;
		}
		case 16: {
			return 16;
		} }
		return 255;
	}

	private void readOleWorkbook() throws Exception {
		CompoundFile document = new CompoundFile(source);
		// Checked in this order, so an encrypted container is decrypted even if it also holds a
		// workbook stream; Word and PowerPoint containers are rejected with their own messages.
		if (document.getTree().getCachedEntry("EncryptionInfo") != null) {
			readEncrypted(document);
		} else if (document.getTree().getCachedEntry("Workbook") != null) {
			readWorkbook(document, "Workbook");
		} else if (document.getTree().getCachedEntry("WORKBOOK") != null) {
			readWorkbook(document, "WORKBOOK");
		} else if (document.getTree().getCachedEntry("Book") != null) {
			readBook(document, "Book");
		} else if (document.getTree().getCachedEntry("WordDocument") != null) {
			throw new LoadException(4, "This is a word doc file.");
		} else if (document.getTree().getCachedEntry("PowerPoint Document") != null) {
			throw new LoadException(4, "This is a PowerPoint file.");
		} else {
			throw new LoadException(4, "This file's format is not supported or you don't specify a correct format.");
		}
	}

	private void setupContext(int format, boolean clean) {
		context.initMode(format);
		context.viewSettings = new ViewSettings(context, this.options, this.options.getBorder());
		context.viewState = new PaletteSource(true);
		// An unclean setup, used for empty or too-short sources, sets default style 65535 whatever
		// the format.
		if (!clean) {
			context.getSheets().setDefaultStyle(65535);
			return;
		}
		switch (format) {
		// The OLE workbook format leaves the default style as initMode set it.
		case 5: {
			return;
		}
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 16: {
			context.getSheets().setDefaultStyle(17);
			return;
		}
		case 14:
		case 56: {
			context.getSheets().setDefaultStyle(49);
			return;
		}
		default: {
			context.getSheets().setDefaultStyle(65535);
		} }

	}

	private void readEncrypted(CompoundFile document) throws Exception {
		// Set before reading, so the styles stay unless readPackage overwrites the flag on its
		// format 14 path.
		handled = true;
		ReadSource encrypted = OleUtils.open(document, this.options.getFill());
		readPackage(encrypted);
		// The container is kept as the OLE root only when its tree still has entries.
		if (document.getTree().size() > 0) {
			context.getSheets().setOleRoot(document);
		}
	}

	private void readBook(CompoundFile document, String name) throws Exception {
		ByteBufferStream workbook = document.getTree().getCachedEntry(name);
		byte[] buffer = new byte[6];
		workbook.read(buffer, 0, buffer.length);
		// Seeks back 6 bytes from the current position, so whichever reader runs next starts at
		// the stream's first byte.
		workbook.seek(-buffer.length, 1);
		// BIFF beginning-of-file record header
		if (buffer[0] == (byte) 0x09 && buffer[1] == (byte) 0x08 && buffer[2] == (byte) 0x10 && buffer[3] == (byte) 0 && buffer[4] == (byte) 0 && buffer[5] == (byte) 0x06) {
			readWorkbook(document, name);
		} else {
			// Other content in the Book stream is removed from the tree and decoded as format 22.
			document.getTree().remove(name);
			this.setupContext(22, true);
			ExportWriter decoder = new ExportWriter(this.context, this.options);
			decoder.readWorkbook(workbook);
		}
	}

	private void readPackage(ReadSource source) throws Exception {
		BookStream eb = new BookStream();
		eb.reader = new PackageReader();
		eb.reader.open(source);
		ZipArchive package_ = eb.reader.content;
		ReadOptions pt = new ReadOptions();
		// When detection fails, a content.xml entry selects format 14 and an index.xml entry
		// selects 56. Otherwise the level stays as ReadOptions set it, and the default case
		// rejects any value not listed.
		if (!FormatDetector.detectPackage(package_, pt)) {
			if (package_.findEntry("content.xml", true) != -1) {
				pt.outlineLevel = 14;
			} else if (package_.findEntry("index.xml", true) != -1) {
				pt.outlineLevel = 56;
			}
		}
		setupContext(pt.getOutlineLevel(), true);
		switch (pt.getOutlineLevel()) {
		case 14: {
			DocumentSaver sts = new DocumentSaver(context, this.options);
			sts.save(package_);
			handled = sts.modified;
			break;
		}
		case 56: {
			SpreadsheetLoader loader = new SpreadsheetLoader(this.context, package_, this.options);
			loader.load();
			break;
		}
		case 16: {
			// The package stream is stored on the workbook before WorkbookReader runs; format 16
			// passes false, while formats 6 to 10 pass true.
			this.context.protection = eb;
			WorkbookReader.read(this.context, this.options, false);
			break;
		}
		case 6:
		case 7:
		case 8:
		case 9:
		case 10: {
			this.context.protection = eb;
			WorkbookReader.read(this.context, this.options, true);
			break;
		}
		default: {
			throw new LoadException(4, "Unsupport file format.");
		}
		}
	}

	private void prepareStream() throws Exception {
		// A source without mark support is wrapped; one already at its end is rewound to 0.
		if (!this.source.markSupported()) {
			this.source = ByteStreamUtils.wrap(this.source);
		} else {
			if (this.source.position() == this.source.size()) {
				this.source.seek(0, 0);
			}
		}
		if (this.source.position() == 0) {
			return;
		}
		// A non-zero start position is reported in megabytes; for example 3145728 bytes gives 3.0.
		double mb = this.source.position() / (1024.0 * 1024.0);
		Monitor.instance().report(mb);
	}

	private void readText(int formatCode) throws Exception {
		TextSettings config;
		setupContext(formatCode, true);
		// Settings passed in as TextSettings are used as they are, and their charset config goes
		// to the view settings unless changed is set.
		if (this.options instanceof TextSettings) {
			config = (TextSettings) this.options;
			if (!config.changed) {
				this.context.getViewSettings().setConfig(config.getConfig());
			}
		} else {
			config = new TextSettings();
			config.setHidden(this.options.isShrink());
			// Format 1 keeps the default separator; any other text format, here 11, uses a tab.
			if (formatCode != 1) {
				config.setSeparatorChar('\t');
			}
			if (!this.context.getViewSettings().strict) {
				config.setConfig(Charsets.forCodePage(this.context.getViewSettings().getCodePage()));
			}
		}
		GbkCharReader reader;
		// With changed set, the reader is built without a charset config.
		if (config.changed) {
			reader = new GbkCharReader(source);
		} else {
			reader = new GbkCharReader(source, config.getConfig());
		}
		// Text is written into the first sheet starting at row 0, column 0.
		FormulaWriter.write(reader, this.context.getSheets().get(0).getCells(), 0, 0, config);
	}

	private void readWorkbook(CompoundFile document, String name) throws Exception {
		setupContext(5, true);
		// With isHidden the whole container is read in one call. Otherwise the workbook stream is
		// taken out of the tree before loading, so the stored OLE root no longer holds it.
		if (this.options.isHidden()) {
			XlsWorkbookReader.readAll(document, context.getSheets());
			context.getSheets().setOleRoot(document);
		} else {
			ByteBufferStream stream = document.getTree().getCachedEntry(name);
			document.getTree().remove(name);
			XlsWorkbookReader reader = new XlsWorkbookReader(context, this.options);
			reader.loadWorkbook(document, stream);
			context.getSheets().setOleRoot(document);
			handled = reader.pending;
		}
	}

	private void detectFormat() throws Exception {
		this.formatCode = 255;
		int code;
		int versionHead;
		// The 8-byte signature is only read when the source holds at least 8 bytes. Otherwise the format
		// comes from the options code, or from the file name when that code is 0.
		if (this.source.length() < 8) {
			if (this.options.getIndex() == 0) {
				code = FormatDetector.detectByName(FilePathTools.fromString(this.fileName), 255);
			} else {
				code = toCodeType(this.options.getIndex());
			}
		} else {
			DataInput input = new DataInput(this.source);
			long signature = input.readLong();
			// The low 16 bits of the signature select among the older record versions, and the 8
			// bytes are pushed back so the readers see the file from its start.
			versionHead = (int) (signature & 0xffffL);
			this.source.seek(-8, 1);
			if (signature == -2226271756974174256L) {
				// OLE compound document
				this.formatCode = 5;
			} else if ((signature & 0xffffffffL) == 67324752L) {
				// zip archive
				this.formatCode = 6;
			} else {
				// BOF records of older BIFF versions
				switch (versionHead) {
				case 9: {
					this.formatCode = 25;
					break;
				}
				case 521: {
					this.formatCode = 24;
					break;
				}
				case 1033: {
					this.formatCode = 23;
					break;
				}
				case 2057: {
					this.formatCode = 22;
					// Format 22 returns here; the other matches leave the switch and return below
					// because formatCode is no longer 255.
					return;
				}
				}
			}
			if (this.formatCode != 255) {
				return;
			}
			// Content sniffing and the file name are used only when the options give index 0; any
			// other index goes through toCodeType.
			if (this.options.getIndex() == 0) {
				int versionId = RangeUtil.detectVersion(this.source, input, signature);
				switch (versionId) {
				case 1:
					this.formatCode = 15;
					break;
				case 2:
					this.formatCode = 12;
					break;
				case 3:
					this.formatCode = 17;
					break;
				}
				// The name is consulted only if sniffing found nothing and a file name was given.
				if (this.formatCode == 255) {
					if (this.fileName != null) {
						this.formatCode = FormatDetector.detectByName(FilePathTools.fromString(this.fileName), 255);
					}
				}
				return;
			}
			code = toCodeType(this.options.getIndex());
		}
		this.formatCode = code;
	}

	void load(String fileName, ReadSource source, CellStyle2 opt) throws Exception {
		this.fileName = fileName;
		this.source = source;
		context.setFilePath(fileName);
		if (opt == null) {
			opt = new CellStyle2();
		}
		this.options = opt;
		this.prepareStream();
		this.detectFormat();
		// Sources under 8 bytes are read only when they are text (formats 1 or 11). An empty
		// source only sets up the context, using format 6 when none was found, and so does any
		// short non-text one.
		if (this.source.length() < 8) {
			long size = this.source.length();
			int fc = this.formatCode;
			if (size == 0) {
				fc = fc == 255 ? 6 : fc;
				setupContext(fc, false);
				return;
			} else if (fc != 1 && fc != 11) {
				setupContext(fc, false);
				return;
			}
		}
			switch (this.formatCode) {
			case 1:
			case 11: {
				this.readText(formatCode);
				break;
			}
			case 5: {
				readOleWorkbook();
				break;
			}
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 14:
			case 16:
			case 55:
			case 56: {
				this.readPackage(this.source);
				break;
			}
			case 12:
				setupContext(12, true);
				new DocumentLoader(this.context, this.options).load(this.source);
				break;
			case 15:
				setupContext(15, true);
				new FormulaLoader().load(this.source, this.context);
				break;
			case 17:
				setupContext(17, true);
				new StreamSheetLoader(this.context, this.options).load(this.source);
				break;
			// Returns before the handled check, so this path never clears styles.
			case 22: {
				setupContext(22, true);
				ExportWriter decoder = new ExportWriter(this.context, this.options);
				decoder.readWorkbook(this.source);
				return;
			}
			// Older record versions are rejected with error code 19 instead of being read.
			case 23: {
				throw new LoadException(19, "This Excel file contains (Excel4.0 or earlier file format) records.");
			}
			case 24: {
				throw new LoadException(19, "This Excel file contains (Excel3.0 or earlier file format) records.");
			}
			case 25: {
				throw new LoadException(19, "This Excel file contains (Excel2.1 or earlier file format) records.");
			}
			default: {
				throw new LoadException(4, "This file's format is not supported or you don't specify a correct format.");
			}
		}
		// Reached by every path that neither returns nor throws; the text path and formats 12, 15
		// and 17 leave handled untouched.
		if (!handled) {
			this.context.getViewSettings().clearStyle(null);
		}
	}

}
