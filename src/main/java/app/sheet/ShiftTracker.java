package app.sheet;

class ShiftTracker {
}
