/*
 * Declares setters for a ratio, a level, an option code, two flags and two ArrayLists, plus a
 * getter for Options.
 */
package app.sheet;

import java.util.ArrayList;

interface SettingsAccessor {
    void setRatio(double var1);

    void setLevel(int var1);

    void setItems(ArrayList var1);

    void setEnabled(boolean var1);

    Options getOptions();

    void setOptionCode(int var1);

    void setList(ArrayList var1);

    void setFlag(boolean var1);
}
