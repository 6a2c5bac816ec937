/*
 * A bare holder whose only state is one public, untyped list.
 */
package app.sheet;

import java.util.ArrayList;

class ShapeAdjustValueList {
    /**
     * Raw type: any object goes in, so readers must cast.
     */
    public ArrayList items = new ArrayList();
}
