package app.sheet;

import java.util.ArrayList;

/**
 * One sheet of a package being saved: the sheet, the relationship id the workbook part gives its
 * part (user), and what its part links to: its relationship table, embedded objects, connections,
 * slicers and hyperlinks, and the relationship ids of the parts its records name (tabName for the
 * printer settings, curState, saveState, prefix); a null id means no such part.
 */
class AuthRequest {

	Sheet sheet;

	String user;

	String tabName;

	String curState;

	String saveState;

	String prefix;

	RelationshipTable relationshipTable = new RelationshipTable();

	ArrayList embeddedObjects = new ArrayList();

	ArrayList importEntries = new ArrayList();

	ArrayList layerPairs = new ArrayList();

	ArrayList externalLinks = new ArrayList();

	/** The relationship id of the sheet's drawing part (text), null when it has none. */
	PartName drawingRelId = new PartName();

	/** One relationship id of a part the sheet's records name. */
	static class PartName {
		String text;
	}

	AuthRequest(Sheet sheet, String user) {
		this.sheet = sheet;
		this.user = user;
	}
}
