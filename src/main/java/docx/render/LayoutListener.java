package docx.render;

public class LayoutListener {
}
