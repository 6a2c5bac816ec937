/*
 * A kind-12 shape with its own text body that keeps a visible flag and a collapsed flag, the
 * collapsed flag also serving as the checked state. Formula bytes are shared between pictures. A
 * picture without its own bytes borrows them from another kind-12 shape: it looks among the
 * overlapping shapes of its group box or, when ungrouped, among the ungrouped shapes of its
 * container. Setting bytes writes the same array onto the matching set of kind-12 shapes.
 */
package app.sheet;

import java.util.Iterator;

public class PictureNode
    extends Shape {
  /**
   * Starts true; isLocked5 and setLocked3 read and write it.
   */
  boolean visible = true;
  private boolean collapsed;
  PictureNode(ElementList owner) {
    super(owner, 12, owner);
    textBody = new LineDocument(owner.getDocuments(), this);
  }

  void copyPicture(PictureNode source, CopyContext ctx) throws Exception
  {
    // The array is assigned, not copied, so both pictures share it.
    formulaBytes = source.formulaBytes;
    collapsed = source.collapsed;
    super.copyFrom(source, ctx);
  }

  public boolean isLocked5()
  {
    return visible;
  }

  public boolean isCollapsed() {
    return collapsed;
  }

  public void setLocked3(boolean value) {
    visible = value;
  }

  @Override
  public ShapeNeighbors findGroupBox()
  {
    return super.findGroupBox();
  }

  @Override
  byte[] getFormulaBytes()
  {
    // The picture's own bytes come first; only when they are null does the lookup go to
    // neighbouring shapes.
    if (formulaBytes != null)
    {
      return formulaBytes;
    }
    ShapeNeighbors group = findGroupBox();
    if (group != null)
    {
      Iterator<Shape> child = group.findOverlappingShapes().iterator();
      while (child.hasNext())
      {
        Shape shape = child.next();
        // The first kind-12 shape of the group that holds bytes wins.
        if (shape.getKind() != 12)
        {
          continue;
        }
        if (shape.formulaBytes == null)
        {
          continue;
        }
        return shape.formulaBytes;
      }
    }
    else
    {
      Iterator<Shape> child = container.iterator();
      while (child.hasNext())
      {
        Shape s = child.next();
        if (s.getKind() != 12)
        {
          continue;
        }
        // Grouped shapes are skipped, so an ungrouped picture only borrows from other ungrouped
        // ones.
        if (s.findGroupBox() != null)
        {
          continue;
        }
        if (s.formulaBytes == null)
        {
          continue;
        }
        return s.formulaBytes;
      }
    }
    return null;

  }

  void setCollapsed(boolean value) {
    collapsed = value;
  }

  @Override
  void setFormulaBytes(byte[] bytes)
  {
    if (getShapes().hasGroupElement())
    {
      ShapeNeighbors group = findGroupBox();
      if (group != null)
      {
        Iterator<Shape> child = group.findOverlappingShapes().iterator();
        while (child.hasNext())
        {
          Shape pWell = child.next();
          if (pWell.getKind() != 12)
          {
            continue;
          }
          pWell.formulaBytes = bytes;
        }
      }
      else
      {
        Iterator<Shape> child = container.iterator();
        while (child.hasNext())
        {
          Shape shape = child.next();
          if (shape.getKind() != 12)
          {
            continue;
          }
          if (shape.findGroupBox() != null)
          {
            continue;
          }
          shape.formulaBytes = bytes;
        }
      }
    }
    else
    {
      // With no group element in the shapes, every kind-12 shape of the container gets the same
      // array.
      Iterator<Shape> child = container.iterator();
      Shape pWell;
      while (child.hasNext())
      {
        pWell = child.next();
        if (pWell.getKind() != 12)
        {
          continue;
        }
        pWell.formulaBytes = bytes;
      }
    }
  }

  // The button's checked state is the collapsed flag the file's control data carries.
  boolean isChecked() {
    return collapsed;
  }

  void setChecked(boolean value) {
    collapsed = value;
  }
}
