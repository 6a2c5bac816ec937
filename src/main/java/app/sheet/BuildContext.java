package app.sheet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * What the part writers of one saved package share: the workbook and its save options, the XML
 * namespaces (transitional), one AuthRequest per sheet, the cell
 * format indexes, the merged areas and defined names of the workbook part, and the content-type
 * entries of the parts written ([Content_Types].xml lists them after prepare).
 */
class BuildContext {

	Workbook workbook;

	SaveOptions options;

	XmlNamespaces namespaces;

	/**
	 * Cell style index to cell format (xf) index, as the sheet writers look up each cell's style.
	 */
	HashMap formatMap = new HashMap();

	ArrayList authRequests = new ArrayList();

	ArrayList mergeAreas = new ArrayList();

	ArrayList definedNames = new ArrayList();

	/**
	 * The ContentTypeEntry list written by ContentTypesPart: the defaults first, then one override
	 * per part.
	 */
	ArrayList parts = new ArrayList();

	/**
	 * The application version the package is written as.
	 */
	int version;

	/**
	 * Cell format indexes are handed out in their short (16-bit) form, for writers whose records
	 * hold them in two bytes.
	 */
	boolean mapIndices;

	/** The style remapper a listener's bridge (DiagramNodeWriter) is made with; none by default. */
	StyleRemapper output;

	/** The cell format table of the package (WorkbookWriter.finishContent builds it). */
	StyleTableBuilder nodeRenderer;

	private final LinkedHashMap<String, String> written = new LinkedHashMap<String, String>();

	BuildContext(Workbook workbook, SaveOptions options) {
		this.workbook = workbook;
		this.options = options;
		this.namespaces = new NamespaceProvider();
		Iterator sheets = workbook.getSheets().iterator();
		while (sheets.hasNext()) {
			Sheet sheet = (Sheet) sheets.next();
			AuthRequest request = new AuthRequest(sheet, "rId" + (this.authRequests.size() + 1));
			this.authRequests.add(request);
		}
	}

	void setVersion(int version) {
		this.version = version;
	}

	/**
	 * Records a part of the package, by its name inside the package, with its content type. A
	 * part added twice keeps its last content type.
	 */
	void addPart(String partName, String contentType) {
		this.written.put(partName, contentType);
	}

	/**
	 * Fills parts from the parts recorded: the rels and xml defaults first, then one override per
	 * part whose content type the defaults don't give.
	 */
	void prepare() {
		this.parts.clear();
		this.parts.add(new ContentTypeEntry(true, "rels", "application/vnd.openxmlformats-package.relationships+xml"));
		this.parts.add(new ContentTypeEntry(true, "xml", "application/xml"));
		for (String name : this.written.keySet()) {
			String type = this.written.get(name);
			if (name.endsWith(".rels") || type == null) {
				continue;
			}
			this.parts.add(new ContentTypeEntry(false, name.startsWith("/") ? name : "/" + name, type));
		}
	}
}
