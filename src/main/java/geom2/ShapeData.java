package geom2;

/**
 * A font family by name: what a ShapeValidator (app.sheet) lays its text out in (Path.layoutText).
 */
public class ShapeData {
    private final String name;

    public ShapeData(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
