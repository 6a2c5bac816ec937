/*
 * Mutable holder for a ShapePath with closed and filled flags, both false initially.
 */
package app.sheet;

import app.sheet.ShapePath;

class PathState {
    ShapePath path;
    boolean closed = false;
    boolean filled = false;
}
