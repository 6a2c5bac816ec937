package docx.render;

public class FillShape {
}
