/*
 * A Plot that also exposes an Options source and a StyleTarget.
 */
package app.sheet;

import app.sheet.Plot;

interface Connection extends Plot {
   Options getSource();

   StyleTarget getTarget();
}
