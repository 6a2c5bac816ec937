package app.sheet;

public class CellSheet {
}
