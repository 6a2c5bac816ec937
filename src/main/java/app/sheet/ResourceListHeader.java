package app.sheet;

/**
 * The SCENMAN record (174) before a sheet's scenarios (ResourceMessage, 175): the scenario count,
 * the current and the shown scenario (the first) and no result cells.
 */
class ResourceListHeader extends RecordBase {
	ResourceListHeader(ScenarioList scenarios) {
		setRecordType(174);
		setLength(8);
		this.data = new byte[8];
		System.arraycopy(ByteCodec.toBytes(scenarios.getCount()), 0, this.data, 0, 2);
	}
}
