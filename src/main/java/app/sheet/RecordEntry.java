package app.sheet;

/**
 * One entry of a RecordList: three numbers kept together and copied together (RecordList.copyFrom).
 */
class RecordEntry {
	int first;
	int second;
	int third;
}
