/*
 * Holds a slicer's layout settings and turns them into a PageSpec for drawing. Width, height and
 * page height are stored as integers: width and height are converted with ShortMapper.toTwips at
 * screen DPI and read back with fromTwips. While locked, those three setters change nothing.
 * cached holds the style as null, a String name, an Integer code or a resolved SlicerStyle.
 * getFont resolves it through the document's style manager and keeps the result, and getText
 * reports whatever form it is in. buildPage calls getFont and then parent.getPages(), so parent
 * must be set before it runs.
 */
package app.sheet;

public class Slicer {
    Slicer(ItemList document) {
        this.document = document;
        count = 1;
        visible = true;
        locked = false;
        cached = 0;
        pageHeight = 241300;
        renderer = new PageLayout(this.document.getOwner().getPageSetup(), this);
    }

    void setWidth(double width){
        if(!this.locked) {
            this.width = ShortMapper.toTwips(width, UnitConverter.getScreenDpi());
        }
    }

    void setLevel(int level){
        this.level = level;
    }

    void setValue(String data) {
        // A parsed code other than 14 is cached as an Integer; code 14 keeps the raw string, so
        // getFont later looks the style up by name.
        int len = NumberFormats.parseCode(data);
        cached = (len != 14) ? len : data;
    }

    SlicerStyle getFont() {
        if (cached instanceof SlicerStyle) {
            return (SlicerStyle) cached;
        }

        // null resolves to style 0, a String by name and an Integer by code. The result replaces
        // cached, so later calls return it at the first check.
        if (cached == null) {
            cached = document.getManager().getStyles()
                    .getStyle(0);
        } else if (cached instanceof String) {
            cached = document.getManager().getStyles()
                    .getStyleByName((String) cached);
        }

        if (cached instanceof Integer) {
            cached = document.getManager().getStyles()
                    .getStyle((Integer) cached);
        }
        return (SlicerStyle) cached;
    }

    void setHeight(double height){
        if(!this.locked) {
            this.height = ShortMapper.toTwips(height, UnitConverter.getScreenDpi());
        }
    }

    void setPageHeight(int height){
        if(!this.locked) {
            this.pageHeight = height;
        }
    }

    void setTitle(String title){
        this.title = title;
    }

    /**
     * Unlike getFont, this resolves nothing: a null cache returns null, and an Integer is
     * formatted back to its code text.
     */
    String getText() {
        if (cached == null) {
            return null;
        }
        if (cached instanceof String) {
            return (String) cached;
        }
        if (cached instanceof Integer) {
            return NumberFormats.formatCode((Integer) cached);
        }
        return ((SlicerStyle) cached).getText();
    }

    String getTitle(){
        return this.title;
    }

    int getLevel(){
        return this.level;
    }

    PageSpec buildPage() {
        PageSpec pageModel = new PageSpec();
        pageModel.width = (float) getWidthPoints();
        pageModel.height = (float) getHeightPoints();
        pageModel.margin = (float) getMargin();

        SlicerStyle style = getFont();
        pageModel.style = style.getFormat(0);

        // The caption and its style (format 9) are filled in only when the slicer is visible.
        if (visible) {
            pageModel.showCaption = visible;
            pageModel.caption = getCaption();
            pageModel.captionStyle = style.getFormat(9);
        }

        // The usable width, minus both margins and the gutters between columns, is split evenly.
        // At 96 DPI, a width of 200 points and 2 columns give (200 - 19.2 - 2.88) / 2 = 88.96.
        pageModel.bodyWidth =
                (float) (getWidthPoints() - getMargin() * 2 - (getCount() - 1) * getGutter()) / getCount();
        pageModel.bodyHeight = (float) getPageHeightPoints();
        pageModel.columns = getCount();

        if (getCount() > 1) {
            pageModel.gutter = (float) getGutter();
        }

        PageList pageList = parent.getPages();
        // With no pages, the spec is returned without entries.
        if (pageList == null) {
            return pageModel;
        }

        int count = pageList.getCount();
        for (int i = 0; i < count; i++) {
            ValueResolver page = pageList.get(i);
            PageEntry entry = new PageEntry();
            entry.text = page.getText();
            boolean used = page.isPresent();
            boolean hasPrintArea = page.isShown();
            // Item format index by state: present and shown 1, present and not shown 3, absent and
            // shown 0, absent and not shown 2.
            entry.cell =
                    used ? (hasPrintArea ? style.getItemFormat(1) : style.getItemFormat(3))
                            : (hasPrintArea ? style.getItemFormat(0) : style.getItemFormat(2));

            BlobBuffer.add(pageModel.entries, entry);
        }

        return pageModel;
    }

    String name;
    String title;
    String caption;
    int level;
    String uuid = "{A8765BA9-456A-4dab-B4F3-ACF838C121DE}";
    int width, height;
    double margin = 0.1;
    double gutter = 0.03;
    ItemList document;
    Object cached;
    boolean visible, locked;
    int count;
    SlicerCache parent;
    int pageHeight;
    PageLayout renderer;
    String fontName;

    public String getCaption() {
        return caption;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isLocked() {
        return locked;
    }

    public String getName() {
        return name;
    }

    int padding;

    public int getCount() {
        return count;
    }

    /**
     * Multiplies the stored factor by the screen DPI, so 0.1 at 96 DPI gives 9.6.
     */
    double getMargin() {
        return margin * UnitConverter.getScreenDpi();
    }

    double getGutter() {
        return gutter * UnitConverter.getScreenDpi();
    }

    double getWidthPoints() {
        return ShortMapper.fromTwips(width, UnitConverter.getScreenDpi());
    }

    double getHeightPoints() {
        return ShortMapper.fromTwips(height, UnitConverter.getScreenDpi());
    }

    int getPageHeight() {
        return pageHeight;
    }

    double getPageHeightPoints() {
        return ShortMapper.fromTwips(pageHeight, UnitConverter.getScreenDpi());
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setName(String name) {
        this.name = name;
    }
}
