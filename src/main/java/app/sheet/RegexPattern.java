package app.sheet;

import java.util.regex.Pattern;

/** A regular expression (java.util.regex) whose match lists every occurrence in a text. */
class RegexPattern {
    private final Pattern pattern;

    RegexPattern(String regex) {
        this.pattern = Pattern.compile(regex);
    }

    RegexMatch match(String text) {
        return new RegexMatch(pattern.matcher(text == null ? "" : text));
    }
}
