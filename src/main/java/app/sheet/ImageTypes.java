package app.sheet;

import app.text.FontList;
import app.sheet.ByteCodec;
import app.sheet.StringCodec;
import docx.render.ImageInfo;
import docx.render.ImageReader;
import geom2.ImageWriter;
import app.sheet.ByteBufferStream;
import app.sheet.ReadSource;

/**
 * Utility class for image type detection and conversion.
 */
public class ImageTypes {

	/** Maps known extensions to image type constants. */
	private static final FontList EXTENSIONS = new FontList(
		".bmp", ".emf", ".jpg", ".jpeg", ".png", ".wmf",
		".pict", ".gif", ".tif", ".tiff", ".svg"
	);

	/**
	 * Converts a file extension to an image type constant.
	 *
	 * @param extension file extension including dot (e.g., ".png")
	 * @return image type constant, or {@code IMGTYPE_UNKNOWN} if not recognized
	 */
	public static int extensionToType(String extension) {
		if (extension == null) {
			return IMGTYPE_UNKNOWN;
		}

		// The case numbers follow the order of EXTENSIONS, so inserting or reordering an entry
		// shifts every later case. Lowercasing lets ".PNG" match, but an extension without the dot
		// matches nothing and gives unknown.
		switch (EXTENSIONS.indexOf(extension.toLowerCase())) {
			case 0: return IMGTYPE_BMP;
			case 1: return IMGTYPE_EMF;
			case 2: return IMGTYPE_JPG;
			case 3: return IMGTYPE_JPG;  // ".jpeg"
			case 4: return IMGTYPE_PNG;
			case 5: return IMGTYPE_WMF;
			case 6: return IMGTYPE_PICT;
			case 7: return IMGTYPE_GIF;
			case 8: return IMGTYPE_TIFF; // ".tif"
			case 9: return IMGTYPE_TIFF; // ".tiff"
			case 10: return IMGTYPE_SVG;
			default:
				return IMGTYPE_UNKNOWN;
		}
	}

	/**
	 * Converts an image format to an image type constant.
	 *
	 * @param fmt image format descriptor
	 * @return image type constant, or {@code IMGTYPE_UNKNOWN} if not recognized
	 */
	public static int formatToType(ImageFormat fmt) {
		// Only these seven formats map to a type; any other format gives IMGTYPE_UNKNOWN.
		if (fmt.equals(ImageFormat.jpeg())) {
			return IMGTYPE_JPG;
		}
		else if (fmt.equals(ImageFormat.png())) {
			return IMGTYPE_PNG;
		}
		else if (fmt.equals(ImageFormat.emf())) {
			return IMGTYPE_EMF;
		}
		else if (fmt.equals(ImageFormat.wmf())) {
			return IMGTYPE_WMF;
		}
		else if (fmt.equals(ImageFormat.bmp())) {
			return IMGTYPE_BMP;
		}
		else if (fmt.equals(ImageFormat.gif())) {
			return IMGTYPE_GIF;
		}
		else if (fmt.equals(ImageFormat.tiff())) {
			return IMGTYPE_TIFF;
		}
		else {
			return IMGTYPE_UNKNOWN;
		}
	}

	// Image type constants
	/** Unknown image type. */
	private static final int IMGTYPE_UNKNOWN = 0;

	/** Enhanced Metafile format. */
	private static final int IMGTYPE_EMF = 2;

	/** Windows Metafile format. */
	private static final int IMGTYPE_WMF = 3;

	/** Apple PICT format. */
	private static final int IMGTYPE_PICT = 4;

	/** JPEG image format. */
	private static final int IMGTYPE_JPG = 5;

	/** PNG image format. */
	private static final int IMGTYPE_PNG = 6;

	/** Windows Bitmap format. */
	private static final int IMGTYPE_BMP = 7;

	/** GIF image format. */
	private static final int IMGTYPE_GIF = 66;

	/** TIFF image format. */
	private static final int IMGTYPE_TIFF = 67;

	/** SVG vector format. */
	private static final int IMGTYPE_SVG = 68;

	/** VCL Metafile format. */
	private static final int IMGTYPE_VCLMTF = 69;

	/** glTF Binary format. */
	private static final int IMGTYPE_GLB = 70;

	/**
	 * Reads image type from an input stream.
	 *
	 * @param ds input stream source
	 * @return image type constant
	 * @throws Exception if reading fails
	 */
	public static int readTypeFromStream(ReadSource ds) throws Exception {
		// The stream is rewound before and after, so the caller gets it back at position 0. Only
		// the first 64 bytes are examined; a shorter stream leaves the rest of the buffer zero.
		ds.seek(0L);
		byte[] header = new byte[64];
		ds.read(header, 0, 64);
		ds.seek(0L);
		return ImageTypes.detectType(header);
	}

	/**
	 * Converts an image type to an image format descriptor.
	 *
	 * @param imageType image type constant
	 * @return image format descriptor
	 */
	public static ImageFormat typeToFormat(int imageType) {
		// PICT, SVG, VCLMTF, GLB and unknown have no format here and throw, so check the type
		// before converting.
		switch (imageType) {
			case IMGTYPE_EMF:
				return ImageFormat.emf();
			case IMGTYPE_JPG:
				return ImageFormat.jpeg();
			case IMGTYPE_PNG:
				return ImageFormat.png();
			case IMGTYPE_WMF:
				return ImageFormat.wmf();
			case IMGTYPE_BMP:
				return ImageFormat.bmp();
			case IMGTYPE_GIF:
				return ImageFormat.gif();
			case IMGTYPE_TIFF:
				return ImageFormat.tiff();
			default:
				throw new IllegalStateException("Unexpected image type.");
		}
	}

	/**
	 * Reads image information from raw data.
	 *
	 * @param rawData raw image data
	 * @return image information
	 * @throws Exception if reading fails
	 */
	public static ImageInfo readImage(byte[] rawData) throws Exception {
		return ImageTypes.readImageOfType(rawData, ImageTypes.detectType(rawData));
	}

	/**
	 * Reads image information from raw data of a known type.
	 *
	 * @param rawData raw image data
	 * @param imgType image type constant
	 * @return image information
	 * @throws Exception if reading fails
	 */
	public static ImageInfo readImageOfType(byte[] rawData, int imgType) throws Exception {
		// TIFF, SVG, VCLMTF and GLB have no reader and fall to the placeholder, so their size
		// always comes back as 96 x 96.
		switch (imgType) {
			case IMGTYPE_BMP:
				return ImageReader.readBmp(rawData);
			case IMGTYPE_EMF:
				return ImageReader.readEmf(rawData);
			case IMGTYPE_WMF:
				return ImageReader.readWmf(rawData);
			case IMGTYPE_JPG:
				return ImageReader.readJpeg(rawData);
			case IMGTYPE_PNG:
				return ImageReader.readPng(rawData);
			case IMGTYPE_PICT:
				return ImageReader.readPict(rawData);
			case IMGTYPE_GIF:
				return ImageReader.readGif(rawData);
			default:
				// Unknown format: a 96 x 96 placeholder at the default resolution
				float dpi = ImageReader.DEFAULT_DPI;
				return ImageInfo.create(96, 96, dpi, dpi);
		}
	}

	/**
	 * Loads image data with metadata extraction.
	 *
	 * @param imgHref image reference path
	 * @param thin input stream source
	 * @param docId resolution used to convert the image size to pixels
	 * @param pictId not used
	 * @param info output array to receive image metadata
	 * @return converted PNG data, or null if the original data is to be used
	 */
	static byte[] loadWithInfo(String imgHref, ReadSource thin, int docId,
			int pictId, int[] info) {
		// info needs at least 5 entries: [0] type, [1] width in pixels, [2] height in pixels, [3]
		// dpi, [4] 0 when the dpi is exactly 96, else 1. The type is set to unknown first so that
		// a caught exception still leaves a defined type.
		info[0] = IMGTYPE_UNKNOWN;
		try {
			// Read entire stream
			int inLen = (int) thin.length();
			byte[] imgData = new byte[inLen];
			thin.read(imgData, 0, inLen);

			// Detect the type from the bytes
			int htype = detectType(imgData);
			// The size is read with the type found in the bytes, before the extension fallback, so
			// data known only by its extension keeps the 96 x 96 placeholder size.
			ImageInfo res = readImageOfType(imgData, htype);

			// If unable to detect type from bytes, try the extension
			if ((htype == IMGTYPE_UNKNOWN) && !StringCodec.isEmptyText(imgHref)) {
				String ext = PathUtils.getExtension(imgHref);
				htype = extensionToType(ext);
			}

			// If type is still unknown, convert it to PNG first
			if (htype == IMGTYPE_UNKNOWN) {
				// If conversion fails it returns null, and processing continues with the unknown
				// type and the placeholder size.
				if (thin.isSeekable()) {
					thin.seek(0L, 0);
				}
				byte[] pngData = convertToPng(thin, docId, pictId, info);
				if (pngData != null) {
					return pngData;
				}
			}

			info[0] = htype;
			
			// Width and height of image in pixels at the given resolution
			double epsilon = (htype == IMGTYPE_EMF ? 0.9 : 0.5);
			// The size is treated as 1/72 inch and scaled to docId pixels per inch. Height rounds
			// up from .1 for EMF and from .5 otherwise. Example at 96 dpi: a height of 10 gives
			// 13.33, which becomes 13, or 14 for EMF.
			info[1] = (int)(0.5 + ((double) docId * Math.abs(res.getWidth())) / 72);
			info[2] = (int)(epsilon + ((double) docId * Math.abs(res.getHeight())) / 72);

			// Resolution info is also read from the image
			info[3] = (int)res.getDpi();
			info[4] = (info[3] == 96) ? 0 : 1;

			// Rewind the stream; a placeable WMF skips its 22-byte header
			if (thin.isSeekable()) {
				// Only a WMF whose first four bytes read as this value is positioned past its 22
				// bytes; everything else rewinds to 0. A stream that cannot seek is left where
				// reading ended.
				if ((info[0] == IMGTYPE_WMF) && (
					(imgData == null) ||
					(ByteCodec.readInt(imgData, 0) == -1698247209)
				)) {
					thin.seek(22L, 0);
				}
				else {
					thin.seek(0L, 0);
				}
			}
		}
		catch (Exception e) {
			// No action
		}

		// Null tells the caller to use the original stream. Exceptions are swallowed, so a read
		// error also gives null, with info possibly partly filled.
		return null;
	}

	/**
	 * Converts image to PNG format.
	 *
	 * @param thin input stream source
	 * @param docId resolution used to convert the image size to pixels
	 * @param pictId not used
	 * @param info output array to receive image metadata
	 * @return converted PNG data
	 */
	static byte[] convertToPng(ReadSource thin, int docId, int pictId, int[] info) {
		try {
			ByteBufferStream byteStr = new ByteBufferStream();
			ImageWriter scaler = ImageWriter.open(thin);

			// Save the image to a buffered stream in PNG format
			try {
				scaler.save(byteStr, ImageFormat.png());
			}
			finally {
				scaler.release();
			}
			byte[] pngData = byteStr.toByteArray();

			// Populate the return data
			info[0] = IMGTYPE_PNG;
			ImageInfo scalerInfo = ImageReader.readPng(pngData);
			info[1] = (int)(0.5 + ((double) docId * Math.abs(scalerInfo.getWidth())) / 72);
			// Unlike the width, the height is truncated with no rounding term, so 13.9 becomes 13.
			info[2] = (int)(((double) docId * Math.abs(scalerInfo.getHeight())) / 72);
			info[3] = (int)scalerInfo.getDpi();
			info[4] = (info[3] == 96) ? 0 : 1;

			return pngData;
		}
		catch (Exception e) {
			// If reading the converted PNG fails, info[0] may already say PNG.
			return null;
		}
	}

	/**
	 * Detects the image format of the data in the specified buffer.
	 *
	 * @param data the data to be checked
	 * @return {@code IMGTYPE_UNKNOWN} if the data is in an unknown format; otherwise, the constant
	 *         for JPG, PNG, etc.
	 */
	public static int detectType(byte[] data) throws Exception {
		// The first matching test wins. Placeable WMF is checked before plain WMF. SVG, recognised
		// only by its last bytes, comes after every header test.
		if (data == null) {
			return IMGTYPE_UNKNOWN;
		}
		else if (ImageReader.isWmfPlaceable(data)) {
			return IMGTYPE_WMF;
		}
		else if (ImageReader.isWmf(data)) {
			return IMGTYPE_WMF;
		}
		else if (ImageReader.isEmf(data)) {
			return IMGTYPE_EMF;
		}
		else if (ImageReader.isJpeg(data)) {
			return IMGTYPE_JPG;
		}
		else if (ImageReader.isPng(data)) {
			return IMGTYPE_PNG;
		}
		else if (ImageReader.isBmp(data)) {
			return IMGTYPE_BMP;
		}
		else if (ImageReader.isPict(data)) {
			return IMGTYPE_PICT;
		}
		else if (ImageReader.isGif(data)) {
			return IMGTYPE_GIF;
		}
		else if (ImageReader.isTiff(data)) {
			return IMGTYPE_TIFF;
		}
		else if (isVclmtFormat(data)) {
			return IMGTYPE_VCLMTF;
		}
		else if (isSvgData(data)) {
			return IMGTYPE_SVG;
		}
		else if (ImageReader.isGlb(data)) {
			return IMGTYPE_GLB;
		}
		else {
			return IMGTYPE_UNKNOWN;
		}
	}

	/**
	 * Converts an image type constant to a file extension.
	 *
	 * @param imgType image type constant
	 * @return file extension including dot (e.g., ".png")
	 */
	public static String typeToExtension(int imgType) {
		// Unknown and any unlisted value fall back to ".bmp", so the result is never empty. JPEG
		// always gives ".jpeg" and TIFF ".tif", although extensionToType accepts both spellings of
		// each.
		switch (imgType) {
			case IMGTYPE_WMF:
				return ".wmf";
			case IMGTYPE_JPG:
				return ".jpeg";
			case IMGTYPE_BMP:
				return ".bmp";
			case IMGTYPE_PICT:
				return ".pict";
			case IMGTYPE_EMF:
				return ".emf";
			case IMGTYPE_GIF:
				return ".gif";
			case IMGTYPE_TIFF:
				return ".tif";
			case IMGTYPE_VCLMTF:
				return ".svm";
			case IMGTYPE_SVG:
				return ".svg";
			case IMGTYPE_GLB:
				return ".glb";
			case IMGTYPE_PNG:
				return ".png";
			default:
				return ".bmp";
		}
	}

	/**
	 * Tests whether the buffer starts with the VCLMTF signature.
	 *
	 * @param buffer bytes
	 * @return {@code true} if they match the format
	 */
	public static boolean isVclmtFormat(byte[] buffer) {
		// This needs at least 7 bytes, although the signature itself is 6.
		return (buffer.length > 6) &&
			(buffer[0] == 'V') && (buffer[1] == 'C') && (buffer[2] == 'L') && (buffer[3] == 'M') &&
			(buffer[4] == 'T') && (buffer[5] == 'F');
	}

	/**
	 * Tests whether the buffer contains the final closing tag for an SVG image.
	 *
	 * @param buffer bytes
	 * @return {@code true} if they match the format
	 */
	public static boolean isSvgData(byte[] buffer) {
		// The length check keeps the backward indexing in range. Any trailing newline or space
		// after the closing tag makes the test fail.
		if (buffer.length > 12) {
			int pos = buffer.length - 1;

			if ((buffer[pos] == '>') && (buffer[pos - 1] == 'g') && (buffer[pos - 2] == 'v') &&
				(buffer[pos - 3] == 's') && (buffer[pos - 4] == '/') && (buffer[pos - 5] == '<')) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Converts a byte array to BMP format if it does not already have the BMP prefix.
	 *
	 * @param data bytes
	 * @return byte array is already BMP, or a new array containing converted data
	 */
	public static byte[] toBmp(byte[] data) {
		// Needs at least 2 bytes; this check is outside the try, so shorter input throws.
		if ((data[0] == 0x42) && (data[1] == 0x4D)) {
			return data;
		}
		else {
			try {
				// BMP data starts with BM, with bytes 2-5 containing the file size and 10-13 containing
				// the data offset
				ByteCodec.readInt(data, 20);

				// The 14 extra bytes make room for the file header. Bytes 2-5 receive the total length,
				// so 100 input bytes give 114. Byte 10 holds 0x36 = 54 as the data offset.
				byte[] bmp = new byte[data.length + 14];
				bmp[0] = 0x42;
				bmp[1] = 0x4D;
				System.arraycopy(ByteCodec.toBytes(bmp.length), 0, bmp, 2, 4);

				bmp[10] = 0x36;
				System.arraycopy(data, 0, bmp, 14, data.length);
				return bmp;
			}
			catch (Exception e) {
				return data;
			}
		}
	}
}
