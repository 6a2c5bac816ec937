package app.sheet;

class FormulaEvents {
}
