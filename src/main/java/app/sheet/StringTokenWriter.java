/*
 * Writes the stored text and then a line break as a document part's body.
 */
package app.sheet;

class StringTokenWriter extends AbstractDocumentPart {

	private String text;
	
	StringTokenWriter(String token) {
		text = token;
	}

	@Override
	void writeBody(TextWriter writer) throws Exception {
		writer.writeText(text);
		writer.newLine();
	}

}
