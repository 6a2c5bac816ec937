/*
 * Writes a PDF GoTo action as its own object: a dictionary whose /D value comes from the
 * subclass's destination() and whose /S is /GoTo.
 */
package docx.render;

public abstract class GoToAction extends PdfObject
{
  public GoToAction(PdfDocument pdfDocument)
  {
    super(pdfDocument);
  }

  @Override
  public void write(PdfWriter writer) throws Exception {
    writer.beginObject(this);
    writer.beginDictionary();
    writer.writeEntry("/D", destination());
    writer.writeEntry("/S", "/GoTo");
    writer.endDictionary();
    writer.endObject();
  }
  public abstract String destination();
}
