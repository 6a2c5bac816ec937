/*
 * Declares the operations that a kind of Plot offers to shape-related code. These are setters for
 * int, boolean, float, double, String and int-array properties, a few paired readers, and getters
 * that return settings, option, renderer and list objects. No behaviour is defined here; all of it
 * rests with the implementing classes.
 */
package app.sheet;

interface TextStyle3 extends Plot {
   ShapeItem getItem();

   void setOffsetX(int value);

   void setSpeedMode(int value);

   void setStateCode(int value);

   void setOrder(int value);

   void setRate(double value);

   void setGroup(int value);

   void setOpen(boolean value);

   void setMarked(boolean value);

   /**
    * getGroup, mode, label and isOpen sit beside setGroup, setMode, setLabel and setOpen, but the
    * interface itself does not require a getter to return what its setter stored.
    */
   int getGroup();

   void setMode(int value);

   void setLabel(String value);

   void setState(int value);

   ShapeFillStyle getFillStyle();

   void setActive(boolean value);

   void setPaused(boolean value);

   void setHidden(boolean value);

   void setLocked(boolean value);

   void setEnabled(boolean value);

   void setSelected(boolean value);

   void setSpecial(boolean value);

   void setMaxSize(int value);

   MarkerFormat getRenderer();

   void setScale(float value);

   IndexMapper2 getRows();

   void setSettings(ConverterSettings c);

   ChartOptions getOptions();

   void setTilt(int value);

   void setHeading(int value);

   void setMinSpeed(int value);

   DrawingSettings getTextSettings();

   DrawingSettings getAltTextSettings();

   int mode();

   Options getHeadOptions();

   SettingsAccessor getPrimarySettings();

   SettingsAccessor getSecondarySettings();

   Options getBodyOptions();

   Options getArmOptions();

   Options getLegOptions();

   Options getJointOptions();

   Options getTailOptions();

   void setFlagged(boolean value);

   void setReversed(boolean value);

   void setMaxSpeed(int value);

   void setVisible(boolean value);

   ContourGroup getGroups();

   void setLimit(int value);

   String label();

   boolean isOpen();

   void setIndices(int[] value);

   TextFragmentList getItemList();

   void setPivot(int value);
}
