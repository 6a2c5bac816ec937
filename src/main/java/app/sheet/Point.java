package app.sheet;

class Point {
    /**
     * Start and end are stored as given; no ordering is enforced.
     */
    public long start;
    public long end;

    public Point(long j, long j2) {
        this.start = j;
        this.end = j2;
    }
}
