package app.sheet;

/**
 * A subclass supplies each name used when writing one XML element.
 */
abstract class XmlNamespaces
{
	
	/**
	 * Return the prefix.
	 * 
	 * @return The prefix.
	 */
	abstract String getPrefix();

	/**
	 * Return the local name.
	 * 
	 * @return The local name.
	 */
	abstract String getLocalName();
	
	/**
	 * Return the relationship type.
	 * 
	 * @return The relationship type.
	 */
	abstract String getRelationshipType();
	
	/**
	 * Return the content type.
	 * 
	 * @return The content type.
	 */
	abstract String getContentType();
	
	/**
	 * Return the tag name.
	 * 
	 * @return The tag name.
	 */
	abstract String getTagName();
	
	/**
	 * Return the attribute name.
	 * 
	 * @return The attribute name.
	 */
	abstract String getAttributeName();
	
	/**
	 * Return the mce prefix name.
	 * 
	 * @return The mce prefix.
	 */
	abstract String getMarkupPrefix();
		
	/**
	 * This is the only concrete member. Every subclass returns this URI unless it overrides the
	 * method.
	 */
	String getSchema()
	{
		return "http://schemas.microsoft.com/office/drawing/2010/main";
	}
					
	abstract String getDrawingPrefix();
	
	abstract String getDrawingLocalName();
	
	abstract String getDrawingNamespace();
	
}
