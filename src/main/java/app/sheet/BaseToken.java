package app.sheet;

/**
 * A formula token: its token type code (the ptg byte it is written with) and its value class.
 */
interface BaseToken {
	byte getTypeCode();

	int getValueClass();
}
