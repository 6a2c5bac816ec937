package app.sheet;

/**
 * Where the extra (DIFAT) sectors of a compound file's sector chain start and how many there are.
 */
class ChainInfo {

	long first;

	int count;

	/** The number of sectors the chain lists. */
	int sectorCount;
}
