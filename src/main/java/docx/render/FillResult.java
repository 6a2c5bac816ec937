package docx.render;

public class FillResult {
}
