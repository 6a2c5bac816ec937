package app.sheet;

/**
 * A cipher's state: its settings (algorithm, direction, mode) and the ARCFOUR permutation with
 * its two indexes.
 */
class CipherHandle {

	/**
	 * What the handle was made for and the direction its key was set up in.
	 */
	static class Settings {
		CipherAlgorithm algorithm = CipherAlgorithm.rtl_Cipher_AlgorithmInvalid;

		CipherDirection direction = CipherDirection.rtl_Cipher_DirectionInvalid;

		CipherMode mode = CipherMode.rtl_Cipher_ModeInvalid;
	}

	final Settings settings = new Settings();

	final IntLookup state = new IntLookup();
}
