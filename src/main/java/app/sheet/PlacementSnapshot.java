package app.sheet;

/**
 * A placement's region as Placement.toSnapshot takes it, with the workbook it belongs to;
 * Placement.readFrom takes the region back.
 */
class PlacementSnapshot {
    final Workbook source;
    final ColorDefinition region;

    PlacementSnapshot(Workbook source, ColorDefinition region) {
        this.source = source;
        this.region = region;
    }
}
