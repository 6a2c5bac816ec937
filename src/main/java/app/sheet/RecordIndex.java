/*
 * Collects the workbook's fonts into a list without duplicates and maps each font name to the
 * position of its entry. Two fonts count as the same when matches() holds and their weights are
 * equal. keyIndex keeps the first position recorded for each name.
 */
package app.sheet;

import app.sheet.BlobBuffer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

class RecordIndex {

    ArrayList records = new ArrayList();
    HashMap keyIndex = new HashMap();

    static RecordIndex build(Workbook workbook) {
        RecordIndex indexs = new RecordIndex();
        Iterator it = workbook.getSheets().getFonts().iterator();

        while(it.hasNext()) {
            FontStyle styleObj1 = (FontStyle) it.next();
            boolean found = false;
            // A linear scan of the kept records, so the work grows with the number of fonts times
            // the number of kept records.
            for(int i = 0; i < indexs.records.size(); ++i) {
                FontStyle styleObj2 = (FontStyle) indexs.records.get(i);
                if(styleObj1.matches(styleObj2) && styleObj1.getWeight() == styleObj2.getWeight()) {
                    // A font that duplicates an earlier record maps its name to that record, so
                    // two names can share one position.
                    if(!indexs.keyIndex.containsKey(styleObj1.getName())) {
                        indexs.keyIndex.put(styleObj1.getName(), Integer.valueOf(i));
                    }
                    found = true;
                    break;
                }
            }

            if(!found) {
                // The position returned by BlobBuffer.append becomes the name's index; a name
                // already present keeps its earlier position.
                int index = BlobBuffer.append(indexs.records, styleObj1);
                if(!indexs.keyIndex.containsKey(styleObj1.getName())) {
                    indexs.keyIndex.put(styleObj1.getName(), Integer.valueOf(index));
                }
            }
        }

        return indexs;
    }
}
