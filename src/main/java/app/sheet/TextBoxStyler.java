/*
 * Sets flagB on one reused Toggles when the node's name is the FontList's first entry, and returns
 * that same instance on each call.
 */
package app.sheet;

import app.text.FontList;

public class TextBoxStyler implements RecordConverter {
    private static final FontList textBoxKey = new FontList("textbox");
    private Toggles style = new Toggles();

    @Override
    public Toggles convert(Node st) {
        this.style.flagB = textBoxKey.indexOf(st.name) == 0;
        return this.style;
    }
}
