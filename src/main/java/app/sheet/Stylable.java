package app.sheet;

import app.sheet.Encodable;
import geom2.PlotStyle;

/**
 * setStyle takes a ArgbColor, while getStyle returns a FlagState.
 */
interface Stylable extends Encodable{
     FlagState getStyle();

     void setStyle(ArgbColor array);

     void setVisible(boolean application);

     void setListener(PlotStyle listener);
}
