package app.sheet;

class PageItem {
}
