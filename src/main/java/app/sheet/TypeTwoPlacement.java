package app.sheet;

/** The placement of kind 2 (StrategySelector.setType(2)); it holds only Placement's own fields. */
class TypeTwoPlacement extends Placement {
    TypeTwoPlacement(StrategySelector kind) {
        super(kind);
    }

    @Override
    int getType() {
        return 2;
    }
}
