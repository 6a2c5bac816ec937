/*
 * Writes the package's content-types XML part. write prepares the model, opens a writer for
 * "[Content_Types].xml" on the zip output, and passes it to writeTypes. writeTypes emits a Types
 * root with one entry per record in the model's parts list, kept in list order.
 */
package app.sheet;

import java.util.ArrayList;

class ContentTypesPart extends PackagePart {
	private BuildContext model;

	ContentTypesPart(BuildContext model) {
		this.model = model;
	}

	private void writeDefaultEntry(TextWriter tw, String extension, String contentType) throws Exception {
		tw.startElement("Default");
		tw.writeAttribute("Extension", null, extension);
		tw.writeAttribute("ContentType", null, contentType);
		tw.endElement();
	}

	private void writeOverrideEntry(TextWriter tw, String partName, String contentType) throws Exception {
		tw.startElement("Override");
		tw.writeSimpleAttribute("PartName", partName);
		tw.writeSimpleAttribute("ContentType", contentType);
		tw.endElement();
	}

	@Override
	void write(ZipOutput os) throws Exception {
		model.prepare();
		TextWriter tw = StreamFactory.createWriter("[Content_Types].xml", os, true);
		writeTypes(tw);
		tw.close();
	}

	@Override
	boolean isReady() {
		// Always reports ready, so this part never waits on other parts.
		return true;
	}

	void writeTypes(TextWriter tw) throws Exception {
		tw.setIndent(true);
		tw.startElement("Types");
		tw.writeAttribute("xmlns", null, "http://schemas.openxmlformats.org/package/2006/content-types");
		ArrayList parts = model.parts;
		for (int i = 0; i < parts.size(); ++i) {
			ContentTypeEntry part = (ContentTypeEntry) parts.get(i);
			// A flagged record becomes a Default keyed by its extension; any other record becomes
			// an Override keyed by its part name.
			if (part.isDefault)
				writeDefaultEntry(tw, part.extension, part.contentType);
			else
				writeOverrideEntry(tw, part.partName, part.contentType);
		}
		tw.endElement();
		// writeTypes ends the document and closes the writer itself, so the writer cannot be used
		// again afterwards.
		tw.endDocument();
		tw.close();
	}
}
