package app.sheet;

/**
 * The layout a slicer (PageSetup2) is drawn with: the page setup of the sheet it stands on and
 * the slicer itself.
 */
class PageLayout {
    PageSetup settings;
    PageSetup2 owner;

    PageLayout(PageSetup settings, PageSetup2 owner) {
        this.settings = settings;
        this.owner = owner;
    }
}
