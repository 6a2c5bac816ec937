package app.sheet;

public class StrategySelector {
    StrategySelector(WorkbookContext context) {
        this.context = context;
        strategy = null;
    }

    /**
     * Returns the type of the placement.
     *
     * 0 means there is no placement strategy,
     * 1 means it is a {@link TypeOnePlacement TypeOnePlacement} object,
     * 2 means it is a {@link TypeTwoPlacement TypeTwoPlacement} object,
     * 3 means it is a {@link TypeThreePlacement TypeThreePlacement} object.
     */
    int type() {
        // Type 0 stands for no strategy. Otherwise the value comes from the strategy itself.
        return (strategy == null ? 0 : strategy.getKind());
    }

    /**
     * Changes the type of the placement, replacing the current strategy with a
     * new one of the requested type. Unknown types are ignored.
     */
    void setType(int kind) {
        // An unchanged type keeps the existing strategy and its settings.
        if (kind == type()) {
            return;
        }
        Placement proxy = null;
        switch (kind) {
            case 0:
                break;
            case 1:
                proxy = new TypeOnePlacement(this);
                break;
            case 2:
                proxy = new TypeTwoPlacement(this);
                break;
            case 3:
                proxy = new TypeThreePlacement(this);
                break;
            // Unknown kinds leave the current strategy in place.
            default:
                return;
        }
        // Kind 0 clears the strategy to null.
        strategy = proxy;
    }

    /**
     * Makes this object the same as the supplied one's value.
     */
    void copyFrom(
            StrategySelector other,
            CopyContext ctx) {

        // Types are aligned first. If they already match, the existing strategy is kept and copied
        // over.
        setType(other.type());

        // Null only when other has type 0, so there is nothing to copy.
        if (strategy != null) {
            strategy.copyFrom(other.strategy, ctx);
        }
    }

    /**
     * Returns true if this object has the same value as the supplied one.
     */
    boolean sameAs(StrategySelector other) {
        if (type() != other.type()) {
            return false;
        }

        // Types are equal here, so both strategies are null.
        if (strategy == null) {
            return true;
        }

        return strategy.sameAs(other.strategy);
    }

    TypeOnePlacement getTypeOne() {
        // Any other type returns null instead of casting.
        if (type() == 1) {
            return (TypeOnePlacement) strategy;
        }
        return null;
    }

    TypeTwoPlacement getTypeTwo() {
        if (type() == 2) {
            return (TypeTwoPlacement) strategy;
        }
        return null;
    }

    TypeThreePlacement getTypeThree() {
        if (type() == 3) {
            return (TypeThreePlacement) strategy;
        }
        return null;
    }

    /**
     * Returns the workbook of the owning context.
     */
    Workbook getSource() {
        return context.getWorkbook();
    }

    WorkbookContext context;
    Placement strategy;
}
