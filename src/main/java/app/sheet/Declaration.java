package app.sheet;

/**
 * One declaration read from style or markup text: a property name and its value.
 */
class Declaration {
    String name;
    String value;

    Declaration(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
