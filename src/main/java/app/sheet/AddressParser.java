package app.sheet;

class AddressParser {
}
