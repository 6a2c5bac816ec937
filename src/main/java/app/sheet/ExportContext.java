package app.sheet;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * What the writers of one web-page export share: the workbook and its sheets, the export's
 * options, the folder the page's files go in (imageDir) and the provider that opens a stream per
 * file (archive: visitBegin gives the label its stream and, where it keeps one, a relation id in
 * its value; visitEnd closes it), and per picture index the path the page refers to the picture
 * by and that relation id.
 */
class ExportContext {
	Workbook3 workbook;
	ArrayList sheets = new ArrayList();
	String imageDir;
	RecordVisitor archive;
	private final Options options;
	private HashMap<Integer, String> imagePaths;
	private HashMap<Integer, String> imageRelations;

	ExportContext(Workbook3 workbook, Options options, String imageDir, RecordVisitor archive) {
		this.workbook = workbook;
		this.options = options;
		this.imageDir = imageDir;
		this.archive = archive;
		for (int i = 0; i < workbook.getCount(); i++) {
			this.sheets.add(workbook.get(i));
		}
	}

	Options getOptions() {
		return this.options;
	}

	HashMap<Integer, String> getImagePaths() {
		return this.imagePaths;
	}

	void setImagePaths(HashMap<Integer, String> imagePaths) {
		this.imagePaths = imagePaths;
	}

	HashMap<Integer, String> getImageRelations() {
		return this.imageRelations;
	}

	void setImageRelations(HashMap<Integer, String> imageRelations) {
		this.imageRelations = imageRelations;
	}

	/** The start of a picture's path as the page refers to it: basePath, then the picture folder. */
	String getImagePrefix(String basePath) {
		return (basePath == null ? "" : basePath) + this.imageDir + "/";
	}

	/**
	 * Starts a part of the MIME archive: the boundary (relationId), the part's location (basePath
	 * and its name), base64 encoding and its content type, then the blank line before the content.
	 */
	static void writePartHeader(PartOutput output, String basePath, String partName, String contentType, String relationId) throws Exception {
		output.writeContent("\r\n--" + relationId + "\r\nContent-Location: " + basePath + partName
				+ "\r\nContent-Transfer-Encoding: base64\r\nContent-Type: " + contentType + "\r\n\r\n");
	}

	/**
	 * singleSheetOnly: only the pictures the one exported sheet shows are written; linksOnly: the
	 * pictures' paths are recorded and no file is written; the filter, when enabled, lets only
	 * pictures of its type into the folder.
	 */
	static class Options {
		boolean singleSheetOnly;
		boolean linksOnly;
		final ImageFilter imageFilter = new ImageFilter();

		boolean isSingleSheetOnly() {
			return this.singleSheetOnly;
		}

		boolean isLinksOnly() {
			return this.linksOnly;
		}

		ImageFilter getImageFilter() {
			return this.imageFilter;
		}
	}

	static class ImageFilter {
		boolean enabled;
		int imageType;

		int getImageType() {
			return this.imageType;
		}
	}
}
