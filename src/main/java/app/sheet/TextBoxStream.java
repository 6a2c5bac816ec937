package app.sheet;

/**
 * The stream a text box's styled XML is read through (ThemeModel with a TextBoxStyler): white
 * space between the elements carries no text there, so it is stepped over.
 */
class TextBoxStream extends TextStream {

    TextBoxStream(ReadSource source) throws Exception {
        super(source);
        this.setReadOnly(true);
    }

    TextBoxStream(String text, boolean inline) throws Exception {
        super(text, inline);
        this.setReadOnly(true);
    }
}
