package app.sheet;

/**
 * Declares the property surface of chart settings: the scale (bounds, range, ticks, steps, log
 * scale, scale mode), the current, target, minimum and maximum values, display flags and layout
 * counts. It also gives access to style settings, three option sets, a layout host, a tracker and
 * a handle set. dispose is the only member that is neither a getter nor a setter.
 */
interface ChartSettings extends Copyable {
   /**
    * getMinimum has no setter, while getMaximum pairs with setMaximum; both are separate from
    * getMinValue and getMaxValue.
    */
   double getMinimum();

   int getTickCount();

   double getMaximum();

   CellStyleSettings getStyleSettings();

   int getSteps();

   LegendPanel getLayoutHost();

   boolean isDirty();

   boolean isReversed();

   boolean isClipped();

   boolean isSmooth();

   TrackedItem getTracker();

   void setTargetValue(double value);

   /**
    * Write-only here, like animated, status, padding, row span, series count, border width and
    * selected, none of which has a getter in this interface.
    */
   void setTitle(String value);

   void setAnimated(boolean value);

   void setMaximum(double value);

   void setDirty(boolean value);

   void setPrecision(int value);

   void setVisible(boolean value);

   void setRowCount(int value);

   void setActive(boolean value);

   void setStatus(int value);

   void setSmooth(boolean value);

   void setPadding(int value);

   void setAutoRange(boolean value);

   boolean isActive();

   void setRowSpan(int value);

   void setInteractive(boolean value);

   void setSeriesCount(int value);

   void setReversed(boolean value);

   int getRowCount();

   /**
    * Works together with isLogScale.
    */
   void setLogScale(boolean value);

   int getPrecision();

   void setClipped(boolean value);

   void setTickCount(int value);

   double getMaxValue();

   void setSteps(int value);

   void setMaxValue(double value);

   boolean isLogScale();

   double getCurrentValue();

   void setCurrentValue(double value);

   boolean isMarked();

   void setRange(double value);

   boolean isAutoRange();

   void setBorderWidth(int value);

   boolean isAutoSize();

   void setAutoSize(boolean value);

   /**
    * Three option sets are exposed: getOptions, getSecondaryOptions and getTertiaryOptions.
    */
   Options getSecondaryOptions();

   ObjectHandle getHandleSet();

   Options getOptions();

   Options getTertiaryOptions();

   void setScaleMode(int value);

   double getMinValue();

   int getScaleMode();

   void setMinValue(double value);

   double getRange();

   boolean isInteractive();

   boolean isVisible();

   double getTargetValue();

   double getTickSpacing();

   void setMarked(boolean value);

   void setSelected(boolean value);

   void setTickSpacing(double value);

   void dispose();
}
