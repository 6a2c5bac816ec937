package app.sheet;

abstract class Placement {
    StrategySelector kind;
    int xCode;
    ColorDefinition region;
    int yCode;

    abstract int getType();

    /** StrategySelector's name for getType. */
    int getKind() {
        return getType();
    }

    Placement(StrategySelector kind) {
        this.kind = kind;
    }

    public void readFrom(PlacementSnapshot snapshot) {
        this.region = snapshot.region;
    }

    /**
     * A missing region stays null. Otherwise a new ColorDefinition is filled rather than sharing the
     * source's reference. kind is not copied.
     */
    void copyFrom(Placement placement, CopyContext cloneMap) {
        if (placement.region != null) {
            this.region = new ColorDefinition(true);
            this.region.copyFrom(placement.region);
        } else {
            this.region = null;
        }
        this.xCode = placement.xCode;
        this.yCode = placement.yCode;
    }

    boolean sameAs(Placement placement) {
        // Two null regions count as equal. One null against one non-null never does.
        if (!(this.region == null && placement.region == null)) {
            if (this.region == null) {
                return false;
            }
            if (placement.region == null) {
                return false;
            }
            if (!this.region.sameAs(placement.region)) {
                return false;
            }
        }
        if (this.xCode != placement.xCode) {
            return false;
        }
        if (this.yCode != placement.yCode) {
            return false;
        }
        return true;
    }

    public PlacementSnapshot toSnapshot() {
        // A missing region is replaced by a new ColorDefinition, so taking a snapshot changes this object.
        if (this.region == null) {
            this.region = new ColorDefinition(true);
        }
        return new PlacementSnapshot(this.kind.getSource(), this.region);
    }

    public double getLeft() {
        return UnitConverter.pixelsToInchesAlt(this.xCode);
    }

    public double getTop() {
        return UnitConverter.pixelsToInchesK(this.yCode);
    }
}
