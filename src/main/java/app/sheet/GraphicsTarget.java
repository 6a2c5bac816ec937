package app.sheet;

interface GraphicsTarget {
}
