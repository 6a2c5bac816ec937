package app.sheet;

public class ViewSettings {
}
