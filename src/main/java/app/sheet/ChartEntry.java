package app.sheet;

/**
 * A chart group as a shape style reaches its four line formats (style kinds 12 to 15, in the
 * order the group holds them): read as they are, or made on first use.
 */
interface ChartEntry {

    Track getFirstTrack();

    Track getSecondTrack();

    Track getThirdTrack();

    Track getFourthTrack();

    Track getOrCreateFirstTrack();

    Track getOrCreateSecondTrack();

    Track getOrCreateThirdTrack();

    Track getOrCreateFourthTrack();
}
