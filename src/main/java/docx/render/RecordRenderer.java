package docx.render;

public class RecordRenderer {
}
