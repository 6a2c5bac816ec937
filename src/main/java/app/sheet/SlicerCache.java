package app.sheet;

/**
 * One entry of the workbook's slicer caches (FilterCacheList): a filter cache a sheet control reads
 * its items from. It names the source (name, link index into the workbook's link table), the
 * sheet and row offset its items stand at when compact, the ids written with it, its title and
 * description, and the pages (items) it shows.
 */
class SlicerCache {
	private Workbook3 workbook;
	private String name;
	private String title;
	private String description;
	// 1 or 2 as the record writes it; 0 when not set.
	private int visibility;
	private PageList pages;

	int id;
	int objectId;
	int parentId;
	int fillMode;
	boolean marked;
	int linkIndex;
	int sheetIndex;
	int rowOffset;
	// Items are read from the sheet's cells (rowOffset rows below the source's start) rather
	// than from the linked list.
	boolean compact;
	// Records of the cache's extensions, written as they are after its items; null when none.
	java.util.ArrayList sections;
	// The pivot tables the cache serves (NameListRecord writes them).
	private final CachePivotTableList names = new CachePivotTableList(this);

	SlicerCache(Workbook3 workbook, String name) {
		this.workbook = workbook;
		this.name = name;
	}

	Workbook3 getWorkbook() {
		return workbook;
	}

	Workbook getDocument() {
		return workbook.getOwner();
	}

	String getName() {
		return name;
	}

	String getTitle() {
		return title;
	}

	String getDescription() {
		return description;
	}

	int getVisibility() {
		return visibility;
	}

	CachePivotTableList getNames() {
		return names;
	}

	PageList getPages() {
		return pages;
	}

	/**
	 * Drops the pages; called when the entry leaves the workbook's slicer caches.
	 */
	void clear() {
		pages = null;
	}
}
