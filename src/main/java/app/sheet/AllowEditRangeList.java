package app.sheet;

import java.util.ArrayList;

public class AllowEditRangeList extends ListBase {
    
    AllowEditRangeList(Sheet sheet) {
        this.parent = sheet;
    }

    /**
     * This method adds a new record to the Allow Edit ranges List with the provided values.
     * 
     * @param accessId name of the allow edit range; must not be null
     * @param ranges the ranges of the record
     * @return index of the record added to the list
     */
    int addRange(String accessId, ArrayList ranges) {
        // Checked before the record is built, so the list is unchanged on failure.
        if(accessId == null) {
            throw new CellShiftException(6, "Name of AllowEditRange cannot be null");
        }
        MarkupElement record = new MarkupElement(this, accessId, ranges);
        BlobBuffer.add(items, record);
        // Returns getCount() - 1 as the new record's position.
        return getCount() - 1;
    }
    
    /**
     * Unlike addRange, this path has no null check.
     */
    int addRangeItem(MarkupElement record) {
        BlobBuffer.add(items, record);
        return getCount() - 1;
    }
    
    /**
     * This method returns the MarkupElement of the specific index.
     * 
     * @param i Index of the Allow Edit Range record.
     * @return the record at the given index
     */
    @Override
    public MarkupElement get(int i) {
        return (MarkupElement) items.get(i);
    }

    /**
     * Parent Sheet (The sheet which this AllowEditRangeList is a part of.)
     */
    private Sheet parent;
}
