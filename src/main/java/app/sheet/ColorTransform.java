/*
 * Pairs two integers; the no-argument constructor leaves both zero.
 */
package app.sheet;

class ColorTransform {
	int first, second;

	ColorTransform() {
	}

	ColorTransform(int a, int b) {
		first = a;
		second = b;
	}
}
