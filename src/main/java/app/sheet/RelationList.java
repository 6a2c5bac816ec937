package app.sheet;

import java.util.ArrayList;

/**
 * The workbook's signature relations: clearing signatures applies only while there are entries.
 */
class RelationList {
	ArrayList entries = new ArrayList();
}
