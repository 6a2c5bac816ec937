package app.sheet;

/** The placement of kind 1 (StrategySelector.setType(1)); it holds only Placement's own fields. */
class TypeOnePlacement extends Placement {
    TypeOnePlacement(StrategySelector kind) {
        super(kind);
    }

    @Override
    int getType() {
        return 1;
    }
}
