/*
 * Matches values against one error node under a comparison operator, whose isBlank and isFull
 * flags choose equality or inequality; with neither flag set, no error value or node ever matches.
 */
package app.sheet;
import app.util.ExceptionFormatter;

class ErrorNodeMatcher extends AbstractFieldState {
    private ErrorValue errorNode;

    ErrorNodeMatcher(ComparisonOperator operator, ErrorValue errorNode) {
        super(operator);
        this.errorNode = errorNode;
    }

    @Override
    public int getKind() {
        return 0;
    }

    @Override
    public boolean matches(int type, Object value) {
        // Types other than 3 match only in the isFull case; error values arrive boxed as Byte and
        // are compared by their code.
        if (type != 3) {
            return this.isFull;
        } else {
            return this.isBlank ? ((Byte)value).byteValue() == this.errorNode.getCode() :
                   (this.isFull ? ((Byte)value).byteValue() != this.errorNode.getCode() : false);
        }
    }

    @Override
    public boolean accepts(Evaluator node) {
        return this.isBlank ? node == this.errorNode : (this.isFull ? node != this.errorNode : false);
    }

    @Override
    public boolean canMerge(Evaluator node, CellEvaluator evaluator) {
        return this.isBlank ? node == this.errorNode : (this.isFull ? node != this.errorNode : false);
    }

    @Override
    public int measure(Evaluator node) {
        // This is an identity test: only this very node measures 0, and any other node yields -1.
        if (node == this.errorNode) {
            return 0;
        } else {
            if (ExceptionFormatter.isDebug()) {
                ExceptionFormatter.log("Unsupported node type to compare with Error: " + node.describe());
            }
            return -1;
        }
    }

    @Override
    public Evaluator createNode() {
        return this.errorNode;
    }
}
