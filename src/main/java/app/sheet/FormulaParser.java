package app.sheet;

class FormulaParser {
}
