package app.sheet;

class TextMetrics {
}
