package app.sheet;

/**
 * Finds the object a shape stands for among the shapes of its own list: the picture shape that
 * carries the same name.
 */
final class ObjectLookup {

    private ObjectLookup() {
    }

    static Shape find(Shape shape, boolean includeSelf) {
        String name = shape.getName();
        if (name == null || shape.getShapes() == null) {
            return null;
        }
        for (Shape other : (Iterable<Shape>) shape.getShapes()) {
            if ((other != shape || includeSelf) && other instanceof PageAttribute && name.equals(other.getName())) {
                return other;
            }
        }
        return null;
    }
}
