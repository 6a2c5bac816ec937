/*
 * Base for named parse-tree nodes holding an untyped child list; subclasses implement parseArgs
 * and parse with a StreamWriter.
 */
package app.sheet;

import java.util.ArrayList;

abstract class ParseNode {
    ArrayList children = new ArrayList();
    String name = "";

    abstract void parse(StreamWriter streamWriter) throws Exception;

    abstract void parseArgs(String[] args);

    void addChild(ParseNode child) {
        BlobBuffer.add(this.children, child);
    }
}
