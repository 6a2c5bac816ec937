package app.sheet;

class ExtraWriter extends XmlDocumentNode
{
	
	/**
	 * The document node's text is built first (XmlDocumentNode.parse), then written out.
	 */
	@Override
	void parse(StreamWriter sw) throws Exception
	{
		super.parse(sw);
		sw.write(sw.text);
	}
}
