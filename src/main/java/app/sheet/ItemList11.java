/*
 * Holds a raw, untyped list exposed as a public field.
 */
package app.sheet;

import java.util.ArrayList;

class ItemList11
{
    public ArrayList items = new ArrayList();
}
