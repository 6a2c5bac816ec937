package app.sheet;

/**
 * Plot-side view over ByteConverter.Plot. It exposes flag and number setters plus getters for
 * grouped option objects.
 */
interface TextStyle3 extends Plot {
   PlotFrame getFrame();

   void setKind(int kind);

   void setStyle(int style);

   void setHeight(int height);

   void setWidth(int width);

   void setWeight(double weight);

   void setOverlap(int overlap);

   void setStacked(boolean stacked);

   void setPinned(boolean pinned);

   int getStyleIndex();

   void setAngle(int angle);

   void setName(String name);

   void setDepth(int depth);

   PlotArea getArea();

   void setHighlighted(boolean highlighted);

   void setDashed(boolean dashed);

   void setFilled(boolean filled);

   void setLocked(boolean locked);

   void setAutoScale(boolean autoScale);

   void setLegendVisible(boolean legendVisible);

   void setInverted(boolean inverted);

   void setColor(int color);

   PlotScale getScale();

   void setSize(float size);

   IndexMapper2 getIndexMapper();

   void applyConverterSettings(ConverterSettings settings);

   ChartOptions getChartOptions();

   void setRank(int rank);

   void setTier(int tier);

   void setPosition(int position);

   /**
    * Normal and hover drawing settings are separate objects, so changing one leaves the other as
    * it is.
    */
   DrawingSettings getDrawingSettings();

   DrawingSettings getHoverDrawingSettings();

   int getType();

   Options getTextOptions();

   /**
    * Default settings and current settings come from separate accessors.
    */
   SettingsAccessor getDefaultSettings();

   SettingsAccessor getSettings();

   Options getLineOptions();

   Options getMarkerOptions();

   Options getLabelOptions();

   Options getFillOptions();

   Options getShadowOptions();

   void setSmooth(boolean smooth);

   void setShadowed(boolean shadowed);

   void setGap(int gap);

   void setVisible(boolean visible);

   PlotSeries getSeries();

   void setIndex(int index);

   String getTitle();

   boolean isEnabled();

   void setColors(int[] colors);

   PlotAppearance getAppearance();

   void setType(int type);
}
