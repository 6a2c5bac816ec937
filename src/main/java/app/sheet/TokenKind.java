package app.sheet;

/**
 * The kind marks FormulaParseStack puts in an operator node's data while it stacks a formula's
 * tokens: unary or binary, and whether the operator stood before its operand text ("prefixed").
 * The node's name holds the operator itself. percent is the postfix '%' (token 0x14).
 */
final class TokenKind {
    static final byte[] unary = {1};
    static final byte[] unaryPrefixed = {2};
    static final byte[] binary = {3};
    static final byte[] binaryPrefixed = {4};
    static final byte[] percent = {0x14};

    private TokenKind() {
    }
}
