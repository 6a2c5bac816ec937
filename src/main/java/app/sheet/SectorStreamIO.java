package app.sheet;

/**
 * Sector arithmetic of the compound-file streams.
 */
class SectorStreamIO {

    /** Sectors of perSector entries needed for count entries: (129, 128) gives 2, (0, 128) gives 0. */
    static int countSectorsNeeded(int count, int perSector) {
        return (count + perSector - 1) / perSector;
    }
}
