/*
 * Keeps a body of text as a string plus an ordered list of elements, each covering a start and
 * length in that string: text runs (kind 0), FormatState line breaks (kind 1) and shape bindings
 * (kind 2). The constructor places a FormatState at index 0 and clear keeps it. setText normalizes
 * line endings and rebuilds the elements through insertLines. setAttributes restyles a character
 * range, either by splitting existing runs in applyStyle or, when there are no runs yet, by
 * building them in replaceRange. Readers such as getElements, getLinesFor and getBindings call
 * flushPending first, which re-applies deferred restyling from dirtyFrom and trims trailing runs
 * to the text length.
 */
package app.sheet;

import java.util.ArrayList;
import java.util.Iterator;

public class LineDocument extends ListBase {
    /**
     * The body's characters, with \r\n already reduced to \n by setText; every element's start and
     * length index into this string, and textLength treats null as zero.
     */
    String text;
    /**
     * copyFrom gives the destination the same array reference as the source rather than a copy of
     * the array.
     */
    int[] offsets;
    /**
     * Created on first request by getHighlighter, which then applies its source exactly once.
     */
    Highlighter highlighter;

    Workbook3 context;
    /**
     * Passed to every ColorInfo and TextObject this class creates. A non-null owner also sets the
     * third ColorInfo constructor argument, and getLayout casts it to Shape.
     */
    Object owner;
    IntMap parser = null;

    /**
     * Holds the body settings; loadContent parses its pendingText into it on first use.
     */
    UndoState undoState;
    // Index of the first element whose styling still has to be re-applied, or -1
    private int dirtyFrom = -1;

    /**
     * Two elements count as content only when the first line carries a drawing. Element 0 alone,
     * or element 0 plus one element without a drawing, is empty, and three or more elements always
     * count as content.
     */
    boolean hasContent() {
        if (getCount() == 2 && getFirstLine().drawing != null) {
            return true;
        }
        if (getCount() <= 2) {
            return false;
        }
        return true;
    }

    /**
     * Element 0, a FormatState at offset 0 with length 0, is added here. The rest of the class
     * relies on it: clear keeps it, and index-0 lookups never check the count.
     */
    LineDocument(Workbook3 context, Object owner) {
        this.context = context;
        this.owner = owner;
        this.undoState = new UndoState(this);
        addElement(new FormatState(0, 0, context.getOwner(), this));
    }

    /**
     * With exactly two elements the second one's format wins unless it is null, so a body with a
     * single run reports that run's format. With one element or three or more, element 0's format
     * is used.
     */
    ColorInfo getFirstToken() {
        if (getCount() == 2) {
            return (get(1).format == null ? get(0) : get(1)).format;
        }
        return get(0).format;
    }

    /**
     * Narrows the first line's style code to a short, so values outside the short range wrap
     * around.
     */
    short getLength() {
        return (short) getFirstLine().getStyleCode();
    }

    /**
     * Makes the same choice as getFirstToken but goes through getFormat. applyStyle, replaceRange
     * and appendSegment copy new run formats from this result.
     */
    ColorInfo getTailElement() {
        if (getCount() == 2) {
            return (get(1).format != null ? get(1) : get(0)).getFormat();
        }
        return get(0).getFormat();
    }

    FormatState getFirstLine() {
        return (FormatState) get(0);
    }

    TextObject getMarkerElement() {
        // Picks the element the same way as getTailElement, but returns its text object instead of
        // its format.
        if (getCount() == 2) {
            return (get(1).format != null ? get(1) : get(0)).getTextObject();
        }
        return get(0).getTextObject();
    }

    int getIndent() {
        return getFirstLine().getLevel();
    }

    /**
     * Counts kind-1 elements, the line-break kind that createElement builds as FormatState.
     */
    int countMarkers() {
        int n = 0;
        Iterator iterator = iterator();
        while (iterator.hasNext()) {
            if (((Element) iterator.next()).getKind() == 1) {
                n++;
            }
        }
        return n;
    }

    // Last line break element, or the first element if there is none
    FormatState getLastLine() {
        // Walks backward to the last kind-1 element and falls back to index 0 when none is found.
        // Example: for kinds [1,0,1,0], the scan stops at index 2.
        int i = getCount() - 1;
        while (true) {
            if (i < 0) {
                i = 0;
                break;
            } else if (get(i).getKind() == 1) {
                break;
            } else {
                i--;
            }
        }
        return (FormatState) get(i);
    }

    @Override
    public Element get(int i) {
        // Narrows the untyped item to Element; every item added by this class is an Element.
        return (Element) this.items.get(i);
    }

    public String serialize() throws Exception {
        return LineSerializer.toText(this);
    }

    /**
     * Returns the vertical alignment of the first line break that opens a non-empty paragraph and
     * has mask bit 4096 set. When no break qualifies, the default indent of the loaded body
     * settings is returned, which can throw while loading.
     */
    int getTrailingIndent() throws Exception {
        int i = 0;
        while (true) {
            if (i >= getCount()) {
                break;
            }
            Element element = get(i);
            if (element.getKind() == 1) {
                FormatState lineBreak = (FormatState) element;
                // A break counts only when it is followed by an element other than another break;
                // a break that ends the list or sits before another break is skipped.
                if (i + 1 < getCount() && get(i + 1).getKind() != 1) {
                    if (lineBreak.isMaskSet(4096)) {
                        return lineBreak.getVerticalAlign();
                    }
                }
            }
            i++;
        }
        return loadContent().getDefaultIndent();
    }

    /**
     * A hook run at the start of every setText call, even when the new value equals the old one;
     * it is empty here.
     */
    void onTextChanged() {
    }

    public String getText() {
        return this.text;
    }

    public void setText(String value) {
        onTextChanged();
        // An equal value returns early, so the existing elements and any pending restyling are
        // kept.
        if (StringCodec.sameContent(this.text, value)) {
            return;
        }
        this.text = value;
        // Deferred restyling is dropped because the runs it refers to are about to be rebuilt.
        this.dirtyFrom = -1;
        if (value == null || "".equals(value)) {
            clear();
            return;
        }
        // The template format for the new runs: element 0's format if element 0 holds characters
        // (leading blank lines that insertLines folded into it), otherwise element 1's, and
        // element 0's again when that is null.
        ColorInfo tailElement = null;
        if (get(0).length > 0) {
            tailElement = get(0).format;
        } else if (getCount() > 1) {
            tailElement = get(1).format;
        }
        if (tailElement == null && getCount() > 0) {
            tailElement = get(0).format;
        }
        // clear keeps element 0, so insertLines starts right after the first paragraph element.
        clear();
        if (this.text != null && !"".equals(this.text)) {
            String str = normalizeNewlines(this.text);
            this.text = str;
            // Example: "ab\r\ncd" becomes "ab\ncd" and yields a run (0,3) that includes the
            // newline, a break at offset 3, and a run (3,2).
            insertLines(0, 0, str.toCharArray(), tailElement);
        }
    }

    public void setAttributes(int start, int length, ColorInfo element, CellStyleFlags2 attributes) {
        // A start at or past the end does nothing, and a range that runs past the end is cut to
        // the end. With only element 0 present, replaceRange splits the text into fresh runs.
        // Otherwise pending restyling is flushed first, so that applyStyle works on current runs.
        if (start < textLength()) {
            getTailElement();
            if (start + length > textLength()) {
                length = textLength() - start;
            }
            if (getCount() == 1) {
                replaceRange(start, length, element, attributes);
            } else {
                flushPending();
                applyStyle(start, length, element, attributes);
            }
        }
    }

    /**
     * The text body's properties (margins, wrap, anchoring) are the loaded undo state: the name
     * shape and settings callers use for loadContent().
     */
    public UndoState getBodyProperties() throws Exception {
        return loadContent();
    }

    public UndoState loadContent() throws Exception {
        // Parses the pending text into the undo state only once. pendingText is then cleared, so
        // later calls return the parsed state without reading the text again.
        if (this.undoState.pendingText != null) {
            TextStream stream = StreamFactory.createStream(this.undoState.pendingText, false);
            stream.seek(0);
            stream.reset();
            StateLoader.load(stream, this.undoState);
            this.undoState.pendingText = null;
        }
        return this.undoState;
    }

    public LineCursor newCursor() {
        return new LineCursor(this);
    }

    @Override
    public void clear() {
        // Pending restyling is dropped and element 0 stays with its length reset to zero, which
        // leaves the document in the state the constructor creates.
        this.dirtyFrom = -1;
        BlobBuffer.removeRange(this.items, 1, getCount() - 1);
        get(0).length = 0;
    }

    ArrayList getLinesFor(Shape out) {
        // Without a plain shape whose label set has a minor style, the ordinary non-empty element
        // list is returned.
        if (!out.isPlainShape() || out.labelSet == null || out.labelSet.minorStyle == null) {
            return getElements(false, false);
        }
        flushPending();
        ArrayList list = new ArrayList(getCount());
        for (int i = 0; i < getCount(); i++) {
            Element element = get(i);
            if (i != 0 && element.getKind() == 1) {
                Element element2 = get(i - 1);
                // When a run of length two or more ends in the newline just before a break, the
                // output gets a shortened copy of the run plus a one-character newline run in the
                // label's font cache format. Example: a run (0,3) over "ab\n" becomes (0,2) and
                // (2,1). The stored elements themselves are left unchanged.
                if (element2.getKind() == 0 && element2.length > 1 && text.charAt(element.getStart() - 1) == '\n') {
                    Element element3 = new Element(element2.start, element2.length - 1, out.getWorkbookSettings(), this);
                    element3.assignFrom(element2);
                    // The run was already added to the list in the previous pass because its
                    // length exceeds one, so the last list entry is that run.
                    list.remove(list.size() - 1);
                    BlobBuffer.add(list, element3);
                    Element element4 = new Element(element2.getStart() + element2.length - 1, 1, out.getWorkbookSettings(), this);
                    element4.format = out.labelSet.fontCache;
                    BlobBuffer.add(list, element4);
                }
            }
            // Zero-length elements are left out, including empty line breaks.
            if (element.getLength() != 0) {
                BlobBuffer.add(list, element);
            }
        }
        return list;
    }

    ArrayList getBindings() {
        // Flushed first so that the scan sees the current element list; only ShapeBinding
        // instances are collected.
        flushPending();
        ArrayList list = new ArrayList();
        for (int i = 0; i < getCount(); i++) {
            if (get(i) instanceof ShapeBinding) {
                BlobBuffer.add(list, get(i));
            }
        }
        return list;
    }

    void flushPending() {
        int length = textLength();
        // Every element from dirtyFrom on is taken out and its range is restyled again with its
        // own format and the flags that attributesOf reads from it. This rebuilds the runs through
        // applyStyle's splitting.
        if (this.dirtyFrom != -1) {
            ArrayList list = new ArrayList();
            for (int n = this.dirtyFrom; n < getCount(); n++) {
                list.add(get(n));
            }
            BlobBuffer.removeRange(this.items, this.dirtyFrom, getCount() - this.dirtyFrom);
            for (int n = 0; n < list.size(); n++) {
                Element element = (Element) list.get(n);
                CellStyleFlags2 mask = attributesOf(element.getFormat());
                int start = element.getStart();
                int len = element.getLength();
                int a = 0;
                // Every newline in the span moves start one place to the right and shortens len by
                // one. The backward scan then removes one more from len for each newline between
                // the end of the span and the moved start. Only a positive remainder is restyled.
                while (true) {
                    if (a >= len) {
                        break;
                    }
                    if (text.charAt(element.start + a) == 10) {
                        start++;
                        len--;
                    }
                    a++;
                }
                int pos = element.start + element.getLength() - 1;
                while (true) {
                    if (pos < start) {
                        break;
                    }
                    if (text.charAt(pos) == 10) {
                        len--;
                    }
                    pos--;
                }
                if (len > 0) {
                    applyStyle(start, len, element.getFormat(), mask);
                }
            }
            this.dirtyFrom = -1;
        }
        // Trailing kind-0 runs that begin at or past the text's end are removed. The last run that
        // begins inside the text is stretched to reach the end. The loop stops at the first
        // element that is not a run.
        int last = getCount() - 1;
        while (true) {
            if (last < 0 || get(last).getKind() != 0) {
                break;
            } else if (get(last).getStart() < length) {
                this.get(last).length = length - get(last).getStart();
                break;
            } else {
                removeAt(last);
            }
            last--;
        }
    }

    Element createElement(int kind, int start, int length) {
        Element element;
        // Kinds 0, 1 and 2 map to Element, FormatState and ShapeBinding; any other kind yields
        // null, which is still appended.
        if (kind == 0) {
            element = new Element(start, length, this.context, this);
        } else if (kind != 1) {
            if (kind != 2) {
                element = null;
            } else {
                // The binding is tied to the current last line break, so during copyFrom it
                // attaches to the most recent break copied so far.
                FormatState lastLine = getLastLine();
                element = new ShapeBinding(this.context.getOwner(), lastLine, lastLine);
            }
        } else {
            element = new FormatState(start, length, this.context.getOwner(), this);
        }
        addElement(element);
        return element;
    }

    void copyFrom(LineDocument act, CopyContext map) {
        this.text = act.text;
        this.undoState.copyFrom(act.undoState, map);
        this.dirtyFrom = act.dirtyFrom;
        this.offsets = act.offsets;
        // Element 0 is dropped too. createElement then rebuilds every element, element 0 included,
        // in source order, and copies each one's details.
        this.items.clear();
        for (int i = 0; i < act.getCount(); i++) {
            Element element = act.get(i);
            createElement(element.getKind(), element.getStart(), element.getLength()).copyFrom(element, map);
        }
        // When the source's single run shares element 0's format object, the copy makes its
        // element 0 point at the run's copied format, so the two stay shared.
        if (act.getCount() == 2) {
            if (act.get(1).getKind() == 0 && act.get(1).format == act.get(0).format) {
                get(0).format = get(1).format;
            }
        }
    }

    ArrayList getElements(boolean includeEmpty, boolean allowRepeats) {
        // Without includeEmpty, zero-length elements are skipped. With allowRepeats as well, a
        // final empty line break is appended anyway, so a trailing empty paragraph survives.
        flushPending();
        ArrayList list = new ArrayList(getCount());
        Iterator<Element> it = iterator();
        while (it.hasNext()) {
            Element element = it.next();
            if (includeEmpty || element.getLength() != 0) {
                BlobBuffer.add(list, element);
            }
        }
        if (!includeEmpty && allowRepeats) {
            Element element2 = get(getCount() - 1);
            if (element2.getKind() == 1 && element2.length == 0) {
                BlobBuffer.add(list, element2);
            }
        }
        return list;
    }

    int addElement(Element element) {
        // Appends at the end of the list and returns the index of the new element.
        BlobBuffer.add(this.items, element);
        return getCount() - 1;
    }

    Element appendElement(int start, int length) {
        Element element = new Element(start, length, this.context, this);
        addElement(element);
        return element;
    }

    Element insertElement(int index, int start, int length) {
        Element element = new Element(start, length, this.context, this);
        // Puts the element directly at the given index. Unlike appendElement, it does not go
        // through addElement.
        this.items.add(index, element);
        return element;
    }

    Highlighter getHighlighter() {
        if (this.highlighter == null) {
            this.highlighter = new Highlighter();
        }
        // The highlighter's source is written into this document only once; the applied flag keeps
        // later calls from doing it again.
        if (!this.highlighter.applied && this.highlighter.source != null) {
            ErrorHelper.writeQuietly(this.highlighter, this);
            this.highlighter.applied = true;
        }
        return this.highlighter;
    }

    private static String normalizeNewlines(String value) {
        // Turns each \r\n pair into \n; a lone \r is kept.
        return StringCodec.replace(value, "\r\n", "\n");
    }

    /**
     * Splits chars into runs and line breaks, inserting them at index line onward starting at
     * character offset offset. Each segment ending in a newline becomes a run that includes the
     * newline, followed by a zero-length FormatState. Every new element gets its own copy of
     * format.
     */
    private void insertLines(int line, int offset, char[] chars, ColorInfo format) {
        int line2;
        int trailingBreak;
        // When insertion starts at a line break, that break's length is zeroed and later restored
        // as one trailing character on the last inserted element.
        if (line >= getCount() || get(line).getKind() != 1) {
            line2 = line;
            trailingBreak = 0;
        } else {
            if (get(line).length > 0) {
                trailingBreak = 1;
            } else {
                trailingBreak = 0;
            }
            get(line).length = 0;
            line2 = line + 1;
        }
        int segmentStart = 0;
        int k = 0;
        while (k < chars.length) {
            if (chars[k] == 10) {
                // A newline with no characters before it makes no run. It is added to the length
                // of the preceding element, so blank lines live on the breaks. Example: "\n\n"
                // after element 0 gives element 0 length 1, then a break at offset 1 with length
                // 1, then a break at offset 2.
                if (k == segmentStart) {
                    this.get(line2 - 1).length++;
                    offset++;
                } else {
                    Element element = new Element(offset, k - segmentStart + 1, this.context, this);
                    this.items.add(line2, element);
                    element.format = newSegmentFrom(format);
                    line2++;
                    offset += element.length;
                }
                Element lineBreak = new FormatState(offset, 0, this.context.getOwner(), this);
                lineBreak.format = newSegmentFrom(format);
                this.items.add(line2, lineBreak);
                line2++;
                segmentStart = k + 1;
            } else if (k + 1 == chars.length && k >= segmentStart) {
                Element element2 = new Element(offset, k - segmentStart + 1, this.context, this);
                this.items.add(line2, element2);
                element2.format = newSegmentFrom(format);
                line2++;
                break;
            }
            k++;
        }
        if (trailingBreak != 0) {
            get(line2 - 1).length++;
        }
        // Elements after the inserted ones shift right by the number of inserted characters.
        while (line2 < getCount()) {
            get(line2).start += chars.length;
            line2++;
        }
    }

    private ColorInfo newSegmentFrom(ColorInfo other) {
        // A null template gives null. A text-object template gets a TextObject copy, and any other
        // template gets a plain ColorInfo copy, so runs never share their format object with the
        // template.
        if (other == null) {
            return null;
        }
        if (other.isTextObject()) {
            TextObject out = new TextObject(this.context, this.owner);
            out.copyFrom(other, null);
            return out;
        }
        ColorInfo out2 = new ColorInfo(this.context, this.owner, this.owner != null);
        out2.copyFrom(other, null);
        return out2;
    }

    static CellStyleFlags2 attributesOf(ColorInfo element) {
        // Builds a fresh flag set from eight attribute checks on the format. flushPending uses it
        // to re-apply each run's own attributes.
        CellStyleFlags2 attributes = new CellStyleFlags2();
        if (element.hasAttribute(13)) {
            attributes.setVertical(true);
        }
        if (element.hasAttribute(12)) {
            attributes.setRotated(true);
        }
        if (element.hasAttribute(16)) {
            attributes.setIndented(true);
        }
        if (element.hasAttribute(18)) {
            attributes.setBordered(true);
        }
        if (element.hasAttribute(20)) {
            attributes.setJustified(true);
        }
        if (element.hasAttribute(23)) {
            attributes.setCentered(true);
        }
        if (element.hasAttribute(19)) {
            attributes.setAligned(true);
        }
        if (element.hasAttribute(17)) {
            attributes.setGuarded(true);
        }
        return attributes;
    }

    private void applyStyle(int start, int length, ColorInfo element, CellStyleFlags2 attributes) {
        int textLength = textLength();
        // Walks the kind-0 runs from index 1 on and splits them so the style covers exactly the
        // range from start to start+length-1. Example: runs (0,5),(5,5) with range (3,4) become
        // (0,3), a styled (3,2), a styled (5,2) and (7,3).
        if (start < textLength) {
            ColorInfo tailElement = getTailElement();
            if (start + length > textLength) {
                length = textLength - start;
            }
            ColorInfo copy = null;
            int i = 1;
            while (i < getCount()) {
                Element element2 = get(i);
                if (element2.getKind() == 0) {
                    // end is recomputed on each pass because start and length shrink as runs are
                    // consumed.
                    int end = (start + length) - 1;
                    int elementEnd = (element2.getStart() + element2.getLength()) - 1;
                    if (end != elementEnd || element2.getStart() != start) {
                        if (start <= element2.getStart()) {
                            // The range lies wholly in a gap before this run, so a new run with a
                            // fresh style is inserted and the method returns.
                            if (element2.getStart() > end) {
                                ColorInfo pending = appendSegment(copy, element, attributes, tailElement);
                                Element insertElement = insertElement(i, start, length);
                                insertElement.format = pending;
                                return;
                            }
                            // The part of the range before this run is filled with a gap run. All
                            // gap runs from one call share the single format that appendSegment
                            // made.
                            if (start != element2.getStart()) {
                                copy = appendSegment(copy, element, attributes, tailElement);
                                insertElement(i, start, element2.getStart() - start).format = copy;
                                i++;
                                length -= element2.getStart() - start;
                                start = element2.getStart();
                            }
                            // The run reaches past the range, so a styled copy of its head is
                            // inserted and the run itself keeps only the tail.
                            if (elementEnd > end) {
                                Element insertElement2 = insertElement(i, element2.getStart(), length);
                                insertElement2.copyFrom(element2, null);
                                StyleCopier.copyStyle(element, insertElement2.getFormat(), attributes);
                                element2.start += insertElement2.getLength();
                                element2.length -= insertElement2.getLength();
                                return;
                            }
                            StyleCopier.copyStyle(element, element2.getFormat(), attributes);
                            length -= element2.getLength();
                            start += element2.getLength();
                        } else if (start <= elementEnd) {
                            Element insertElement3 = insertElement(i, element2.getStart(), start - element2.getStart());
                            insertElement3.copyFrom(element2, null);
                            i++;
                            element2.start = start;
                            element2.length -= insertElement3.getLength();
                            if (elementEnd > end) {
                                Element insertElement4 = insertElement(i, start, length);
                                insertElement4.copyFrom(element2, null);
                                StyleCopier.copyStyle(element, insertElement4.getFormat(), attributes);
                                element2.length -= length;
                                element2.start += length;
                                return;
                            }
                            StyleCopier.copyStyle(element, element2.getFormat(), attributes);
                            length -= element2.getLength();
                            start += element2.getLength();
                        }
                        if (length == 0) {
                            return;
                        }
                    } else {
                        StyleCopier.copyStyle(element, element2.getFormat(), attributes);
                        return;
                    }
                }
                i++;
            }
            // Whatever is left past the last run is appended. It takes the shared gap format only
            // when one was made; otherwise it keeps its default format.
            if (length != 0) {
                Element appendElement = appendElement(start, length);
                if (copy != null) {
                    appendElement.format = copy;
                }
            }
        }
    }

    private ColorInfo appendSegment(ColorInfo out, ColorInfo out2, CellStyleFlags2 attributes, ColorInfo out3) {
        // Returns the existing gap format unchanged. Otherwise it builds one from the tail format,
        // finishes it and then applies the requested style.
        if (out != null) {
            return out;
        }
        ColorInfo out4 = new ColorInfo(this.context, this.owner, this.owner != null);
        out4.copyFrom(out3, null);
        out4.finish();
        StyleCopier.copyStyle(out2, out4, attributes);
        return out4;
    }

    /**
     * Used when only element 0 exists. It appends up to three runs copied from the tail format:
     * the part before start (if start is nonzero), the styled range, and the rest (if any).
     * Example: for text length 10 and range (3,4), the runs are (0,3), a styled (3,4) and (7,3).
     */
    private Element replaceRange(int start, int length, ColorInfo element, CellStyleFlags2 attributes) {
        int textLength = textLength();
        ColorInfo tailElement = getTailElement();
        if (start != 0) {
            appendElement(0, start).getFormat().copyFrom(tailElement, null);
        }
        Element appendElement = appendElement(start, length);
        appendElement.getFormat().copyFrom(tailElement, null);
        if (element != null) {
            StyleCopier.copyStyle(element, appendElement.getFormat(), attributes);
        }
        if (start + length != textLength) {
            appendElement(start + length, textLength - (start + length)).getFormat().copyFrom(tailElement, null);
        }
        return appendElement;
    }

    private int textLength() {
        return this.text == null ? 0 : this.text.length();
    }

    // The body's frame, made on first use; insets (left, top, right, bottom) stay null until set.
    TextFrame frame;

    int[] insets;

    TextFrame getTextFrame() {
        // Created on first use with a null argument and kept for later calls.
        if (this.frame == null) {
            this.frame = new TextFrame(null);
        }
        return this.frame;
    }

    /**
     * The body's text alignment: that of its first explicitly aligned paragraph, as
     * getTrailingIndent reads it; the first line's when the content can't be parsed.
     */
    int getAlignment() {
        // Any exception from getTrailingIndent, including one raised while loading the undo state,
        // falls back to the first line's vertical alignment.
        try {
            return getTrailingIndent();
        } catch (Exception e) {
            return getFirstLine().getVerticalAlign();
        }
    }

    /**
     * The text as HTML: each run a Font element whose style gives its font family, size in
     * points, colour, and bold, italic, underline and strike-through when set; line breaks as
     * br, and the characters HTML reserves escaped. Null when there is no text.
     */
    String getHtmlText() {
        String all = getText();
        if (all == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        Workbook book = this.context == null ? null : this.context.getOwner();
        // Goes through getElements, so pending restyling is flushed and zero-length elements are
        // skipped.
        Iterator it = getElements(false, false).iterator();
        while (it.hasNext()) {
            Element element = (Element) it.next();
            // The end is clamped to the text length. A run with a negative start, or one that
            // would be empty after clamping, is skipped.
            int end = Math.min(all.length(), element.start + element.length);
            if (element.start < 0 || element.start >= end) {
                continue;
            }
            ColorInfo font = element.getFormat();
            // A run without a format is written as escaped text only, with no Font wrapper.
            if (font == null) {
                appendHtml(sb, all.substring(element.start, end));
                continue;
            }
            double size = font.getSize();
            ArgbColor color = font.getColor().resolve(book);
            sb.append("<Font Style=\"FONT-FAMILY: ").append(font.getName());
            // A whole size loses its fraction and any other size keeps it. Example: 12.0 is
            // written as 12pt and 10.5 as 10.5pt.
            sb.append(";FONT-SIZE: ").append(size == Math.floor(size) ? String.valueOf((long) size) : String.valueOf(size)).append("pt");
            // Each channel is masked to 0-255 and written as two lowercase hex digits. Example:
            // red 255, green 0, blue 0 gives #ff0000.
            sb.append(";COLOR: #").append(String.format(java.util.Locale.ROOT, "%02x%02x%02x",
                    color.getRed() & 255, color.getGreen() & 255, color.getBlue() & 255));
            if (font.isBold()) {
                sb.append(";FONT-WEIGHT: bold");
            }
            if (font.isItalic()) {
                sb.append(";FONT-STYLE: italic");
            }
            if (font.isUnderline() || font.isStrikeout()) {
                sb.append(";TEXT-DECORATION:");
                if (font.isUnderline()) {
                    sb.append(" underline");
                }
                if (font.isStrikeout()) {
                    sb.append(" line-through");
                }
            }
            sb.append(";\">");
            appendHtml(sb, all.substring(element.start, end));
            sb.append("</Font>");
        }
        return sb.toString();
    }

    private static void appendHtml(StringBuilder sb, String text) {
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '&':
                    sb.append("&amp;");
                    break;
                case '"':
                    sb.append("&quot;");
                    break;
                // A carriage return is dropped, so a \r\n pair produces a single br.
                case '\r':
                    break;
                case '\n':
                    sb.append("<br>");
                    break;
                default:
                    sb.append(c);
            }
        }
    }

    /** The body's own font: element 0's style, made on first use from its format. */
    ColorInfo getFont() {
        return get(0).getStyle();
    }

    /** The font runs without a style of their own are drawn in: the body's font. */
    ColorInfo getBaseStyle() {
        return getFont();
    }

    /** The leading format of the text (its first run's, else the paragraph's); null when unset. */
    ColorInfo getParagraphStyle() {
        return getFirstToken();
    }

    /** Whether the text has runs to style one by one, as hasContent tells. */
    boolean hasRuns() {
        return hasContent();
    }

    /** The runs of the text, as getElements gives them. */
    ArrayList getRuns(boolean includeEmpty, boolean allowRepeats) {
        return getElements(includeEmpty, allowRepeats);
    }

    /** The data the whole text is linked to; null when the text is plain. */
    Object linkData;

    Object getLinkData() {
        return linkData;
    }

    /** The drawing nodes bound into the text (its kind-2 elements), drawn even when it is empty. */
    ArrayList getPendingShapes() {
        return getBindings();
    }

    /** The body's paragraph format, whose flag bits the layout reads. */
    FormatState getFlags() {
        return getFirstLine();
    }

    /** The text with its run formatting, as HTML. */
    String getRichText() {
        return getHtmlText();
    }

    /**
     * The WordArt layout of the shape that owns this body (its text effect from the option table).
     */
    TextAnchor getLayout() {
        // Builds a new anchor on every call. An owner that is not a Shape makes the cast throw
        // ClassCastException.
        return new TextAnchor((Shape) this.owner);
    }
}
