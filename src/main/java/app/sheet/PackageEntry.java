/*
 * Plain pair of a name and a ColorInfo source, with no behavior.
 */
package app.sheet;

class PackageEntry {
    ColorInfo source;
    String name;
}
