package docx.render;

public class Subpath {
}
