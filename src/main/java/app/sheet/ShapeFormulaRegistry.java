package app.sheet;

import java.util.HashMap;

/**
 * Base formula sets by source type, for ShapeFormulaSet.setSource. The engine's shapes build
 * their sets with their own tables (source type 0), so no base set is registered and find gives
 * null for every other type.
 */
final class ShapeFormulaRegistry {
    private static final HashMap<Integer, ShapeFormulaSet> SETS = new HashMap<Integer, ShapeFormulaSet>();

    private ShapeFormulaRegistry() {
    }

    static ShapeFormulaSet find(int sourceType) {
        return SETS.get(sourceType);
    }
}
