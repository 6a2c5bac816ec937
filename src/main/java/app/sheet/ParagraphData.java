/*
 * Plain holder for paragraph text, an untyped map and four untyped lists; it has no behaviour.
 */
package app.sheet;

import java.util.ArrayList;
import java.util.HashMap;

class ParagraphData {
    String text = null;
    HashMap map = null;
    ArrayList items = new ArrayList();
    ArrayList spans = new ArrayList();
    ArrayList links = new ArrayList();
    ArrayList notes = new ArrayList(1);
}
