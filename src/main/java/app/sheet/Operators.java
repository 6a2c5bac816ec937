package app.sheet;

/**
 * The arithmetic a calculation uses for + - * / (CalcOptions.calcMode); BasicOperators is plain
 * double arithmetic.
 */
interface Operators {
	double add(double left, double right);

	double subtract(double left, double right);

	double multiply(double left, double right);

	double divide(double left, double right);
}
