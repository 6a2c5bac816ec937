package app.sheet;

interface FormulaResult {
}
