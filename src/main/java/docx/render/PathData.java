package docx.render;

public class PathData {
}
