/*
 * Decides whether image bytes can be used as they are or must be re-encoded. normalizeImageBytes
 * detects the type and runs a structural check for JPEG, PNG or TIFF. Only when that check fails
 * does it decode the data with ImageSaver and write it out again through encodeStream. JPEG passes
 * if an application marker comes before any frame marker, PNG if its chunks start with IHDR and
 * end with IEND, and TIFF by TiffReader's own check. Data that cannot be decoded is replaced with
 * empty-image bytes.
 */
package docx.render;

import app.sheet.ImageTypes;
import app.util.ImageSaver;
import app.util.StreamBytes;
import app.sheet.ByteBufferStream;

public class ImageFormatChecks
{
    /**
     * Set to true by the static block, which skips the ImageReader precondition checks in the
     * three isXxxBytes methods.
     */
    private static final boolean assertionsOff;

    static
    {
        assertionsOff = true;
    }

    // Encodes the image into a byte array, choosing the output format by its format code.
    public static byte[] encodeStream(ImageSaver saver) throws Exception
    {
        ByteBufferStream stream = new ByteBufferStream();
        // getSize supplies the format code here. Codes 5, 6 and 67 are written back in the same
        // format, 66 is written as 6, and every other code uses saveWithQuality at 100.
        int formatCode = saver.getSize();
        switch (formatCode)
        {
            case 5: // JPEG
            case 6: // PNG
            case 67: // TIFF
                saver.saveFormat(stream, saver.getSize());
                break;
            case 66:
                saver.saveFormat(stream, 6);
                break;
            default:
                saver.saveWithQuality(stream, 100);
                break;
        }
        return StreamBytes.toBytes(stream, true);
    }

    // Returns the bytes unchanged when they form a valid standard image, otherwise re-encodes them.
    public static byte[] normalizeImageBytes(byte[] data) throws Exception
    {
        // A valid image comes back as the same array, not a copy. Exceptions from the check itself
        // are not caught and reach the caller.
        if (isStandardImage(data))
        {
            return data;
        }

        try
        {
            ImageSaver saver = new ImageSaver(data);
            try
            {
                return encodeStream(saver);
            }
            finally
            {
                // The saver is disposed whether encoding succeeds or throws.
                saver.dispose();
            }
        }
        catch (Exception ex)
        {
            // Any failure, including the constructor rejecting the data, yields the empty-image
            // bytes instead of an exception.
            return EmptyImage.bytes();
        }
    }

    // Returns true when bytes represent JPEG with required marker.
    public static boolean isJpegBytes(byte[] data) throws Exception
    {
        if (!assertionsOff && !ImageReader.isJpeg(data))
        {
            throw new AssertionError();
        }

        ByteBufferStream stream = new ByteBufferStream(data);
        try
        {
            ByteStreamReader reader = new ByteStreamReader(stream);
            // skip the start-of-image marker
            reader.readUnsignedInt();
            while (true)
            {
                // Scans one segment at a time; the loop ends only by returning or by a read past
                // the end throwing.
                int marker = reader.readUnsignedInt();
                int readVal = marker & 0xFFFF;
                // a start-of-frame marker (other than DHT and DAC) ends the search
                if ((readVal & 0xFFF0) == 65472 && readVal != 65476 && readVal != 65484)
                {
                    return false;
                }

                // 65504 to 65506, 65517 and 65518 are hex FFE0 to FFE2, FFED and FFEE, application
                // markers in the JPEG standard. Meeting one before any frame marker makes the data
                // acceptable.
                switch (marker)
                {
                    case 65504:
                    case 65505:
                    case 65506:
                    case 65517:
                    case 65518:
                    {
                        return true;
                    }
                    default:
                    {
                        // Other segments are skipped using their length field, which counts its
                        // own two bytes, so a length of 16 skips 14 more bytes.
                        stream.seek((reader.readUnsignedInt() & 0xFFFF) - 2, 1);
                        break;
                    }
                }
            }
        }
        finally
        {
            stream.close();
        }
    }

    // Returns true when bytes represent a PNG file with valid sections.
    public static boolean isPngBytes(byte[] data) throws Exception
    {
        if (!assertionsOff && !ImageReader.isPng(data))
        {
            throw new AssertionError();
        }
        ByteBufferStream stream = new ByteBufferStream(data);
        try
        {
            ByteStreamReader reader = new ByteStreamReader(stream);
            // The 8-byte signature is skipped without being checked.
            stream.skip(8);
            String expectedSection = "";
            String lastSection = "";
            boolean first = true;
            // A chunk header needs 8 bytes, so the loop stops once fewer than that remain.
            while (stream.getPosition() <= stream.length() - 8L)
            {
                long chunkSize = reader.readLong();
                String sectionName = new String(reader.readChars(4));
                if (first)
                {
                    expectedSection = sectionName;
                    first = false;
                }
                lastSection = sectionName;
                // The length is taken as unsigned 32-bit, and 4 extra bytes skip the CRC, so an
                // IHDR chunk of length 13 moves 17 bytes past its type field.
                long skip = (chunkSize & 4294967295L) + 4L;
                stream.seek(skip, 1);
            }
            // Only the first and last chunk names are compared; the chunks in between are not
            // checked.
            boolean validHeader = "IHDR".equals(expectedSection);
            boolean validTrailer = "IEND".equals(lastSection);
            return validHeader && validTrailer;
        }
        finally
        {
            stream.close();
        }
    }

    // Returns true when bytes represent a valid TIFF image.
    public static boolean isTiffBytes(byte[] bytes) throws Exception
    {
        if (!assertionsOff && !ImageReader.isTiff(bytes))
        {
            throw new AssertionError();
        }
        return new TiffReader(bytes).isValid();
    }

    // Returns true for supported standard image formats.
    private static boolean isStandardImage(byte[] data) throws Exception
    {
        int type = ImageTypes.detectType(data);
        switch (type)
        {
            case 5: // JPEG
                return isJpegBytes(data);
            case 6: // PNG
                return isPngBytes(data);
            case 67: // TIFF
                return isTiffBytes(data);
            default:
                return false;
        }
    }
}
