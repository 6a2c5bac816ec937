/*
 * Keeps a workbook's list of external-book records and the names defined under each, and maps them
 * to link-table XTI indices. resolveNameRef splits a "file!name" reference and finds the book
 * record. It uses a bracketed numeric index or matches the name parts of type 3/4 records,
 * creating a record and XTI when none matches. It then finds or inserts the name and returns the
 * XTI index with a 1-based name position. findOrCreateRecord does the same lookup-or-append for a
 * type 0x0005 record, and addCopyOfRecord appends a copy of a record from another workbook.
 */
package app.sheet;

import java.util.ArrayList;

class NameTable extends ListBase {

	static int[] resolveNameRef(Workbook3 workbook, String fullName) {
		String[] sRef = StringCodec.split(fullName, '!');
		String sFile = sRef[0];
		String sName = sRef[1];
		if (sName.charAt(0) == '\'') {
			// Drops the first and last character, so "'Rate'" becomes "Rate".
			sName = sName.substring(1, sName.length() - 2 + 1);
		}
		NameTable nmTable = workbook.getNameTable();
		ObjectEntry nmObj;
		int idXTI;
		// Only a form like "[2]" (bracketed, numeric inside) takes the else branch and is used as
		// a record index. Anything else is split on '|' into two name parts.
		if (sFile == null || sFile.length() <= 2 || sFile.charAt(0) != '[' || sFile.charAt(sFile.length() - 1) != ']'
				|| !NameValidator.isNumeric(sFile.substring(1, sFile.length() - 2 + 1))) {
			String[] sParts = StringCodec.split(sFile, '|');
			int idName = -1;
			for (int i = 0; i < nmTable.getCount(); i++) {
				ObjectEntry entry = nmTable.getRecord(i);
				int idTab = entry.getType();
				if (idTab != 3 && idTab != 4)
					continue;
				String[] sTbl = entry.getNameParts();
				if (StringCodec.equalsText(sTbl[0], sParts[0])
						&& StringCodec.equalsText(sTbl[1], sParts[1])) {
					idName = i;
					break;
				}
			}
			// no matching type 3/4 record: create a new one
			if (idName == -1) {
				nmObj = new ObjectEntry(3);
				nmObj.setNameParts(sParts[0], sParts[1]);
				nmTable.addRecord(nmObj);
				idName = nmTable.getCount() - 1;
				// A new record gets a new XTI with 0xFFFE in both sheet fields. Only the low 16
				// bits of the record index are passed.
				idXTI = workbook.getLinkTable().addXti(idName & 0xFFFF, 0xFFFE, 0xFFFE);
			} else {
				nmObj = nmTable.getRecord(idName);
				idXTI = workbook.getLinkTable().getXtiIndex(idName, 0xFFFE, 0xFFFE);
			}

		} else {
			int idName = PointMath.parseInt(sFile.substring(1, sFile.length() - 2 + 1));
			nmObj = nmTable.getRecord(idName);
			idXTI = workbook.getLinkTable().getXtiIndex(idName, 0xFFFE, 0xFFFE);

		}

		ArrayList<FormulaToken3> nameEntries = nmObj.getNames();
		int found = -1;
		for (int i = 0; i < nameEntries.size(); i++) {
			FormulaToken3 d  = nameEntries.get(i);
			if (StringCodec.equalsText(d.getFormula(), sName)) {
				found = i;
				break;
			}

		}
		if (found == -1) {
			// The first name added to an empty list is followed by a "StdDocumentName" entry, and
			// the new name sits at position 0.
			if (nameEntries.size() == 0) {
				FormulaToken3 v = new FormulaToken3(nmObj);
				v.setFormula(sName);
				BlobBuffer.add(nameEntries, v);

				FormulaToken3 w = new FormulaToken3(nmObj);
				w.setFormula("StdDocumentName");
				BlobBuffer.add(nameEntries, w);
				found = 0;

			} else {
				FormulaToken3 v = new FormulaToken3(nmObj);
				v.setFormula(sName);
				// Keeps "StdDocumentName" last. For example, [A, StdDocumentName] becomes [A, B,
				// StdDocumentName] with found = 1.
				if ("StdDocumentName".equals(nameEntries.get(nameEntries.size() - 1).getFormula())) {
					found = nameEntries.size() - 1;
					nameEntries.add(found, v);
				} else {
					BlobBuffer.add(nameEntries, v);
					found = nameEntries.size() - 1;
				}
			}
		}
		// found + 1 makes the name position 1-based, so found 0 returns 1.
		return new int[] { idXTI, found + 1 };

	}

	@Override
	public Object get(int index) {
		return getRecord(index);
	}

	int addCopyOfRecord(Workbook3 workbook, Workbook3 workbook2, ObjectEntry objectEntry) {
		ObjectEntry nmObjEntry;
		// Both branches append exactly one entry, so the size before appending is the new entry's
		// index.
		int ret = items.size();
		if (objectEntry.isInternal()) {
			nmObjEntry = new ObjectEntry();
			BlobBuffer.add(items, nmObjEntry);
			String sWorkbookName = workbook2.getFileInfo().getFileName();
			// An unnamed source workbook falls back to "Book1" with an extension chosen by its
			// format.
			if (sWorkbookName == null || "".equals(sWorkbookName))
				sWorkbookName = ("Book1" + (workbook2.getFileInfo().isXlsx() ? ".xlsx" : ".xls"));
			String[] sSheetNames = new String[workbook2.getCount()];
			for (int f = 0; f < workbook2.getCount(); f++) {
				sSheetNames[f] = workbook2.get(f).getSheetName();
			}
			nmObjEntry.initBook(sWorkbookName, sSheetNames, 0);
		} else {
			nmObjEntry = new ObjectEntry();
			nmObjEntry.setData(objectEntry.getData());
			nmObjEntry.setType(objectEntry.getType());
			BlobBuffer.add(items, nmObjEntry);
			if (objectEntry.getSheetNames() != null) {
				String[] names = new String[objectEntry.getSheetNames().length];
				// The sheet names go into a new array owned by the new entry.
				System.arraycopy(objectEntry.getSheetNames(), 0, names, 0, names.length);
				nmObjEntry.setSheetNames(names);
			}
			nmObjEntry.setNames(objectEntry.getNames());
		}
		return ret;
	}

	public int addRecord(ObjectEntry d) {
		BlobBuffer.add(items, d);
		return getCount() - 1;
	}

	public ObjectEntry getRecord(int iName) {
		return (ObjectEntry) items.get(iName);
	}

	/** The book entry at the index (the names by their callers' words: link, sheet). */
	ObjectEntry getLink(int index) {
		return getRecord(index);
	}

	ObjectEntry getSheet(int index) {
		return getRecord(index);
	}

	public int[] findOrCreateRecord(Workbook3 workbook) {
		int forLoop = 0;
		// Finds the first type 0x0005 record. If none exists, the loop ends with forLoop equal to
		// getCount(), and a new record is appended below.
		while (forLoop < getCount()) {
			if (getRecord(forLoop).getType() == 0x0005) {
				break;
			} else {
				forLoop++;
			}
		}
		if (forLoop >= getCount()) {
			forLoop = -1;
		}
		if (forLoop == -1) {
			ObjectEntry nmObj = new ObjectEntry(0x0005);
			BlobBuffer.add(items, nmObj);
			forLoop = items.size() - 1;
		}
		int xtiObj = workbook.getLinkTable().getOrAddXti(forLoop, 0xFFFE, 0xFFFE);
		// Returns the XTI index, the record index, and 0xFFFE for both sheet slots.
		return new int[] { xtiObj, forLoop, 0xFFFE, 0xFFFE };
	}

	int indexOfRecord(ObjectEntry objectEntry) {
		for (int f = 0; f < getCount(); f++) {
			// The first matching record wins. The method returns -1 when none matches.
			if (getRecord(f).matches(objectEntry)) {
				return f;
			}
		}
		return -1;
	}
}
