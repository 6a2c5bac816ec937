package app.sheet;

class RecordReader2 {
}
