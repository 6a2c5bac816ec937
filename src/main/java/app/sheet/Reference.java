package app.sheet;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A value of the resource index (ResourceIndex). A value that is itself the key of another entry
 * stands for that entry's value; debugChain holds the keys the value was registered through.
 */
class Reference {
    private String value;
    private ArrayList debugChain;

    Reference(String value, ArrayList debugChain) {
        this.value = value;
        this.debugChain = debugChain;
    }

    /** The value, following keys to the entries they name; a key met twice ends the chain there. */
    String resolve(HashMap entries) {
        String current = this.value;
        ArrayList seen = new ArrayList();
        while (current != null && entries.get(current) instanceof Reference && !seen.contains(current)) {
            seen.add(current);
            current = ((Reference) entries.get(current)).value;
        }
        return current;
    }
}
