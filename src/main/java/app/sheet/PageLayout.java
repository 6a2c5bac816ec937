package app.sheet;

/**
 * The layout a slicer (Slicer) is drawn with: the page setup of the sheet it stands on and
 * the slicer itself.
 */
class PageLayout {
    PageSetup settings;
    Slicer owner;

    PageLayout(PageSetup settings, Slicer owner) {
        this.settings = settings;
        this.owner = owner;
    }
}
