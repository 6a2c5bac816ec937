/*
 * Chart settings contract built on Plot. Six getters expose the count, name and subtitle, plus the
 * data, palette and axis as plain Objects. Every other member is a setter for size, spacing,
 * stroke, opacity, text, or a boolean display flag.
 */
package app.sheet;

import app.sheet.Plot;

interface ChartOptions extends Plot {
   int getCount();

   Object getData();

   String getName();

   Object getPalette();

   String getSubtitle();

   void setAnimated(boolean value);

   void setFooter(String value);

   void setHeight(int value);

   void setInteractive(boolean value);

   void setLabel(String value);

   void setLogScale(boolean value);

   void setMargin(int value);

   void setOpacity(int value);

   void setPadding(int value);

   void setRadius(int value);

   void setReversed(boolean value);

   void setRounded(boolean value);

   void setShowAxis(boolean value);

   void setShowGrid(boolean value);

   void setShowLabels(boolean value);

   void setSmooth(boolean value);

   void setStacked(boolean value);

   void setStrokeWidth(int value);

   void setTitle(String value);

   void setWidth(int value);

   Object getAxis();
}
