/*
 * Sets flagA on one reused Toggles when TEXT_MARKER.indexOf(node.text) is 0, and returns that same
 * shared instance.
 */
package app.sheet;

import app.text.FontList;

public class TextFlagResolver implements RecordConverter {
    private static final FontList TEXT_MARKER = new FontList("t");
    private Toggles state = new Toggles();

    @Override // app.sheet.RecordConverter
    public Toggles convert(Node node) {
        this.state.flagA = TEXT_MARKER.indexOf(node.text) == 0;
        return this.state;
    }
}
