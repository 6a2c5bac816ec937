/*
 * Abstract node that can be attached to another node and reports an index.
 */
package app.sheet;

public abstract class ShapeNode
{
    abstract void attach(ShapeNode on);

    public abstract int getIndex();
}
