package app.sheet;

public class Cell {
}
