package docx.render;

/** What a node asks of the graphics state: a scope when it has a placement or a nested clip. */
public final class OperationChecker {
    private OperationChecker() {
    }

    public static boolean isActive(ScopedNode node) {
        return hasTarget(node) || hasNested(node);
    }

    public static boolean hasTarget(ScopedNode node) {
        return node != null && node.getTarget() != null;
    }

    public static boolean hasNested(ScopedNode node) {
        return node != null && node.getNext() != null;
    }
}
