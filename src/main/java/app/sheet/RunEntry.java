package app.sheet;

/**
 * One run of a chart text: its characters and, when the run has its own, its text properties.
 */
class RunEntry {
    String text;
    BoxStyle box;

    RunEntry() {
    }
}
