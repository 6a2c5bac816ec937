package docx.render;

/** A graphics object that a metafile record creates into the object table: pen, brush or font. */
public interface Operation {
}
