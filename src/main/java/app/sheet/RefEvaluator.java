package app.sheet;

class RefEvaluator {
}
