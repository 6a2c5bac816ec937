/*
 * Per-element state attached to a parent MediaList, taking the parent's instance id and a numbered
 * index at construction.
 */
package app.sheet;

import java.util.ArrayList;
import java.util.HashMap;

import app.sheet.ValueMath;

public class ElementContext {

    int index;
    MediaList parent;
    String label;
    String delta;
    Object value;

    String prefix = null;

    String suffix = null;

    String separator = null;

    private String title;
    ArrayList<?> children;
    String instanceId;
    HashMap attributes = null;
    String rawText;

    HashMap getAttributes() {
        // The map is created on first request, so code reading the field directly may still see
        // null.
        if (attributes == null) {
            attributes = new HashMap();
        }
        return attributes;
    }

    ElementContext(MediaList parent) {
        super();
        this.parent = parent;
        this.children = new ArrayList<>();
        this.instanceId = parent.instanceId;
        // The parent's counter is incremented before it is read, so a counter at 0 gives this
        // context index 1 and leaves the counter at 1.
        this.index = ++parent.defaultIndex;
    }
    public String getTitle() {
        return this.title;
    }
    public String getValueText() {
        // A null value reads back as an empty string, never null.
        if (this.value != null) {
            return ValueMath.asString(this.value);
        }
        return "";
    }
    public void setTitle(String title2) {
        this.title = title2;
    }
    public void setValue(String string) {
       this.value = string;
    }

}
