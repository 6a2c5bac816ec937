package docx.render;

/**
 * A node of a drawing that opens a graphics state scope when written: its placement (target) and
 * the nested node it clips to (next); either may be null.
 */
public interface ScopedNode {
    Placement getTarget();

    ScopedNode getNext();
}
