package app.sheet;

class ShortMapper {
}
