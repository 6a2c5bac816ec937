package app.sheet;

/**
 * One named property of an item: its code, its name and its value, which is text (value type 1),
 * raw bytes (0) or a typed value - a Boolean, Double, Integer or String (2). RecordDecoder reads
 * it; CellValueRecord and ClassFileWriter write it back.
 */
class NamedProperty {
    MemberInfo owner;
    String name;
    int index;
    int valueType;
    // ClassFileWriter's name for the value type.
    int kind;
    Object value;
    boolean shared;
    boolean readOnly;
    boolean hidden;

    NamedProperty(MemberInfo owner) {
        this.owner = owner;
    }

    void setCode(int code) {
        this.index = code;
    }

    int getValueType() {
        return valueType;
    }

    int getType() {
        return valueType;
    }

    Object getValue() {
        return value;
    }

    /** The text of a text property (value type 1); null when the value is no text. */
    String getText() {
        return value instanceof String ? (String) value : null;
    }
}
