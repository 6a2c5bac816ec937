package app.sheet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.nio.charset.StandardCharsets;
import org.junit.Test;

/** The .xls encryption writers: FILEPASS bodies as the reader checks them, the encrypted summary streams. */
public class XlsEncryptionTest {

    @Test
    public void cryptoApiFilePassVerifiesWithTheReadersCipherOnlyForItsPassword() throws Exception {
        CryptoVerifier verifier = new CryptoVerifier("secret");
        FilePassRecord record = new FilePassRecord();
        record.writeDataBlock(verifier);
        byte[] b = record.data;
        assertEquals(b.length, record.getLength());
        // As XlsWorkbookReader.readFilePass reads it: type 1, version 2, header size, key bits, salt, verifier, hash.
        assertEquals(1, ByteCodec.readShort(b, 0));
        assertEquals(2, ByteCodec.readShort(b, 2));
        int headerSize = ByteCodec.readInt(b, 10);
        int keyBits = ByteCodec.readInt(b, 30);
        int p = 14 + headerSize + 4;
        byte[] salt = java.util.Arrays.copyOfRange(b, p, p + 16);
        byte[] encrypted = java.util.Arrays.copyOfRange(b, p + 16, p + 32);
        byte[] hash = java.util.Arrays.copyOfRange(b, p + 36, p + 56);
        assertEquals(b.length, p + 56);
        assertTrue(new XlsWorkbookReader.CryptoApiCipher(salt, "secret", keyBits).verify(encrypted, hash));
        assertFalse(new XlsWorkbookReader.CryptoApiCipher(salt, "Secret", keyBits).verify(encrypted, hash));
    }

    @Test
    public void rc4FilePassPassesTheResponseCheckForItsPassword() throws Exception {
        FilePassRecord record = new FilePassRecord();
        record.writeTableHeader(new PasswordVerifier("pw"));
        byte[] b = record.data;
        byte[] salt = java.util.Arrays.copyOfRange(b, 6, 22);
        ArcfourCipher right = new ArcfourCipher();
        right.setKey("pw".getBytes(StandardCharsets.UTF_16LE), salt);
        assertTrue(right.checkResponse(java.util.Arrays.copyOfRange(b, 22, 38), java.util.Arrays.copyOfRange(b, 38, 54)));
        ArcfourCipher wrong = new ArcfourCipher();
        wrong.setKey("px".getBytes(StandardCharsets.UTF_16LE), salt);
        assertFalse(wrong.checkResponse(java.util.Arrays.copyOfRange(b, 22, 38), java.util.Arrays.copyOfRange(b, 38, 54)));
    }

    @Test
    public void summaryStreamsGoIntoTheEncryptionStreamAndComeBack() throws Exception {
        byte[] xml = "<x>summary</x>".getBytes(StandardCharsets.UTF_8);
        byte[] info = new byte[3000];
        for (int i = 0; i < info.length; i++) {
            info[i] = (byte) i;
        }
        CompoundFile file = new CompoundFile(Dimension.DEFAULT);
        file.getStorage().putEntry("XML", new ByteBufferStream(xml));
        file.getStorage().putEntry("\u0005SummaryInformation", new ByteBufferStream(info));
        file.getStorage().putEntry("Workbook", new ByteBufferStream(new byte[] { 9 }));
        CryptoVerifier verifier = new CryptoVerifier("secret");
        OleEncryptionStreams.writeEncryptionStream(file, verifier);
        assertNull(file.getStorage().getEntry("XML"));
        assertNull(file.getStorage().getEntry("\u0005SummaryInformation"));
        ByteBufferStream encryption = file.getStorage().getCachedEntry("encryption");
        assertFalse(new String(encryption.toByteArray(), StandardCharsets.ISO_8859_1).contains("summary"));

        CompoundFile back = new CompoundFile(Dimension.DEFAULT);
        OleEncryptionStreams.readEncryptionStream(new ByteBufferStream(encryption.toByteArray()), back, verifier);
        assertArrayEquals(xml, back.getStorage().getCachedEntry("XML").toByteArray());
        assertArrayEquals(info, back.getStorage().getCachedEntry("\u0005SummaryInformation").toByteArray());

        try {
            OleEncryptionStreams.readEncryptionStream(new ByteBufferStream(encryption.toByteArray()),
                    new CompoundFile(Dimension.DEFAULT), new CryptoVerifier("other"));
            fail("read with another password");
        } catch (java.io.IOException expected) {
        }
    }
}
