package app.sheet;

import java.util.regex.Pattern;

/**
 * A regular expression in the option bits the file formats' code gives it (1 ignore case,
 * 2 multi-line, 16 single-line, 32 pattern white space; 64, right to left, only changes the
 * search direction and not whether a match exists).
 */
class Regex {

    /** Whether a search found an occurrence. */
    static final class Match {
        private final boolean found;

        Match(boolean found) {
            this.found = found;
        }

        boolean success() {
            return found;
        }
    }

    private final Pattern pattern;

    Regex(String regex) {
        this(regex, 0);
    }

    Regex(String regex, int options) {
        int flags = 0;
        if ((options & 1) != 0)
            flags |= Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE;
        if ((options & 2) != 0)
            flags |= Pattern.MULTILINE;
        if ((options & 16) != 0)
            flags |= Pattern.DOTALL;
        if ((options & 32) != 0)
            flags |= Pattern.COMMENTS;
        this.pattern = Pattern.compile(regex, flags);
    }

    /**
     * The input with every occurrence replaced ($1 ... in the replacement stand for the groups).
     */
    String replace(String input, String replacement) {
        return pattern.matcher(input).replaceAll(replacement);
    }

    static Match match(String input, String regex, int options) {
        return new Match(new Regex(regex, options).pattern.matcher(input).find());
    }
}
