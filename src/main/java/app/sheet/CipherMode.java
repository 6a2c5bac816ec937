/*
 * Lists the cipher modes ECB, CBC and stream, plus an invalid marker.
 */
package app.sheet;

enum CipherMode {
	rtl_Cipher_ModeECB,
	rtl_Cipher_ModeCBC,
	rtl_Cipher_ModeStream,
	rtl_Cipher_ModeInvalid;
}
