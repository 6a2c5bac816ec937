/*
 * Holds, in plain fields, a parent cell, a depth and two lists; no behavior.
 */
package app.sheet;

import java.util.ArrayList;

class NodeGroup {
    FlaggedCell parent;
    int depth;
    ArrayList items;
    ArrayList entries = new ArrayList();

    NodeGroup() {
    }
}
