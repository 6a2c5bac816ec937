package app.sheet;

class DefinedName {
}
