package app.sheet;

/**
 * Translates the day and year letters of date format codes: D/d and Y/y on
 * one side, T/t and J/j on the other. Letters of the source convention that
 * have no counterpart are escaped with a backslash.
 */
class DateCodeMapper implements PatternConverter {

    /**
     * Maps D/d to T and Y/y to J; J/j and T/t are escaped.
     *
     * @param input the character array containing the token
     * @param start the start index of the token
     * @param max the end of the input
     * @param output the output string builder
     * @param mapped receives the code of the mapped token
     * @return the new index after processing
     */
    @Override
    public int convertForward(char[] input, int start, int max, StringBuilder output, StyleByte mapped) {
        int pos = start;
        // Handles one character per call and otherwise leaves the work to copyToken, whose index
        // is returned. start must be below max.
        switch (input[pos]) {
            case 'D':
                // Output is always upper case, so "dd" and "DD" both become "TT".
                output.append('T');
                mapped.code = 19;
                break;
            case 'J':
            case 'T':
                output.append('\\');
                output.append(input[pos]);
                // An escaped letter is emitted literally and reported with code 48, like in
                // convertBackward.
                mapped.code = 48;
                break;
            case 'Y':
                output.append('J');
                mapped.code = 17;
                break;
            case 'd':
                output.append('T');
                mapped.code = 19;
                break;
            case 'j':
            case 't':
                output.append('\\');
                output.append(input[pos]);
                mapped.code = 48;
                break;
            case 'y':
                output.append('J');
                mapped.code = 17;
                break;
            default:
                return TokenParser.copyToken(input, pos, max, output);
        }
        // Each mapped or escaped letter consumes exactly one input character.
        return pos + 1;
    }

    /**
     * Maps T/t to d and J/j to y; D/d and Y/y are escaped.
     *
     * @param input the character array containing the token
     * @param start the start index of the token
     * @param max the end of the input
     * @param output the output string builder
     * @param style receives the code of the mapped token
     * @return the new index after processing
     */
    @Override
    public int convertBackward(char[] input, int start, int max, StringBuilder output, StyleByte style) {
        int pos = start;
        // Codes match convertForward: 17 with the year letter, 19 with the day letter, and 48 for an
        // escaped literal.
        switch (input[pos]) {
            case 'D':
            case 'Y':
            case 'd':
                output.append('\\');
                output.append(input[pos]);
                style.code = 48;
                break;
            case 'J':
                output.append('y');
                style.code = 17;
                break;
            case 'T':
                // Output is always lower case, so a round trip does not keep the case of the
                // source letters.
                output.append('d');
                style.code = 19;
                break;
            case 'j':
                output.append('y');
                style.code = 17;
                break;
            case 't':
                output.append('d');
                style.code = 19;
                break;
            case 'y':
                output.append('\\');
                output.append(input[pos]);
                style.code = 48;
                break;
            default:
                return TokenParser.copyToken(input, pos, max, output);
        }
        return pos + 1;
    }
}
