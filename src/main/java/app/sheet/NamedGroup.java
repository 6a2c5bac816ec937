/*
 * Read-only view of an id, a name and a live, mutable list of style entries; the id and name start
 * null.
 */
package app.sheet;

import java.util.ArrayList;
import java.util.List;

class NamedGroup {

    private Long id;
    private String name;
    private List<StyleHolder2> entries = new ArrayList<StyleHolder2>();

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<StyleHolder2> getEntries() {
        return entries;
    }

}
