package app.sheet;

import geom2.PlotStyle;

/**
 * The rich-text runs of a chart text (TextFragmentList): the run at an index, and a new run appended.
 */
interface ItemProvider {
    TextFragment fragmentAt(int index);

    TextFragment createFragment(String text, PlotStyle style, ArgbColor color, TextOptions options, int multilineWidth);
}
