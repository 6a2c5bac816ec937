package app.sheet;

import java.util.Locale;

/**
 * Tells a file's format code from its name or, for a zip package, from its content types.
 */
class FormatDetector {

	/**
	 * By extension: csv 1, xls 5, xlsx 6, xlsm 7, xltx 8, xltm 9, xlam 10, txt/tsv/tab 11,
	 * htm/html/mht/mhtml 12, ods 14, xml 15, xlsb 16, numbers 56; fallback for anything else.
	 */
	static int detectByName(String fileName, int fallback) {
		if (fileName == null) {
			return fallback;
		}
		int dot = fileName.lastIndexOf('.');
		if (dot < 0) {
			return fallback;
		}
		switch (fileName.substring(dot + 1).toLowerCase(Locale.ROOT)) {
		case "csv":
			return 1;
		case "xls":
		case "xlt":
			return 5;
		case "xlsx":
			return 6;
		case "xlsm":
			return 7;
		case "xltx":
			return 8;
		case "xltm":
			return 9;
		case "xlam":
			return 10;
		case "txt":
		case "tsv":
		case "tab":
			return 11;
		case "htm":
		case "html":
		case "mht":
		case "mhtml":
			return 12;
		case "ods":
			return 14;
		case "xml":
			return 15;
		case "xlsb":
			return 16;
		case "numbers":
			return 56;
		default:
			return fallback;
		}
	}

	/**
	 * Reads the main workbook part's content type from [Content_Types].xml, or the mimetype entry
	 * of an OpenDocument package, into options.outlineLevel. False when neither tells.
	 */
	static boolean detectPackage(ZipArchive archive, ReadOptions options) throws Exception {
		byte[] types = archive.read("[Content_Types].xml");
		if (types != null) {
			String text = new String(types, java.nio.charset.StandardCharsets.UTF_8);
			String[][] kinds = {
					{ "application/vnd.ms-excel.sheet.binary.macroEnabled.main", "16" },
					{ "application/vnd.ms-excel.sheet.macroEnabled.main+xml", "7" },
					{ "application/vnd.ms-excel.template.macroEnabled.main+xml", "9" },
					{ "application/vnd.ms-excel.addin.macroEnabled.main+xml", "10" },
					{ "application/vnd.openxmlformats-officedocument.spreadsheetml.template.main+xml", "8" },
					{ "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet.main+xml", "6" } };
			for (String[] kind : kinds) {
				if (text.indexOf("\"" + kind[0] + "\"") >= 0) {
					options.outlineLevel = Integer.parseInt(kind[1]);
					return true;
				}
			}
		}
		byte[] mimetype = archive.read("mimetype");
		if (mimetype != null && new String(mimetype, java.nio.charset.StandardCharsets.US_ASCII).trim().startsWith("application/vnd.oasis.opendocument.spreadsheet")) {
			options.outlineLevel = 14;
			return true;
		}
		return false;
	}
}
