package app.sheet;

public class Pane {
}
