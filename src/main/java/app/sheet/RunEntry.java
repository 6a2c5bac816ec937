package app.sheet;

class RunEntry {
}
