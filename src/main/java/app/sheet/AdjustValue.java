package app.sheet;

class AdjustValue {
}
