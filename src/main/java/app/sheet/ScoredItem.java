/*
 * Pairs a name with a score for sorting highest score first, plus a separately assigned rank;
 * equals and hashCode rest on the name alone.
 */
package app.sheet;

class ScoredItem implements Comparable {
    private int score;
    private int rank;
    private String name;

    ScoredItem(String name, int score) {
        this.name = name;
        this.score = score;
    }

    String getName() {
        return name;
    }

    void setScore(int score) {
        this.score = score;
    }

    // higher scores sort first
    @Override
    public int compareTo(Object other) {
        ScoredItem query = (ScoredItem) other;
        if (query.getScore() == getScore()) {
            return 0;
        }

        if (query.getScore() > getScore()) {
            return 1;
        }
        return -1;

    }

    int getScore() {
        return score;
    }

    void setRank(int rank) {
        this.rank = rank;
    }

    @Override
    public boolean equals(Object otherWord) {

        // The unchecked cast throws ClassCastException for any argument that is not a ScoredItem.
        ScoredItem word = (ScoredItem) otherWord;
        return getName().equals(word.getName());
    }

    int getRank() {
        return rank;
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }
}
