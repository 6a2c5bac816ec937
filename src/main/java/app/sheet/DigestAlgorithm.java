/*
 * Enumerates two digest algorithm constants: MD5 and an invalid marker.
 */
package app.sheet;

enum DigestAlgorithm {
	rtl_Digest_AlgorithmMD5,
	rtl_Digest_AlgorithmInvalid
}
