package app.sheet;

import app.sheet.Codec;
import geom2.PlotStyle;

/**
 * setStyle takes a Color2, while getStyle returns a StyleInfo.
 */
interface Stylable extends Codec{
     StyleInfo getStyle();

     void setStyle(Color2 array);

     void setVisible(boolean application);

     void setListener(PlotStyle listener);
}
