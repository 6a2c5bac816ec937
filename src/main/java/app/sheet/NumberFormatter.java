package app.sheet;

class NumberFormatter {
}
