package docx.render;

/**
 * A font entry a LookupTable can hand out (LookupTable.findEntry); the table keeps none of its
 * own, so it carries no settings.
 */
public class RenderEntry {
}
