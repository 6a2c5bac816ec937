package app.sheet;

import java.util.ArrayList;

/**
 * The adjust values of a preset shape in file order; most presets read them as parts of 100000
 * of a side.
 */
class AdjustValues
{
	ArrayList values = new ArrayList();
}
