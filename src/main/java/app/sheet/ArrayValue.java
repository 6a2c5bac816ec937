package app.sheet;

public class ArrayValue {
}
