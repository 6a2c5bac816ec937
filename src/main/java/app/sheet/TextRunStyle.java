/*
 * Holds the text formatting of one chart text element: a BoxStyle, an optional list of RunEntry
 * runs and a plainText. parseText fills plainText and builds one run from the formula's resolved
 * values, with buildText formatting each value. render, renderSimple, layout and bindBox mostly
 * share one pattern: get a box, let applyBox fill gaps from the chart, and copy the level plus any
 * non-automatic font size or line height. One run then becomes plain text with a shape, while
 * several runs become Element spans over the joined text. Those four and paint finish by copying
 * bold, italic and the order value.
 */
package app.sheet;

import java.util.ArrayList;

class TextRunStyle {
   /**
    * -1 means no level; setLevel is called on a target only when level differs from -1.
    */
   int level = -1;
   boolean underlined = false;
   /**
    * While true, the stored fontSize is never copied to a target. setLineHeight clears
    * autoLineHeight, but this flag has to be cleared through the package-private field.
    */
   boolean autoFontSize = true;
   boolean autoLineHeight = true;
   /**
    * Copied only on render's main path, onto the TextStyle.
    */
   boolean visible = true;
   boolean selected = false;
   private boolean bold = false;
   private boolean italic = false;
   /**
    * render passes it as the sort order; renderSimple, paint, layout and bindBox store it as
    * readingOrder.
    */
   int order;
   private int fontSize;
   private int lineHeight;
   private int spacingBefore;
   private int spacingAfter;
   /**
    * Stays null until a render path creates one or bindBox adopts the default. applyBox
    * dereferences it, so it must be set before applyBox runs with a non-null chart.
    */
   BoxStyle box;
   boolean locked;
   /**
    * RunEntry list; null means there are no runs.
    */
   ArrayList runs;
   String name;
   /**
    * Set by parseText from the formula text. When present it goes to setPicture, and writeText
    * uses it in preference to the runs.
    */
   String plainText;

   TextRunStyle() {
      this.box = null;
      this.locked = false;
      this.runs = null;
      // The fontSize and lineHeight defaults only reach a target after the matching auto flag is
      // cleared.
      this.fontSize = 9;
      this.lineHeight = 7;
      this.order = 1;
      this.name = null;
      this.plainText = null;
   }

   /**
    * Turns one resolved formula value into display text. A null value, or one whose text is empty,
    * comes back as toText(). Otherwise the format code is the value's own label or, when that is
    * empty and index is non-zero, the workbook's code for that index, and the workbook formatter
    * renders the value with it. Kind 1 differs only in that the value must first cast to Double.
    */
   private String buildText(ChartFormulaValue cell, Workbook metadata) {
      if (cell.kind == 1) {
         if (cell.value != null && !"".equals(cell.toText())) {
            double number;
            try {
               // A value that is not a Double, such as a String or an Integer, makes the cast
               // throw, and the cell's own text is returned unformatted.
               number = (Double) cell.value;
            } catch (Exception e) {
               return cell.toText();
            }

            String label = cell.label;
            if (label == null || "".equals(label)) {
               // Index 0 means no stored format, so the empty label is kept.
               if (cell.index != 0) {
                  label = metadata.getViewSettings().getFormatSpec().getFormatCode(cell.index);
               }
            }

            // The workbook's number formats apply its date system (1900 or 1904) themselves.
            Object converted = number;
            // An empty label with index 0 survives the lookup unchanged and becomes null here, so
            // the formatter is passed null rather than an empty code.
            if (label != null && "".equals(label)) {
               label = null;
            }

            return metadata.getViewSettings().getFormatSpec().format(label, converted, false).getText();
         } else {
            return cell.toText();
         }
      } else if (cell.value != null && !"".equals(cell.toText())) {
         String label = cell.label;
         if (label == null || "".equals(label)) {
            if (cell.index != 0) {
               label = metadata.getViewSettings().getFormatSpec().getFormatCode(cell.index);
            }
         }

         Object rawValue = cell.value;
         if (label != null && "".equals(label)) {
            label = null;
         }

         return metadata.getViewSettings().getFormatSpec().format(label, rawValue, false).getText();
      } else {
         return cell.toText();
      }
   }

   public void setLineHeight(int lineHeight) {
      this.lineHeight = lineHeight;
      this.autoLineHeight = false;
   }

   void addRun(String text) {
      if (text != null) {
         RunEntry run = new RunEntry();
         run.text = text;
         ArrayList list = new ArrayList();
         // The new one-element list replaces the old one, so any earlier runs are discarded; null
         // text leaves runs untouched.
         this.runs = list;

         BlobBuffer.append(list, run);
      }
   }

   /**
    * Does nothing for a null chart. Without a chart-level text style, the box gets size 18 for
    * large text or 10 otherwise, unless its flags already contain 8, and gets the chart's font
    * name unless they contain 32. With a chart style, the box inherits from it.
    */
   void applyBox(Chart chart, boolean large) {
      if (chart != null) {
         BoxStyle chartBox = chart.textStyle;
         if (chartBox == null) {
            if (!this.box.flags.contains(8L)) {
               if (large) {
                  this.box.setSize(18.0D);
               } else {
                  this.box.setSize(10.0D);
               }
            }

            if (!this.box.flags.contains(32L)) {
               this.box.setTypeface(chart.getChartOptions().getOptions().getFontName());
            }
         } else {
            double scale;
            if (large) {
               // Large text inherits the chart style scaled by 1.2; normal text inherits it
               // unscaled.
               scale = 1.2D;
            } else {
               scale = 1.0D;
            }

            this.box.inherit(chartBox, scale);
         }
      }
   }

   /**
    * Copies this style onto a TextStyle. With no box and an owner2 that is a ChildEntry, a reduced
    * path sets only the run text and shapes and returns early, skipping applyBox, size,
    * visibility, bold, italic, order and selection. Any other box-less style gets a fresh BoxStyle
    * and takes the full path.
    */
   void render(TextStyle style, Workbook3 workbook) {
      if (this.plainText != null && !"".equals(this.plainText)) {
         style.setPicture(this.plainText);
      }

      if (this.box == null) {
         if (style.getOwner2() != null && style.getOwner2() instanceof ChildEntry) {
            // With runs null, the reduced path sets nothing beyond the picture.
            if (this.runs != null) {
               if (this.runs.size() == 1) {
                  RunEntry run = (RunEntry) this.runs.get(0);
                  String text = run.text;
                  if (text != null) {
                     style.setText(text);
                     style.setAutoFlag(false);
                     BoxStyle runBox = run.box;
                     if (this.level != -1) {
                        style.setLevel(this.level);
                     }

                     if (runBox != null) {
                        if (style.getShapeOrNull() != null) {
                           runBox.applyTo(style.getOrCreateShape());
                        } else {
                           style.shape = ShortMapper.buildShape(runBox, workbook);
                        }
                     }
                  }
               } else {
                  style.children2 = new ArrayList();
                  StringBuilder builder = new StringBuilder();
                  int offset = 0;

                  for (int i = 0; i < this.runs.size(); ++i) {
                     RunEntry run = (RunEntry) this.runs.get(i);
                     String text = run.text;
                     if (text != null) {
                        int length = text.length();
                        // Each span covers its run inside the joined text. Runs "ab" and "cde"
                        // give spans (0,2) and (2,3) over "abcde"; runs with null text are skipped
                        // and do not advance the offset.
                        Element element = new Element(offset, length, workbook, style);
                        BoxStyle runBox = run.box;
                        if (runBox != null) {
                           ColorInfo format = new ColorInfo(workbook, null, true);
                           if (!runBox.flags.contains(8L)) {
                              // computeSize fills the size only when the run box's flags lack 8.
                              format.setSize(style.computeSize());
                           }

                           runBox.applyTo(format);
                           element.setFormat(format);
                        }

                        offset += length;
                        builder.append(run.text);
                        BlobBuffer.append(style.children2, element);
                     }
                  }

                  // The auto flag is cleared only when some run contributed text.
                  if (builder.length() > 0) {
                     style.setAutoFlag(false);
                  }

                  style.setText(ValueMath.asString(builder));
               }
            }

            return;
         }

         this.box = new BoxStyle();
      }

      this.applyBox(style.getOwner(), false);
      if (this.level != -1) {
         style.setLevel(this.level);
      }

      if (!this.autoFontSize) {
         style.setFontSize(this.getFontSize());
      }

      if (!this.autoLineHeight) {
         style.setLineHeight(this.getLineHeight());
      }

      style.visible = this.visible;
      // Without runs, the box goes to the shape and to every existing span's format, so spans
      // built earlier take it too.
      if (this.runs == null) {
         if (style.getShapeOrNull() != null) {
            this.box.applyTo(style.getOrCreateShape());
         } else {
            style.shape = ShortMapper.buildShape(this.box, workbook);
         }

         if (style.children2 != null && style.children2.size() > 0) {
            for (Element element : (ArrayList<Element>) style.children2) {
               element.getFormat();
               this.box.applyTo(element.getFormat());
            }
         }
      } else if (this.runs.size() == 1) {
         RunEntry run = (RunEntry) this.runs.get(0);
         String text = run.text;
         if (text != null) {
            style.setText(text);
            style.setAutoFlag(false);
            BoxStyle runBox = run.box;
            // A run without its own box falls back to the style's box.
            if (runBox == null) {
               runBox = this.box;
            }

            if (runBox != null) {
               runBox.inherit(this.box, 1.0D);
               if (style.getShapeOrNull() != null) {
                  runBox.applyTo(style.getOrCreateShape());
               } else {
                  style.shape = ShortMapper.buildShape(runBox, workbook);
               }
            }
         }
      } else {
         if (style.getShapeOrNull() != null) {
            this.box.applyTo(style.getOrCreateShape());
         } else {
            style.shape = ShortMapper.buildShape(this.box, workbook);
         }

         style.children2 = new ArrayList();
         StringBuilder builder = new StringBuilder();
         int offset = 0;

         for (int i = 0; i < this.runs.size(); ++i) {
            RunEntry run = (RunEntry) this.runs.get(i);
            String text = run.text;
            if (text != null) {
               int length = text.length();
               Element element = new Element(offset, length, workbook, style);
               BoxStyle runBox = run.box;
               if (runBox != null) {
                  runBox.inherit(this.box, 1.0D);
                  ColorInfo format = new ColorInfo(workbook, null, true);
                  if (!run.box.flags.contains(8L)) {
                     format.setSize(style.computeSize());
                  }

                  run.box.applyTo(format);
                  element.setFormat(format);
               } else {
                  this.box.applyTo(element.getFormat());
               }

               offset += length;
               builder.append(run.text);
               BlobBuffer.append(style.children2, element);
            }
         }

         style.setAutoFlag(false);
         style.setText(ValueMath.asString(builder));
      }

      style.setBold(this.isBold());
      style.setItalic(this.isItalic());

      style.setSortOrder(this.order);
      style.setSelected(this.selected);
   }

   /**
    * Axis version of render: plainText goes to setPicture even when empty, and a box is always
    * ensured before applyBox.
    */
   void renderSimple(NumberUnitsAxis axis, Workbook3 workbook) {
      if (this.plainText != null) {
         axis.setPicture(this.plainText);
      }

      if (this.box == null) {
         this.box = new BoxStyle();
      }

      this.applyBox(axis.getOwner(), false);
      if (this.level != -1) {
         axis.setLevel(this.level);
      }

      if (!this.autoFontSize) {
         axis.setFontSize(this.getFontSize());
      }

      if (!this.autoLineHeight) {
         axis.setLineHeight(this.getLineHeight());
      }

      if (this.runs == null) {
         if (axis.getShapeOrNull() != null) {
            this.box.applyTo(axis.getOrCreateShape());
         } else {
            axis.shape = ShortMapper.buildShape(this.box, workbook);
         }

      } else {
         // Only the first run is read; any later runs never reach the axis.
         RunEntry run = (RunEntry) this.runs.get(0);
         String text = run.text;
         if (text != null) {
            axis.setText(text);
            BoxStyle runBox = run.box;
            if (runBox == null) {
               runBox = this.box;
            }

            if (runBox != null) {
               if (axis.getShapeOrNull() != null) {
                  runBox.applyTo(axis.getOrCreateShape());
               } else {
                  axis.shape = ShortMapper.buildShape(runBox, workbook);
               }
            }
         }
      }

      axis.setBold(this.isBold());
      axis.setItalic(this.isItalic());
      axis.readingOrder = this.order;
   }

   /**
    * Prefers plainText. Otherwise it joins the run texts and stores them as a quoted literal with
    * inner quotes doubled: runs `say "hi"` give `"say ""hi"""`. setNameText runs after each
    * non-null run with the text so far, so the last call holds the full join.
    */
   void writeText(Series series) {
      if (this.plainText != null) {
         series.setNameText(this.plainText);
      } else if (this.runs != null && this.runs.size() > 0) {
         StringBuilder builder = new StringBuilder();

         for (int i = 0; i < this.runs.size(); ++i) {
            RunEntry run = (RunEntry) this.runs.get(i);
            String text = run.text;
            if (text != null) {
               builder.append(text);
               series.setNameText("\"" + ValueMath.asString(builder).replace("\"", "\"\"") + "\"");
            }
         }

      }
   }

   /**
    * Unlike the other output methods, paint creates no box: with box null, both applyBox and the
    * shape are skipped. Runs and plainText are not used.
    */
   void paint(Stop stop, Chart chart, Workbook3 workbook) {
      if (this.level != -1) {
         stop.setLevel(this.level);
      }

      if (this.box != null) {
         this.applyBox(chart, false);
         stop.setShape(ShortMapper.buildShape(this.box, workbook));
      }

      stop.setBold(this.isBold());
      stop.setItalic(this.isItalic());
      stop.readingOrder = this.order;
   }

   /**
    * For a SubChart node: large raises the inherited scale in applyBox, and sets rotation 360
    * unless the box flags contain 2048. Wrapping is turned on unless the flags contain 2. Text is
    * set only when there is at least one run.
    */
   void layout(SubChart node, Workbook3 workbook, boolean large) {
      if (this.box == null) {
         this.box = new BoxStyle();
      }

      this.applyBox(node.getOwner(), large);
      if (large && !this.box.flags.contains(2048L)) {
         this.box.setRotation(360);
      }

      if (!this.box.flags.contains(2L)) {
         this.box.setWrapped(true);
      }

      if (node.getShapeOrNull() != null) {
         this.box.applyTo(node.getOrCreateShape());
      } else {
         node.shape = ShortMapper.buildShape(this.box, workbook);
      }

      if (this.level != -1) {
         node.setLevel(this.level);
      }

      if (!this.autoFontSize) {
         node.setFontSize(this.getFontSize());
      }

      if (!this.autoLineHeight) {
         node.setLineHeight(this.getLineHeight());
      }

      String text;
      if (this.runs != null && this.runs.size() > 0) {
         if (this.runs.size() == 1) {
            RunEntry run = (RunEntry) this.runs.get(0);
            BoxStyle runBox = run.box;
            if (runBox == null) {
               runBox = this.box;
            }

            if (runBox != null) {
               // A single run's box goes straight onto the node's shape, creating the shape if
               // needed.
               runBox.applyTo(node.getOrCreateShape());
            }

            text = run.text;
         } else {
            node.setChildren(new ArrayList());
            StringBuilder builder = new StringBuilder();
            int offset = 0;

            for (int i = 0; i < this.runs.size(); ++i) {
               RunEntry run = (RunEntry) this.runs.get(i);
               String runText = run.text;
               if (runText != null) {
                  int length = runText.length();
                  Element element = new Element(offset, length, workbook, node);
                  BoxStyle runBox = run.box;
                  if (runBox != null) {
                     // Run boxes inherit from the style's box. Unlike render, no size is taken
                     // from computeSize here.
                     runBox.inherit(this.box, 1.0);
                     ColorInfo format = new ColorInfo(workbook, null, true);
                     run.box.applyTo(format);
                     element.setFormat(format);
                  } else {
                     this.box.applyTo(element.getFormat());
                  }

                  offset += length;
                  builder.append(run.text);
                  BlobBuffer.append(node.getChildren(), element);
               }
            }

            text = ValueMath.asString(builder);
         }

         node.setText(text);
      }

      if (this.plainText != null) {
         node.setPicture(this.plainText);
      }

      node.setBold(this.isBold());
      node.setItalic(this.isItalic());
      node.readingOrder = this.order;

   }

   /**
    * plainText is replaced before the references are checked, so it is updated even when no run is
    * added.
    */
   void parseText(ChartFormula source, Chart chart) {
      this.plainText = source.getText();
      // One-element array through which getReferences reports failure. On failure or a null list
      // no run is added, and an empty list returns the same way.
      boolean[] failed = new boolean[]{false};
      ArrayList values = source.getReferences(false, chart.hasDataReference(), failed, true);
      if (!failed[0] && values != null) {
         if (values.size() == 0) {
            return;
         }

         String text = "";

         // Formatted values are joined with single spaces: values whose text is a, b and c become
         // "a b c", stored as the only run.
         for (int i = 0; i < values.size(); ++i) {
            text = text + this.buildText((ChartFormulaValue) values.get(i), chart.getWorkbook().getOwner());
            if (i != values.size() - 1) {
               text = text + " ";
            }
         }

         this.addRun(text);
      }
   }

   /**
    * Like layout, but a missing box is filled from defaultBox, and per-span formats get the
    * owner's indent first.
    */
   void bindBox(BoxStyle defaultBox, SubChart node, Workbook3 workbook, boolean large) {
      if (this.box == null) {
         // An adopted default box skips applyBox entirely; only an existing box is completed from
         // the chart.
         this.box = defaultBox;
      } else {
         this.applyBox(node.getOwner(), large);
      }

      if (this.level != -1) {
         node.setLevel(this.level);
      }

      if (!this.autoFontSize) {
         node.setFontSize(this.getFontSize());
      }

      if (!this.autoLineHeight) {
         node.setLineHeight(this.getLineHeight());
      }

      String text;
      if (this.runs != null && this.runs.size() > 0) {
         BoxStyle runBox;
         if (this.runs.size() == 1) {
            RunEntry run = (RunEntry) this.runs.get(0);
            runBox = run.box;
            if (runBox == null) {
               runBox = this.box;
            } else {
               runBox.inherit(this.box, 1.0);
            }

            ColorInfo format = node.getOrCreateShape();
            if (runBox != null) {
               // A single run's box is merged into the node's shape with mergeInto, not applyTo.
               runBox.mergeInto(format);
            }

            text = run.text;
         } else {
            node.setChildren(new ArrayList());
            StringBuilder builder = new StringBuilder();
            int offset = 0;

            for (int i = 0; i < this.runs.size(); ++i) {
               RunEntry run = (RunEntry) this.runs.get(i);
               String runText = run.text;
               if (runText != null) {
                  int length = runText.length();
                  Element element = new Element(offset, length, workbook, node);
                  runBox = run.box;
                  if (runBox == null) {
                     runBox = this.box;
                  } else {
                     runBox.inherit(this.box, 1.0);
                  }

                  ColorInfo format = new ColorInfo(workbook, null, true);
                  // The owner's indent goes onto each span's format before the run box, so the run
                  // box is applied on top of it.
                  SubChart.applyIndent(node.getOwner(), format, large);
                  if (runBox != null) {
                     runBox.applyTo(format);
                  }

                  element.setFormat(format);
                  offset += length;
                  builder.append(run.text);
                  BlobBuffer.append(node.getChildren(), element);
               }
            }

            text = ValueMath.asString(builder);
         }

         node.setText(text);
      }

      if (this.plainText != null) {
         node.setPicture(this.plainText);
      }

      node.setBold(this.isBold());
      node.setItalic(this.isItalic());
      node.readingOrder = this.order;
   }

   void setBold(boolean bold) {
      this.bold = bold;
   }

   boolean isBold() {
      return this.bold;
   }

   void setSpacingBefore(int spacingBefore) {
      this.spacingBefore = spacingBefore;
   }

   void setItalic(boolean italic) {
      this.italic = italic;
   }

   boolean isItalic() {
      return this.italic;
   }

   public int getFontSize() {
      return this.fontSize;
   }

   void setSpacingAfter(int spacingAfter) {
      this.spacingAfter = spacingAfter;
   }

   public int getLineHeight() {
      return this.lineHeight;
   }
}
