package app.sheet;

/**
 * One text a write keeps for a sheet (BuildContext.definedNames): the sheet it belongs to and the
 * text, written as the sheet's index and the text.
 */
class DefinedNameEntry {
    Sheet owner;
    String text;

    DefinedNameEntry(Sheet owner, String text) {
        this.owner = owner;
        this.text = text;
    }
}
