package docx.render;

import geom2.SizeF;

import java.util.List;

/** A Windows metafile to play: its records in order and the size of its picture. */
public class Metafile {
    private final List<ClientAnchor> records;
    private final SizeF size;

    public Metafile(List<ClientAnchor> records, SizeF size) {
        this.records = records;
        this.size = size;
    }

    public int getRecordCount() {
        return records.size();
    }

    public ClientAnchor getRecord(int index) {
        return records.get(index);
    }

    public SizeF getSize() {
        return size;
    }
}
