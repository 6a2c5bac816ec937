/*
 * Builds record 4176, which splits positions 0 to runLength into style segments, each stored as a
 * start position and a style index. Items are sorted, gaps are filled with the default style, and
 * a closing segment at runLength ends the list. When the run reduces to one styled span, no
 * payload is built and that style is returned; otherwise the payload is filled and -1 returned.
 */
package app.sheet;

import java.util.ArrayList;
import java.util.Collections;
import app.sheet.BlobBuffer;

class SegmentRecord extends RecordBase {

    SegmentRecord() {
        setRecordId(4176);
    }

    /**
     * Example: with runLength 10 and one item at start 2 of length 3, the segments are (0,
     * default), (2, item style), (5, default) and (10, default), giving 18 bytes of data and a
     * return of -1.
     */
    int buildSegments(int runLength, int defaultStyle, ArrayList items) {

        Collections.sort(items, new ItemOrderComparator());
        IndexRange range = null;
        ArrayList segments = new ArrayList();
        Collections.sort(items, new ItemOrderComparator());

        // текущая позиция
        int position = 0;

        for (Object item : items) {

            Element entry = (Element) item;

            // элемент начинается до текущей позиции
            if (entry.getStart() < position) {

                // An item that ends at or before the current position is fully covered by earlier
                // items and adds nothing.
                if (entry.getStart() + entry.getLength() <= position)
                    // пропустить элемент целиком
                    continue;

                // An item overlapping the previous one opens a segment at the current position
                // with its own style.
                range = new IndexRange();
                // The overlapping part is dropped, so the segment starts at the current position
                // rather than at the item's start.
                range.first = position;
                range.last = entry.getStyle() == null ? defaultStyle : entry.getFormat().getIndex();
                BlobBuffer.add(segments, range);
            } else {

                // пропуск перед элементом
                if (entry.getStart() > position) {

                    // добавить запись
                    range = new IndexRange();
                    range.first = position;
                    range.last = defaultStyle;
                    BlobBuffer.add(segments, range);
                }

                // добавление записи в ArrayList
                range = new IndexRange();
                range.first = entry.getStart();
                if (entry.getStyle() == null)
                    range.last = defaultStyle;
                else {

                    range.last = entry.getFormat().getIndex();
                }

                BlobBuffer.add(segments, range);
            }

            // обновить позицию
            position = entry.getStart() + entry.getLength();
        }

        // в конце с пропуском
        if (position < runLength) {

            range = new IndexRange();
            range.first = position;
            range.last = defaultStyle;
            BlobBuffer.add(segments, range);
        }

        // последний блок
        range = new IndexRange();
        range.first = runLength;
        range.last = defaultStyle;
        BlobBuffer.add(segments, range);

        // проверка на одно значение
        int count = segments.size();
        // Two entries mean one span covering the whole run plus the closing entry, so the caller
        // gets that style and data stays unset.
        if (count == 2) {

            return ((IndexRange)segments.get(0)).last;
        }

        // общая длина записи
        short recordlength = (short)(count * 4 + 2);
        setLength(recordlength);
        this.data = new byte[getLength()];

        // сохранить количество
        System.arraycopy(ByteCodec.toBytes((short)count), 0, this.data, 0, 2);
        int pos = 2;

        for (Object segment : segments) {

            range = (IndexRange)segment;

            // Each pair is two shorts, the start position followed by the style index.
            System.arraycopy(ByteCodec.toBytes((short)range.first), 0, this.data, pos, 2);
            System.arraycopy(ByteCodec.toBytes((short)range.last), 0, this.data, pos + 2, 2);
            pos += 4;
        }

        return -1;
    }
}
