/*
 * Cuts overlapping styled runs over a text into pieces that do not overlap, then packs runs into a
 * byte table of boundaries. splitIntervals cuts the runs at every start and end. Each piece merges
 * the styles of all runs that cover it, and a gap that no run covers gets a default run.
 * buildRangeTable passes each run's style to the workbook's formula stack. It records (position,
 * style index) pairs and writes four bytes for each pair.
 */
package app.sheet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

class RangeUtils {
    /**
     * Split a list of Element instances into non-overlapping intervals.
     */ 
    static void splitIntervals(ArrayList list, int limit, ColorInfo defaultInfo, boolean cropChars) {
        // The split points are 0, the limit when it is nonzero, and each run start or end below
        // the limit. The contains checks stop duplicate points, so no piece has zero length.
        ArrayList initialSplitPoints = new ArrayList();
        BlobBuffer.add(initialSplitPoints, 0);
        if (limit != 0)
            BlobBuffer.add(initialSplitPoints, limit);
        
        for (int i = 0; i < list.size(); i++) {
            Element c = (Element) list.get(i);
            if (!initialSplitPoints.contains(c.getStart()) && c.getStart() < limit)
                BlobBuffer.add(initialSplitPoints, c.getStart());
            if (!initialSplitPoints.contains(c.getStart() + c.getLength()) && c.getStart() + c.getLength() < limit)
                BlobBuffer.add(initialSplitPoints, c.getStart() + c.getLength());
        }
        // Example with limit 10 and runs A at 2 of length 3 and B at 4 of length 4: the points
        // sort to 0,2,4,5,8,10, giving the pieces 0-2 default, 2-4 from A, 4-5 from A merged with
        // B, 5-8 from B and 8-10 default.
        Collections.sort(initialSplitPoints);
        HashMap splitPoints = new HashMap();
        ArrayList newList = new ArrayList();
        for (int i = 0; i < initialSplitPoints.size() - 1; i++) {
            int cs = (Integer) initialSplitPoints.get(i);
            int ce = (Integer) initialSplitPoints.get(i + 1);
            
            // A piece longer than the limit is dropped, so with limit 0 no piece is kept at all.
            if (ce > cs + limit)
                continue;

            boolean set = false;
            for (int j = 0; j < list.size(); j++) {
                Element pr = (Element) list.get(j);
                if (cs < pr.getStart() || ce > pr.getStart() + pr.getLength())
                    continue;
                
                // The first run that covers a piece creates it, and each later covering run merges
                // its style into that same Element.
                if (splitPoints.containsKey(cs)) {
                    Element f = (Element) splitPoints.get(cs);
                    f.getStyle().merge(pr.getStyle());
                } else if (cs == pr.getStart() && ce == pr.getStart() + pr.getLength()) {
                    BlobBuffer.add(newList, pr);
                    splitPoints.put(cs, pr);
                } else {
                    // A partial cover makes a new Element with the run's base format, and copies
                    // the style only when the run has one.
                    Element npr = new Element(cs, ce - cs, pr.baseFormat);
                    if (pr.style != null) {
                        npr.getStyle().assign(pr.getStyle(), null);
                    }
                    BlobBuffer.add(newList, npr);
                    splitPoints.put(cs, npr);
                }
                set = true;
            }
            // Gaps with no covering run get a run with defaultInfo applied.
            if (!set) {
                Element c = new Element(cs, ce - cs, defaultInfo.defaultFormat);
                c.applyInfo(defaultInfo);
                BlobBuffer.add(newList, c);
            }
        }
        // The caller's list is refilled in place, so its reference now holds the pieces.
        list.clear();
        BlobBuffer.addAll(list, newList);
    }

    static byte[] buildRangeTable(int defaultColor, String value,
            Element[] list, Workbook3 workbook) {
        IntPairList pairs = new IntPairList();
        for (int i = 0; i < list.length; i++) {
            Element col = list[i];
            // Runs without a font add no boundary; the others have their font registered.
            if (col.getFormat() == null)
                continue;
            workbook.getFormulaStack().insertItem(col.getStyle());
            // A run that reaches or passes the end of the text gets no closing boundary, and every
            // entry after its start is dropped.
            if (col.getStart() + col.getLength() >= value.length()) {
                pairs.put(col.getStart(), col.getStyle().getIndex());
                int ic = pairs.indexOfKey(col.getStart());
                // Remove everything hanging over here.
                while (pairs.size() - 1 > ic) {
                    pairs.removeAt(pairs.size() - 1);
                }
            } else {
                // Example on an empty table with default color 0: a run at 2 of length 3 with
                // style index 7 puts (2,7). Because that entry is the last one, the else branch
                // adds (5,0), which closes the run with the default.
                pairs.put(col.getStart(), col.getStyle().getIndex());
                int ic = pairs.indexOfKey(col.getStart());
                if (ic != pairs.size() - 1) {
                    for (ic = ic + 1; ic < pairs.size() - 1; ic++) {
                        int ns = (Integer) pairs.keyAt(ic);
                        // A boundary past the run's end means the default color resumes at the
                        // run's end.
                        if (ns >= col.getStart() + col.getLength()) {
                            if (ns > col.getStart() + col.getLength()) {
                                pairs.put(col.getStart() + col.getLength(), defaultColor);
                                continue;
                            }
                            break;
                        }
                        int ne = (Integer) pairs.keyAt(ic + 1);
                        // An entry that ends inside the run is removed, and ic is stepped back so
                        // that the same slot is read again.
                        if (ne <= col.getStart() + col.getLength()) {
                            pairs.removeAt(ic--);
                        } else {
                            // An entry that starts inside the run but outlasts it is moved to the
                            // run's end and keeps its style.
                            int ov = (Integer) pairs.valueAt(ic);
                            pairs.removeAt(ic);
                            pairs.put(col.getStart() + col.getLength(), ov);
                            break;
                        }
                    }
                } else
                    pairs.put(col.getStart() + col.getLength(), defaultColor);
            }
        }
        // Each pair takes two bytes from ByteCodec.intToBytes of the position, then two from that
        // of the index.
        byte[] b = new byte[pairs.size() * 4];
        for (int ix = 0; ix < pairs.size(); ix++) {
            int p = (Integer) pairs.keyAt(ix), pix = (Integer) pairs.valueAt(ix);
            byte[] arr = ByteCodec.intToBytes(p);
            System.arraycopy(arr, 0, b, ix * 4, 2);
            arr = ByteCodec.intToBytes(pix);
            System.arraycopy(arr, 0, b, ix * 4 + 2, 2);
        }
        return b;
    }
    
}
