package app.sheet;

/**
 * A node of the project stream read from record 415 (BinaryAttributeParser.readClassBody): the
 * node header, a style code, a title, and two like halves (first, second), each with its bits,
 * level and code, its formula block and its name, caption, hint, message and detail texts.
 * alternate is set for header kind 34.
 */
class ClassDescriptor extends BaseNode {
    boolean alternate;
    short styleCode;
    boolean firstBit;
    boolean secondBit;
    String title;

    boolean firstMarked;
    byte firstLevel;
    byte firstCode;
    boolean firstEnabled;
    byte[] firstBlock;
    String firstName;
    String firstCaption;
    String firstHint;
    String firstMessage;
    String firstDetail;

    boolean secondMarked;
    byte secondLevel;
    byte secondCode;
    boolean secondEnabled;
    byte[] secondBlock;
    String secondName;
    String secondCaption;
    String secondHint;
    String secondMessage;
    String secondDetail;

    void setFirstLevel(byte level) {
        this.firstLevel = level;
    }

    void setFirstCode(byte code) {
        this.firstCode = code;
    }

    void setSecondLevel(byte level) {
        this.secondLevel = level;
    }

    void setSecondCode(byte code) {
        this.secondCode = code;
    }
}
