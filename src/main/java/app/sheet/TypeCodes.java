package app.sheet;

class TypeCodes {
    /**
     * Matches exact classes only, so subclasses and primitive classes such as int.class fall
     * through to the default 1.
     */
    public static int codeFor(Class type) {
        if (type.equals(Byte.class)) return 6;
        if (type.equals(Boolean.class)) return 3;
        if (type.equals(Character.class)) return 4;
        if (type.equals(Short.class)) return 7;
        if (type.equals(FormulaErrorType.class)) return 9;
        if (type.equals(Integer.class)) return 9;
        if (type.equals(Long.class)) return 11;
        if (type.equals(Float.class)) return 13;
        if (type.equals(Double.class)) return 14;
        if (type.equals(String.class)) return 18;
        if (type.equals(Object.class)) return 1;
        if (type.equals(DateValue.class)) return 16;
        return 1;
    }

    /**
     * The comparison code a conditional-format record stores for a cell-value rule's operator;
     * the engine keeps the file's number. Rules of other types store 6, which the file does not
     * read for them.
     */
    static byte toCode(int operator) {
        return (byte) operator;
    }
}
