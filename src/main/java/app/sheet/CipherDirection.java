package app.sheet;

/**
 * Specifies the encryption or decryption direction for a cipher.
 */
enum CipherDirection {
    /**
     * Reordering these constants changes their ordinal() values.
     */
    rtl_Cipher_DirectionBoth,
    rtl_Cipher_DirectionDecode,
    rtl_Cipher_DirectionEncode,
    rtl_Cipher_DirectionInvalid
}
