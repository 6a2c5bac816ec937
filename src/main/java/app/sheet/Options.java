package app.sheet;

public class Options {
}
