package app.sheet;

import app.sheet.Encodable;
import geom2.PlotStyle;

/**
 * setStyle takes a Color2, while getStyle returns a FlagState.
 */
interface Stylable extends Encodable{
     FlagState getStyle();

     void setStyle(Color2 array);

     void setVisible(boolean application);

     void setListener(PlotStyle listener);
}
