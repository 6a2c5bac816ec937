/*
 * Base for parsers that hold a shared text parser and return an int status from parse.
 */
package app.sheet;

abstract class HeaderFooterParser {
	public HeaderFooterTextParser parser;

	public abstract int parse(String[] parts) throws Exception;
}
