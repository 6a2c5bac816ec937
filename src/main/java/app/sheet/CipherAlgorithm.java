package app.sheet;

/**
 * The cipher algorithms a handle can be made for; Rc4Cipher accepts only ARCFOUR.
 */
enum CipherAlgorithm {
	rtl_Cipher_AlgorithmBF,
	rtl_Cipher_AlgorithmARCFOUR,
	rtl_Cipher_AlgorithmInvalid
}
