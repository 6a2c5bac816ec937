package app.sheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** A compound file's sector table, written behind the header and read back through its chain. */
public class SectorTableTest {

    @Test
    public void tableLongerThanTheHeaderChainReadsBackThroughTheExtraSectors() throws Exception {
        ByteBufferStream file = new ByteBufferStream();
        file.write(new byte[512], 0, 512);
        ChainInfo chain = new ChainInfo();
        ChunkedCopier writer = new ChunkedCopier(file, chain);
        for (int i = 0; i < 20000; i++) {
            writer.addValue(i * 3L);
        }
        writer.writeTail();
        // 158 table sectors: 109 listed in the header, the rest in one extra sector.
        assertEquals(158, chain.sectorCount);
        assertEquals(1, chain.count);

        ChunkedCopier reader = new ChunkedCopier(file, chain);
        assertTrue(reader.copyChunks());
        assertEquals(158 * 128, reader.size());
        for (int i = 0; i < 20000; i++) {
            assertEquals(i * 3L, reader.getValue(i));
        }
        assertEquals(4294967293L, reader.getValue(20000));
    }

    @Test
    public void extraEntriesThatSpillIntoANewSectorAreCounted() throws Exception {
        ByteBufferStream file = new ByteBufferStream();
        file.write(new byte[512], 0, 512);
        ChainInfo chain = new ChainInfo();
        ChunkedCopier writer = new ChunkedCopier(file, chain);
        for (int i = 0; i < 14096; i++) {
            writer.addValue(i);
        }
        writer.writeTail();
        // 14096 values, 111 table markers and two extra-sector markers: 14209 entries, 112 sectors.
        assertEquals(112, chain.sectorCount);

        ChunkedCopier reader = new ChunkedCopier(file, chain);
        assertTrue(reader.copyChunks());
        assertEquals(4294967292L, reader.getValue(14208));
    }
}
