package app.sheet;

/**
 * An external link of a pivot cache's source (ExternalLinkResolver): the path of the workbook the
 * source range lies in, and the id of the relationship that the link is written under.
 */
class LinkEntry {
    String path;
    String target;

    LinkEntry(CellTarget source) {
        this.path = source.path;
    }
}
