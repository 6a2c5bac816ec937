/*
 * Map of relationships keyed by id, whose generated ids are "rId" followed by a counter.
 * addWithNewId and addNew probe upward from nextId until they find a free id. add, addAll and
 * putAll store under a given key and replace any entry already there. createSingle builds a table
 * holding one relationship under rId1.
 */
package app.sheet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

class RelationshipTable {

    /**
     * Only increases, and only while probing past taken ids; entries stored with explicit ids do
     * not move it until a probe reaches them.
     */
    private int nextId = 1;
    HashMap<String, Relationship> relationships = new HashMap<String, Relationship>();

    static RelationshipTable createSingle(String target, String type, String mode) {
        Relationship r = new Relationship("rId1", type, target, mode);
        RelationshipTable t = new RelationshipTable();
        t.add(r);
        return t;
    }

    int size() {
        return this.relationships.size();
    }

    Relationship addNew(String type, String target) {
        return addWithNewId(type, target, null);
    }

    void addAll(ArrayList list) {
        for (Object rObj : list) {
            Relationship r = (Relationship) rObj;
            this.relationships.put(r.id, r);
        }
    }

    void putAll(HashMap map) {
        // Each value is stored under its map key, which need not equal the relationship's own id,
        // unlike addAll and add.
        for (String id : (Set<String>) map.keySet()) {
            this.relationships.put(id, (Relationship) map.get(id));
        }
    }

    void add(Relationship r) {
        this.relationships.put(r.id, r);
    }

    Relationship addWithNewId(String type, String target, String value) {
        while (true) {
            // With rId1 and rId2 taken and nextId 1, the loop tries rId1 and rId2 and stores rId3;
            // nextId stays 3, so the next call starts by trying rId3 again.
            String candidate = "rId" + this.nextId;
            if (this.relationships.get(candidate) != null) {
                this.nextId++;
            } else {
                Relationship relationship = new Relationship(candidate, type, target, value);
                this.relationships.put(candidate, relationship);
                return relationship;
            }
        }
    }
}
