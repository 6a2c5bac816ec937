package app.sheet;

class TextRun {
}
