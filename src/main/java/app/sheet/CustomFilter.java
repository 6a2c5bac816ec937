package app.sheet;

/**
 * One criterion of an autofilter's custom filter: the comparison operator, the kind of value it
 * compares with (as the sheet reader sets it) and the value, a String or a number.
 */
class CustomFilter {
    private int operator;
    private int valueType;
    private Object value;

    void setCriteria(int operator, int valueType, Object value) {
        this.operator = operator;
        this.valueType = valueType;
        this.value = value;
    }

    int getOperator() {
        return operator;
    }

    Object getValue() {
        return value;
    }
}
