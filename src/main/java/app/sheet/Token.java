/*
 * Holds one lexical token as an int type, its text and its position, and interprets it by type.
 * Type 1 is a number parsed as a float, type 2 is an operator mapped to a small code, and type 4
 * is a string. getNumber and getOperatorCode return 0 when the token's type does not match.
 */
package app.sheet;

final class Token {

    private int type;

    private String text;

    private int position;

    public Token() {

    }

    Token(int type, String text, int position) {

        this.type = type;
        this.text = text;
        this.position = position;

    }

    int getType() {
        return this.type;
    }

    String getText() {
        return this.text;
    }

    boolean isNumber() {
        return this.type == 1;
    }

    boolean isOperator() {
        return this.type == 2;
    }

    boolean isString() {
        return this.type == 4;
    }

    float getNumber() {
        return isNumber() ? Float.parseFloat(this.text) : 0.0F;
    }

    int getOperatorCode() {

        if (isOperator()) {

            return operatorCodeOf(this.text);

        } else {

            return 0;

        }

    }

    static int operatorCodeOf(String operator) {

        // Only single-character text can map. Longer text such as "<=" and unknown characters both
        // give 0. The codes are + 1, - 2, * 3, / 4, ( 5, ) 6 and comma 7.
        if (operator.length() != 1) {
            return 0;
        }

        switch (operator.charAt(0)) {
            case '*': {

                return 3;

            }

            case '/': {

                return 4;

            }

            case '+': {

                return 1;

            }

            case '-': {

                return 2;

            }

            case '(': {

                return 5;

            }

            case ')': {

                return 6;

            }

            case ',': {

                return 7;

            }

        }

        return 0;
    }

}
