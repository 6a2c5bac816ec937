package app.sheet;

class RenderOptions3 {
}
