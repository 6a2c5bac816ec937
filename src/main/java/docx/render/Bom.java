package docx.render;

/**
 * The byte-order mark of UTF-7 text ("+/v8-"), written before XML in that encoding.
 */
public class Bom {

	public static byte[] bytes() {
		return new byte[] { 0x2B, 0x2F, 0x76, 0x38, 0x2D };
	}
}
