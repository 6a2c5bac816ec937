package app.sheet;

/**
 * A chart marker as its series hands it out (ItemView): its style (level), its size in points,
 * its line (metrics), and dispose to give it back.
 */
interface Releasable {
    void setSize(int size);

    int getSize();

    void setLevel(int level);

    int getLevel();

    Options getMetrics();

    void dispose();
}
