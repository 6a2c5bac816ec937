package app.sheet;

class OutputFormat {
}
