package app.sheet;

import java.util.UUID;

/**
 * Names for items that were given none (a form field without a name): each call gives a new name
 * no other item has.
 */
final class NameGenerator {
    private NameGenerator() {
    }

    static String generate() {
        return UUID.randomUUID().toString();
    }
}
