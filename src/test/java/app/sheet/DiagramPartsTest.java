/*
 * Checks the two parts a Diagram writes for one sheet shape holding two lines of text. The shape's
 * ShapeEntry carries model id {A} and sits beside an entry with no shape. The data converter
 * rewrites a hand-built data model, DiagramDrawingWriter writes the drawing body, and both are
 * parsed back. The point whose model id matches must take the shape's text, while the other point
 * keeps its own.
 */
package app.sheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Document;

/**
 * A SmartArt diagram's parts as the package writes them: the drawing part from the diagram's
 * shapes, and the data part with each point's text rebuilt from the shape drawing it.
 */
@RunWith(RobolectricTestRunner.class)
public class DiagramPartsTest {

    private static final String DGM = "http://schemas.openxmlformats.org/drawingml/2006/diagram";

    private static final String A = "http://schemas.openxmlformats.org/drawingml/2006/main";

    /**
     * Namespace awareness is needed by every getElementsByTagNameNS lookup below; without it those
     * lookups find nothing.
     */
    private static Document parse(String xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void drawingAndDataPartsCarryTheShapeText() throws Exception {
        Workbook book = new Workbook();
        Shape shape = book.getSheets().get(0).getShapes().createElementOfType(14, 0, 1, 1, 3, 4, 0);
        // The newline splits the text into two paragraphs, read back as two a:t runs in the point
        // and as the drawn shape's last paragraph.
        shape.getTextHelper().setText("Step one\nStep two");
        ShapeEntry entry = new ShapeEntry(shape);
        // This id ties the entry to the data model's point with modelId {A}, and the drawn sp
        // carries it too.
        entry.modelId = "{A}";
        Diagram diagram = new Diagram();
        // The entry with no shape adds no sp, which is why exactly one is expected in the drawing.
        diagram.shapes = new ShapeEntry[] { entry, new ShapeEntry(null) };
        BuildContext context = new BuildContext(book, null);
        diagram.data = new DiagramDataConverter(diagram, context, context);

        // Point {A} starts as a placeholder with stale text; point {B} has no entry, so its text
        // must pass through unchanged.
        String data = "<dgm:dataModel xmlns:dgm=\"" + DGM + "\" xmlns:a=\"" + A + "\"><dgm:ptLst>"
                + "<dgm:pt modelId=\"{A}\"><dgm:prSet phldr=\"1\" presName=\"node\"/><dgm:spPr/>"
                + "<dgm:t><a:bodyPr/><a:p><a:r><a:t>old</a:t></a:r></a:p></dgm:t></dgm:pt>"
                + "<dgm:pt modelId=\"{B}\"><dgm:t><a:p><a:r><a:t>kept</a:t></a:r></a:p></dgm:t></dgm:pt>"
                + "</dgm:ptLst></dgm:dataModel>";
        String saved = new String(diagram.data.convertBytes(data.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        Document model = parse(saved);
        org.w3c.dom.Element point = (org.w3c.dom.Element) model.getElementsByTagNameNS(DGM, "pt").item(0);
        assertEquals("Step one", point.getElementsByTagNameNS(A, "t").item(0).getTextContent());
        assertEquals("Step two", point.getElementsByTagNameNS(A, "t").item(1).getTextContent());
        assertFalse(saved, saved.contains(">old<"));
        // Real text replaces the placeholder, so the phldr flag goes while presName stays.
        assertFalse(saved, ((org.w3c.dom.Element) point.getElementsByTagNameNS(DGM, "prSet").item(0)).hasAttribute("phldr"));
        assertEquals("node", ((org.w3c.dom.Element) point.getElementsByTagNameNS(DGM, "prSet").item(0)).getAttribute("presName"));
        assertEquals(1, point.getElementsByTagNameNS("http://schemas.microsoft.com/office/drawing/2010/diagram", "cNvPr").getLength());
        assertTrue(saved, saved.contains(">kept<"));

        ByteBufferStream out = new ByteBufferStream();
        new DiagramDrawingWriter(diagram, context).writeBody(new TextWriter(out, Encodings.defaultEncoding()));
        String drawing = new String(out.toArray(), StandardCharsets.UTF_8);
        Document part = parse(drawing);
        String dsp = "http://schemas.microsoft.com/office/drawing/2008/diagram";
        assertEquals(1, part.getElementsByTagNameNS(dsp, "sp").getLength());
        org.w3c.dom.Element sp = (org.w3c.dom.Element) part.getElementsByTagNameNS(dsp, "sp").item(0);
        assertEquals("{A}", sp.getAttribute("modelId"));
        // Extents are in EMU, 9525 per pixel at 96 dpi, so a 100-pixel-wide shape would give cx
        // 952500.
        assertEquals(String.valueOf(shape.getWidth() * 9525L), ((org.w3c.dom.Element) sp.getElementsByTagNameNS(A, "ext").item(0)).getAttribute("cx"));
        assertEquals("Step two", sp.getElementsByTagNameNS(dsp, "txBody").item(0).getLastChild().getTextContent());
    }
}
