package app.sheet;

class Document2 {
}
