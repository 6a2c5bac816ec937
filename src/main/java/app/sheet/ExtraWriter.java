package app.sheet;

class ExtraWriter extends RecordWriter
{
	
	/**
	 * The base record is written first, then the writer's text.
	 */
	@Override
	void writeTo(StreamWriter sw) throws Exception
	{
		super.writeTo(sw);
		sw.write(sw.text);
	}
}
