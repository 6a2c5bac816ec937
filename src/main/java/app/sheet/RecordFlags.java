package app.sheet;

class RecordFlags {
}
