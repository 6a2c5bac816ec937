package app.sheet;

public class CopyContext {
}
