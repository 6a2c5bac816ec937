/*
 * Puts one ModelHolder, with a StyleData and an IndexedValue, into a sheet's object list and
 * writes the list with ChunkWriter into an in-memory stream. The bytes are then read into the
 * sheet of a separate workbook with SingleXmlCellsReader. Every field set on the way in is
 * compared on the holder read back, so a field that the writer drops or the reader misreads fails
 * the test.
 */
package app.sheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The binary part of a sheet's single XML cells, written (ChunkWriter) and read back (SingleXmlCellsReader). */
@RunWith(RobolectricTestRunner.class)
public class SingleCellsPartTest {

    @Test
    public void cellsKeepTheirAreaNameAndXmlProperties() throws Exception {
        Workbook workbook = new Workbook();
        Sheet sheet = workbook.getSheets().get(0);
        ModelHolder holder = new ModelHolder(sheet);
        holder.setModel("C4");
        holder.setId(7);
        holder.setDepth(2);
        StyleData style = new StyleData();
        style.setPrimary(1);
        style.name = "price";
        style.properties = new IndexedValue();
        style.properties.setIndex(3);
        style.properties.setSize(5);
        style.properties.visible = true;
        style.properties.setLabel("/order/price");
        holder.setStyle(style);
        sheet.getObjects().add(holder);
        ChunkWriter writer = new ChunkWriter(sheet.getObjects());
        // ChunkWriter writes into its stream field, which is set here to an in-memory buffer
        // before fillContent so its bytes can be handed to the reader.
        writer.stream = new ByteBufferStream();
        writer.fillContent();

        // The sheet of a separate workbook, so the holder read back is a new object and not the
        // one that was written.
        Sheet other = new Workbook().getSheets().get(0);
        new SingleXmlCellsReader(other).processRecords(new ByteReader(writer.stream.toByteArray()));

        assertEquals(1, other.getObjects().getCount());
        ModelHolder read = other.getObjects().getItem(0);
        assertEquals("C4", read.getModelName());
        assertEquals(7, read.getId());
        assertEquals(2, read.getDepth());
        // The value given to the style with setPrimary comes back through getIndex.
        assertEquals(1, read.getStyle().getIndex());
        assertEquals("price", read.getStyle().name);
        IndexedValue properties = read.getStyle().properties;
        assertEquals(3, properties.getIndex());
        assertEquals(5, properties.getSize());
        assertTrue(properties.visible);
        assertEquals("/order/price", properties.getLabel());
    }
}
