package app.sheet;

/**
 * A numbered list's scheme (the bullet numbering code, e.g. 3 for "1.") and its first number.
 */
class ListInfo {

    private int scheme;
    private int startAt = 1;

    ListInfo(int scheme, int startAt) {
        this.scheme = scheme;
        this.startAt = startAt;
    }

    int getScheme() {
        return scheme;
    }

    int getStartAt() {
        return startAt;
    }
}
