package app.sheet;

import java.util.regex.Pattern;

/** A regular expression (java.util.regex) whose match lists every occurrence in a text. */
class RegexPattern {
    private final Pattern pattern;

    RegexPattern(String regex) {
        this.pattern = Pattern.compile(regex);
    }

    /** With java.util.regex.Pattern flags (66: case left out, Unicode case). */
    RegexPattern(String regex, int flags) {
        this.pattern = Pattern.compile(regex, flags);
    }

    RegexMatch match(String text) {
        return new RegexMatch(pattern.matcher(text == null ? "" : text));
    }

    /** The pieces of text between the occurrences, trailing empty pieces kept ("a\n" gives "a", ""). */
    String[] split(String text) {
        return pattern.split(text == null ? "" : text, -1);
    }

    /** Whether the pattern occurs anywhere in text; null counts as empty. */
    boolean find(String text) {
        return pattern.matcher(text == null ? "" : text).find();
    }
}
