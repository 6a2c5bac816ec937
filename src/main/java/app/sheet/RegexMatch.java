/*
 * Collects, in order, every occurrence a matcher finds in its text, each as its start index and
 * matched text, so callers can count them and take them by position.
 */
package app.sheet;

import java.util.ArrayList;
import java.util.regex.Matcher;

/** The occurrences of a RegexPattern in a text, in order. */
class RegexMatch {
    static class Group {
        private final int start;
        private final String text;

        Group(int start, String text) {
            this.start = start;
            this.text = text;
        }

        int start() {
            return start;
        }

        String text() {
            return text;
        }
    }

    private final ArrayList<Group> groups = new ArrayList<Group>();

    /**
     * Runs the matcher to its end, which uses it up; no occurrence leaves count at 0.
     */
    RegexMatch(Matcher matcher) {
        while (matcher.find()) {
            groups.add(new Group(matcher.start(), matcher.group()));
        }
    }

    int count() {
        return groups.size();
    }

    Group group(int index) {
        return groups.get(index);
    }
}
