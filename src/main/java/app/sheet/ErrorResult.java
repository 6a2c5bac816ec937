package app.sheet;

class ErrorResult {
}
