/*
 * Represents an array literal of a formula as rows of child nodes. canContain fills a one-row grid
 * from a parsed child and flattens a chain of type-16 operators into that row. writeTo and
 * appendTo print the grid back with commas between items and semicolons between rows. insertBefore
 * writes a class byte and the encoded values in one of two layouts chosen by context.fourByteMode.
 * appendChild walks the same rows and advances out.position and out.length by the same per-element
 * sizes, writing nothing for non-text elements. createLayout turns the grid into evaluators.
 */
package app.sheet;

import app.sheet.ValueMath;
import app.util.ValueConverter;
import java.util.ArrayList;

class ArrayNode implements MarkupNode {
   /**
    * Stays null until the constructor or canContain sets it, and isClosed reports whether it is
    * set. The encoders take the column count from the first row, so they expect every row to have
    * that many items.
    */
   private MarkupNode[][] elements;

   public ArrayNode() {
   }

   public ArrayNode(MarkupNode[][] elements) {
      this.elements = elements;
   }

   @Override
   public void writeTo(char[] source, ParseContext context, StringBuilder out) {
      // A null grid, or one with no rows, prints as "{}".
      if(elements == null || elements.length < 1) {
         out.append("{}");
         return;
      }
      out.append('{');
      for(MarkupNode[] row:elements) {
         for(MarkupNode item:row) {
            item.writeTo(source, context, out);
            out.append(',');
         }
         // Each item was followed by a comma. The row's last comma becomes ';', and after the loop
         // the final ';' becomes '}'. For example, rows [1,2] and [3] print as "{1,2;3}".
         out.setCharAt(out.length() - 1, ';');
      }
      out.setCharAt(out.length() - 1, '}');
   }

   @Override
   public void appendTo(StringBuilder out) {
      if(elements == null || elements.length < 1) {
         out.append("{}");
         return;
      }
      out.append('{');
      for(MarkupNode[] row:elements) {
         for(MarkupNode item:row) {
            // Uses the item's toString rather than writeTo, so no source text or context is needed
            // here.
            out.append(item);
            out.append(',');
         }
         out.setCharAt(out.length() - 1, ';');
      }
      out.setCharAt(out.length() - 1, '}');
   }

   @Override
   public String toString() {
      StringBuilder b = new StringBuilder();
      appendTo(b);
      return ValueMath.toText(b);
   }

   @Override
   public byte getTypeCode() {
      return 32;
   }

   @Override
   public boolean canContain(MarkupNode ch, ParseContext context) {
      // A null child means nothing was parsed inside the braces, so the error is reported and the
      // child is refused.
      if(ch == null) {
         context.error("Array cannot be empty");
         return false;
      }
      // A type-16 child is treated as a BinaryOperator chain and flattened into one row. Any other
      // child becomes a single one-item row. In both cases any earlier grid is replaced.
      if(ch.getTypeCode() == 16) {
         elements = new MarkupNode[][] {collectElements((BinaryOperator)ch)};
      }
      else {
         elements = new MarkupNode[][] {{ch}};
      }
      return true;
   }

   @Override
   public int getValueClass() {
      return 0x60;
   }

   public MarkupNode[][] getElements() {
      return elements;
   }

   @Override
   public MarkupNode wrap(char[] source, ParseContext context) {
      return this;
   }

   /**
    * Walks down the right side of the chain only: for a op (b op c) it collects a, b and c. Left
    * operands are kept whole, even if they are operators themselves.
    */
   static MarkupNode[] collectElements(BinaryOperator bo) {
      ArrayList<MarkupNode> list = new ArrayList();
      for(;;) {
         list.add(bo.getLeft());
         MarkupNode right = bo.getRight();
         if(right.getTypeCode() != 16) {
            list.add(right);
            break;
         }
         bo = (BinaryOperator)right;
      }
      MarkupNode[] res = new MarkupNode[list.size()];
      for(int i = 0; i < res.length; i++) {
         res[i] = list.get(i);
      }
      return res;
   }

   @Override
   public Evaluator createLayout(char[] source, ParseContext context) {
      // A single row, including a 1x1 array, becomes a ShiftedTileGrid with the flag false.
      if(elements.length == 1) {
         MarkupNode[] row = elements[0];
         Evaluator[] el = new Evaluator[row.length];
         for(int i = 0; i < el.length; i++) {
            el[i] = row[i].createLayout(source, context);
         }
         return new ShiftedTileGrid(el, false, 0, el.length, 0, 1, NullValue.INSTANCE);
      }
      else if(elements[0].length == 1) {
         Evaluator[] el = new Evaluator[elements.length];
         for(int i = 0; i < el.length; i++) {
            el[i] = elements[i][0].createLayout(source, context);
         }
         return new ShiftedTileGrid(el, true, 0, el.length, 0, 1, NullValue.INSTANCE);
      }
      else {
         Evaluator[][] resolvers = new Evaluator[elements.length][];
         for(int i = 0; i < resolvers.length; i++) {
            MarkupNode[] row = elements[i];
            Evaluator[] el = resolvers[i] = new Evaluator[row.length];
            for(int j = 0; j < el.length; j++) {
               el[j] = row[j].createLayout(source, context);
            }
         }
         return new ArrayConstant(resolvers);
      }
   }

   // element types: 23 text, 28 error, 29 boolean, 30/31 numeric, -1 still to be resolved
   @Override
   public MarkupNode insertBefore(char[] src, ParseContext context, FormulaTokenBuffer out) {
      // The class byte goes at the token's start, out.position. It is 64 only when refClass is 64
      // and forceArrayClass is off; otherwise it is 96.
      if(context.forceArrayClass || context.refClass != 64) {
         out.data[out.position] = 96;
      }
      else {
         out.data[out.position] = 64;
      }
      // In the four-byte layout the token takes 8 bytes at out.position. The data at out.length
      // starts with columns-1 as one byte and rows-1 as a short, and then each element follows as
      // a type byte plus 8 bytes. For example, a grid of 2 rows and 3 columns begins with 2 and
      // then 1 as a short.
      if(context.fourByteMode) {
         out.position += 8;
         out.data[out.length++] = (byte)(elements[0].length - 1);
         out.length += ValueConverter.writeShort(out.data, out.length, (short)(elements.length - 1));
         int head;
         for(MarkupNode[] row:elements) {
            for(int i = 0; i < row.length; i++) {
               switch(row[i].getTypeCode()) {
               case 30:
                  out.data[out.length++] = 1;
                  // Both number kinds are stored as a double after type byte 1.
                  out.length += ValueConverter.writeDouble(out.data, out.length, ((NumberToken)row[i]).getValue());
                  break;
               case 31:
                  out.data[out.length++] = 1;
                  out.length += ValueConverter.writeDouble(out.data, out.length, ((IntTag)row[i]).getValue());
                  break;
               case 28:
                  out.data[out.length++] = 0x10;
                  out.data[out.length++] = ((ErrorValue)row[i]).getCode();
                  // The error code takes one byte and out.length then skips 7 more, so every
                  // non-text entry is 9 bytes, the size appendChild counts.
                  out.length += 7;
                  break;
               case 29:
                  out.data[out.length++] = 4;
                  if(row[i] == BooleanValue.TRUE_VALUE)
                     out.data[out.length++] = 1;
                  else
                     out.data[out.length++] = 0;

                  out.length += 7;
                  break;
               case 23:
                  // The text child writes from out.position, and its end position becomes the new
                  // out.length. Its length is then written as a short at out.length. The caller's start
                  // is restored afterwards.
                  out.data[out.length++] = 2;
                  head = out.position;
                  out.position = out.length;
                  row[i] = row[i].insertBefore(src, context, out);
                  ValueConverter.writeShort(out.data, out.length, (short)((TextNode)row[i]).getLength());
                  out.length = out.position;
                  out.position = head;
                  break;
               default:
                  // An element still to be resolved is wrapped first. A null result aborts the
                  // encoding with null, and only a boolean or an error replacement is accepted.
                  if(row[i].getTypeCode() == -1) {
                     MarkupNode replacement = row[i].wrap(src, context);
                     if(replacement == null)
                        return null;

                     row[i] = replacement;
                     if(row[i].getTypeCode() == 29) {
                        out.data[out.length++] = 4;
                        if(row[i] == BooleanValue.TRUE_VALUE)
                           out.data[out.length++] = 1;
                        else
                           out.data[out.length++] = 0;

                        out.length += 7;
                        break;
                     }
                     else if(row[i].getTypeCode() == 28) {
                        out.data[out.length++] = 0x10;
                        out.data[out.length++] = ((ErrorValue)row[i]).getCode();
                        out.length += 7;
                        break;
                     }
                  }
                  // Any other type, or a resolved element that is neither a boolean nor an error,
                  // is reported with its source text, and the method returns null.
                  StringBuilder b = new StringBuilder();
                  b.append("Unsupported token for Array: ");
                  row[i].writeTo(src, context, b);
                  context.error(b);
                  return null;
               }
            }
         }
      }
      else {
         // In the other layout the token takes 15 bytes at out.position. The data starts with the
         // row count and then the column count as ints, followed by entries sized by type: a
         // number takes 9 bytes, an error 5 and a boolean 2.
         out.position += 15;
         out.length += ValueConverter.writeInt(out.data, out.length, elements.length);
         out.length += ValueConverter.writeInt(out.data, out.length, elements[0].length);
         int head;
         for(MarkupNode[] row:elements) {
            for(int i = 0; i < row.length; i++) {
               switch(row[i].getTypeCode()) {
               case 30:
                  out.data[out.length++] = 0;
                  out.length += ValueConverter.writeDouble(out.data, out.length, ((NumberToken)row[i]).getValue());
                  break;
               case 31:
                  out.data[out.length++] = 0;
                  out.length += ValueConverter.writeDouble(out.data, out.length, ((IntTag)row[i]).getValue());
                  break;
               case 28:
                  out.data[out.length++] = 4;
                  out.data[out.length++] = ((ErrorValue)row[i]).getCode();
                  // An error entry is a type byte, the code and 3 skipped bytes, 5 bytes in all.
                  out.length += 3;
                  break;
               case 29:
                  out.data[out.length++] = 2;
                  if(row[i] == BooleanValue.TRUE_VALUE)
                     out.data[out.length++] = 1;
                  else
                     out.data[out.length++] = 0;

                  // In this layout a boolean has no padding: it is only the type byte and the
                  // value.
                  break;
               case 23:
                  head = out.position;
                  out.position = out.length;
                  row[i] = row[i].insertBefore(src, context, out);
                  // Writes a marker byte after the text; that slot is overwritten when out.length
                  // moves to the child's new start.
                  out.data[out.length] = (byte)1;
                  out.length = out.position;
                  out.position = head;
                  break;
               default:
                  if(row[i].getTypeCode() == -1) {
                     MarkupNode replacement = row[i].wrap(src, context);
                     if(replacement == null)
                        return null;

                     row[i] = replacement;
                     if(row[i].getTypeCode() == 29) {
                        out.data[out.length++] = 2;
                        if(row[i] == BooleanValue.TRUE_VALUE)
                           out.data[out.length++] = 1;
                        else
                           out.data[out.length++] = 0;

                        break;
                     }
                     else if(row[i].getTypeCode() == 28) {
                        out.data[out.length++] = 4;
                        out.data[out.length++] = ((ErrorValue)row[i]).getCode();
                        out.length += 3;
                        break;
                     }
                  }
                  StringBuilder b = new StringBuilder();
                  b.append("Unsupported token for Array: ");
                  row[i].writeTo(src, context, b);
                  context.error(b);
                  return null;
               }
            }
         }
      }
      return this;
   }

   @Override
   public MarkupNode appendChild(char[] src, ParseContext context, FormulaTokenBuffer out) {
      // The four-byte sizing counts 3 header bytes and then 9 bytes for each non-text element,
      // without checking that element's type.
      if(context.fourByteMode) {
         out.position += 8;
         out.length += 3;
         for(MarkupNode[] row:elements) {
            int head;
            for(int i = 0; i < row.length; i++) {
               if(row[i].getTypeCode() != 23) {
                  out.length += 9;
               }
               else {
                  head = out.position;
                  row[i] = row[i].appendChild(src, context, out);
                  // Text advances end by the child's growth of out.position plus one byte.
                  out.length = out.length + out.position + 1 - head;
                  out.position = head;
               }
            }
         }
      }
      else {
         out.position += 15;
         // The 8 header bytes hold the two int counts, and the per-element sizes below match what
         // insertBefore writes in this layout.
         out.length += 8;
         for(MarkupNode[] row:elements) {
            int head;
            for(int i = 0; i < row.length; i++) {
               switch(row[i].getTypeCode()) {
               case 30:
               case 31:
                  out.length += 9;
                  break;
               case 28:
                  out.length += 5;
                  break;
               case 29:
                  out.length += 2;
                  break;
               case 23:
                  head = out.position;
                  row[i] = row[i].appendChild(src, context, out);
                  // The text child's growth of out.position is added to out.length, and then
                  // position returns to this token's cursor.
                  out.length += out.position - head;
                  out.position = head;
                  break;
               default:
                  // Unresolved elements are wrapped here too, so their size matches the boolean or
                  // error form that insertBefore will write.
                  if(row[i].getTypeCode() == -1) {
                     MarkupNode replacement = row[i].wrap(src, context);
                     if(replacement == null)
                        return null;

                     row[i] = replacement;
                     if(row[i].getTypeCode() == 29) {
                        out.length += 2;
                        break;
                     }
                     else if(row[i].getTypeCode() == 28) {
                        out.length += 5;
                        break;
                     }
                  }
                  StringBuilder b = new StringBuilder();
                  b.append("Unsupported token for Array: ");
                  row[i].writeTo(src, context, b);
                  context.error(b);
                  return null;
               }
            }
         }
      }
      return this;
   }

   @Override
   public boolean isVoid() {
      return false;
   }

   @Override
   public boolean isClosed() {
      return elements != null;
   }
}
