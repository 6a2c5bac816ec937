/*
 * Pairs a DefinedName target with an int index that starts at zero.
 */
package app.sheet;

class Binding {
    int index;
    DefinedName target;

    Binding(DefinedName target) {
        this.target = target;
    }
}
