package app.sheet;

import java.util.HashMap;

/**
 * What a copy between (or inside) workbooks needs to know: the source and target workbooks, the
 * copy mode and the index maps that turn the source's link, name and style indices into the
 * target's. Inside one workbook every index maps to itself. ok turns false when an index could
 * not be mapped.
 */
public class CopyContext {
    // 0 copy, 1 copy of a sheet's contents, 2 clone of a whole workbook, 3 move.
    int mode;
    Workbook source;
    Workbook target;
    Workbook sourceWorkbook;
    Sheet sourceSheet;
    Sheet targetSheet;
    boolean ok = true;
    boolean fullCopy;
    boolean copyStyle = true;
    boolean copyStart = true;
    boolean fromStyle;
    int index = -1;
    ColorDefinition placeholderColor;
    private boolean done;
    private HashMap linkMap = new HashMap();
    private HashMap nameMap = new HashMap();
    private HashMap splitMap = new HashMap();

    CopyContext(int mode) {
        this.mode = mode;
        this.fullCopy = mode == 2;
    }

    CopyContext(int mode, Workbook source, Workbook target) {
        this(mode);
        this.source = source;
        this.target = target;
        this.sourceWorkbook = source;
    }

    CopyContext(int mode, Sheet source, Sheet target) {
        this(mode, source.getWorkbook().getOwner(), target.getWorkbook().getOwner());
        this.sourceSheet = source;
        this.targetSheet = target;
    }

    boolean isSameDocument() {
        return this.source == this.target;
    }

    boolean isIdentity() {
        return this.source == this.target;
    }

    boolean isLocal() {
        return this.source == this.target;
    }

    boolean isCloning() {
        return this.mode == 2;
    }

    boolean isFullCopy() {
        return this.fullCopy;
    }

    boolean isPartial() {
        return this.mode == 1;
    }

    // Moved parts leave their source, so nothing stays linked to it.
    boolean isDetached() {
        return this.mode == 3;
    }

    boolean isSkipped() {
        return !this.ok;
    }

    boolean isFailOnMiss() {
        return this.mode != 3;
    }

    boolean isNoResize() {
        return this.mode == 3;
    }

    // Theme colours keep their scheme reference only inside one workbook (same theme).
    boolean preservesSchemeColors() {
        return this.isSameDocument();
    }

    boolean isLinkPreserved() {
        return this.isSameDocument();
    }

    boolean isCellBound() {
        return this.sourceSheet != null && this.sourceSheet == this.targetSheet;
    }

    boolean isDone() {
        return this.done;
    }

    void setDone(boolean done) {
        this.done = done;
    }

    // The file format each workbook was loaded from (Workbook keeps it as its zoom level).
    int getSourceVersion() {
        return this.source == null ? 0 : this.source.getZoomLevel();
    }

    int getTargetVersion() {
        return this.target == null ? 0 : this.target.getZoomLevel();
    }

    int getSourceMode() {
        return this.getSourceVersion();
    }

    int getTargetMode() {
        return this.getTargetVersion();
    }

    /**
     * Target index of a source link index: itself inside one workbook, else the mapped one or -1.
     */
    int mapIndex(int sourceIndex) {
        if (this.isSameDocument()) {
            return sourceIndex;
        }
        Integer mapped = (Integer) this.linkMap.get(Integer.valueOf(sourceIndex));
        return mapped == null ? -1 : mapped.intValue();
    }

    int mapIndex(short sourceIndex) {
        return this.mapIndex((int) sourceIndex);
    }

    int mapNameIndex(int sourceIndex) {
        if (this.isSameDocument()) {
            return sourceIndex;
        }
        Integer mapped = (Integer) this.nameMap.get(Integer.valueOf(sourceIndex));
        return mapped == null ? -1 : mapped.intValue();
    }

    // A name reached through a link: found through the name map, once the link itself maps.
    int mapRef(int linkIndex, int nameIndex) {
        return this.mapIndex(linkIndex) == -1 ? -1 : this.mapNameIndex(nameIndex);
    }

    int findExisting(int nameIndex) {
        return this.mapNameIndex(nameIndex);
    }

    int[] lookupSplit(int index) {
        return (int[]) this.splitMap.get(Integer.valueOf(index));
    }

    // Link index used when a source link has no counterpart: the target's own sheets.
    int defaultIndex() {
        return this.target == null ? 0 : this.target.getSheets().getActiveSheetIndex();
    }

    int fallbackIndex(int index) {
        int mapped = this.mapIndex(index);
        return mapped == -1 ? this.defaultIndex() : mapped;
    }

    void mapLink(int sourceIndex, int targetIndex) {
        this.linkMap.put(Integer.valueOf(sourceIndex), Integer.valueOf(targetIndex));
    }

    void mapName(int sourceIndex, int targetIndex) {
        this.nameMap.put(Integer.valueOf(sourceIndex), Integer.valueOf(targetIndex));
    }

    // Source table id to the id of its copy, as TableList.copyTables records them.
    private HashMap tableMap = new HashMap();

    void mapTableId(int sourceId, int targetId) {
        this.tableMap.put(Integer.valueOf(sourceId), Integer.valueOf(targetId));
    }
}
