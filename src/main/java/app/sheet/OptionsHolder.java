package app.sheet;

/**
 * Declares write-only setters for minimum, maximum, step, count, depth, order, label and flags,
 * plus getters for Options and ChartOptions.
 */
interface OptionsHolder extends Copyable {
   Options getOptions();

   void setMinimum(double value);

   void setCount(int value);

   void setLabel(String value);

   void setFlag(boolean value);

   ChartOptions getChartOptions();

   void setMaximum(double value);

   void setDepth(int value);

   void setEnabled(boolean value);

   void setOrder(int value);

   void setVisible(boolean value);

   void setStep(double value);
}
