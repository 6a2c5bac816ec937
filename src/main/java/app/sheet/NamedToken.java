/*
 * Holds a label but always reports a size of 3, whatever the label's length.
 */
package app.sheet;

class NamedToken extends SizeProvider2 {
    String label;

    @Override
    int getSize() {
        return 1 + 2;
    }
}
