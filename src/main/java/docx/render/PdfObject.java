/*
 * Base for PDF objects: each one takes a fresh object number from its document when built, writes
 * itself through write, and is referenced as "number 0 R".
 */
package docx.render;

import app.sheet.IntText;

public abstract class PdfObject {
	protected PdfDocument document;
	private String resourceName;
	private int objectNumber;

	public PdfObject(PdfDocument pdfDocument) {
		document = pdfDocument;
		objectNumber = document.allocateNumber();
	}
	
	   public abstract void write(PdfWriter writer) throws Exception;

	    public int getGeneration()
	    {
	      return 0;
	    }

	    public int getObjectNumber() {
	      return objectNumber;
	    }

	    public String getReference() {
	      return IntText.format(objectNumber) + " 0 R";
	    }

	    /**
	     * getGeneration returns 0 here, so an object is a resource only if a subclass overrides it
	     * with a nonzero value.
	     */
	    public boolean isResource() {
	      return getGeneration() != 0;
	    }

	    public String getResourceName() throws Exception {
	      if (isResource() && (resourceName == null))
	        resourceName = generateResourceName();
	      return resourceName;
	    }

	    public String generateResourceName() throws Exception {
	      if (!isResource()) {
	        throw new Exception("Tried to generate a resource name not being a resource.");
	      }

	      // Builds the name from the generation's prefix plus the one-based position from
	      // resources().indexOf; getResourceName caches the result.
	      return ResourceNamer.prefix(getGeneration()) + IntText.format(document.resources().indexOf(getGeneration()) + 1);
	    }
}
