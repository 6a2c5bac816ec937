package app.sheet;

class FunctionDef {
}
