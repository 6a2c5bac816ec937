/*
 * Declares an abstract base type that has no members or behavior.
 */
package app.sheet;

public abstract class ChartSettingsBase {
}
