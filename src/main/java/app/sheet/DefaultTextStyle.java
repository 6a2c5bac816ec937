/*
 * A Shape whose constructor hands the superclass the same element list twice, with 3 between.
 */
package app.sheet;

 public class DefaultTextStyle extends Shape {

    DefaultTextStyle(ElementList e) {
        super(e, 3, e);
    }

}
