package app.sheet;

/**
 * Settings of one chart element, copyable through Copyable; the getters and setters are not
 * grouped in pairs, so look up both sides by name.
 */
interface ChartSettings extends Copyable {
   double getMinimum();

   int getStyle();

   double getMaximum();

   CellStyleSettings getCellStyle();

   int getPosition();

   GridSettings getGrid();

   boolean isStacked();

   boolean isReversed();

   boolean isRounded();

   boolean isSmooth();

   LabelStyle getLabelStyle();

   /**
    * The title can be set from a number or from text; both overloads exist.
    */
   void setTitle(double value);

   void setTitle(String value);

   void setAnimated(boolean value);

   void setMaximum(double value);

   void setShowLabels(boolean value);

   void setDepth(int value);

   void setVisible(boolean value);

   void setMargin(int value);

   void setEnabled(boolean value);

   void setSpacing(int value);

   void setSmooth(boolean value);

   void setPadding(int value);

   void setFilled(boolean value);

   boolean isFilled();

   void setOpacity(int value);

   void setInteractive(boolean value);

   void setRadius(int value);

   void setReversed(boolean value);

   int getLevel();

   /**
    * Works together with getLogBase, which is only meaningful while isLogScale is true.
    */
   void setLogScale(boolean value);

   int getCount();

   void setRounded(boolean value);

   void setLevel(int value);

   double getRatio();

   void setSpan(int value);

   void setStep(double value);

   boolean isLogScale();

   double getLogBase();

   void setOffset(double value);

   boolean isMarked();

   void setRange(double value);

   boolean isFlagged();

   void setAlignment(int value);

   boolean isHidden();

   void setHidden(boolean value);

   /**
    * Three option sets are exposed: getOptions, getPrimaryOptions and getSecondaryOptions.
    */
   Options getSecondaryOptions();

   ShapeHandle getShapeHandle();

   Options getOptions();

   Options getPrimaryOptions();

   void setPosition(int value);

   double getRawValue();

   int getPointCount();

   void setTextValue(double value);

   double getTextValue();
}
