package app.sheet;

import java.util.ArrayList;

/**
 * One sheet of a package being saved: the sheet, the relationship id the workbook part gives its
 * part (user), and what its part links to: its relationship table, custom views, connections,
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

	ArrayList configEntries = new ArrayList();

	ArrayList importEntries = new ArrayList();

	ArrayList layerPairs = new ArrayList();

	ArrayList externalLinks = new ArrayList();

	AuthRequest(Sheet sheet, String user) {
		this.sheet = sheet;
		this.user = user;
	}
}
