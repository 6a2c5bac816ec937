package app.sheet;

import app.sheet.ArgbColor;

/**
 * Options for rendering sheets to pages or images. kind 0 writes one image per page in the
 * format (png, jpeg, bmp, gif, tiff, emf); 20 writes XPS, 21 TIFF (through the print path) and
 * 22 a page as SVG. Resolution is in dots per inch on each axis; pixelWidth and
 * pixelHeight, when both are set, fix the image size instead.
 */
public class ImagePrintOptions {
    private ImageFormat format = ImageFormat.png();
    private int kind;
    private float scaleX = 96.0f;
    private float scaleY = 96.0f;
    int pixelWidth;
    int pixelHeight;
    private int firstIndex;
    private int maxCount = Integer.MAX_VALUE;
    private int pageIndex;
    private int imageType = 22;
    private int flags;
    private int sourceFlags;
    private int optionsFlags;
    private int saveFormat;
    private int width;
    private boolean active;
    private boolean ownerEnabled;
    private boolean fontFallback;
    private boolean usePrimary;
    private boolean emptyAllowed;
    private boolean onePage;
    private boolean printArea;
    private boolean transparent;
    private boolean isDefault;
    boolean embedded;
    boolean forceFlag;
    boolean pageMode;
    boolean useFusion;
    private String name;
    private String ownerKey;
    private String defaultFont;
    private String eudcFont;
    private ArgbColor background = ArgbColor.white();
    private RenderListener listener;
    private Object settings;
    private Object baseOptions;
    private CellArea range;

    public ImagePrintOptions() {
    }

    public ImageFormat getFormat() {
        return this.format;
    }

    public void setFormat(ImageFormat format) {
        this.format = format;
    }

    public int getKind() {
        return this.kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    /** Horizontal resolution in dots per inch. */
    public float getScaleX() {
        return this.scaleX;
    }

    /** Vertical resolution in dots per inch. */
    public float getScaleY() {
        return this.scaleY;
    }

    public void setHorizontalResolution(int dpi) {
        this.scaleX = dpi;
    }

    public void setVerticalResolution(int dpi) {
        this.scaleY = dpi;
    }

    public int getFirstIndex() {
        return this.firstIndex;
    }

    public int getMaxCount() {
        return this.maxCount;
    }

    public int getPageIndex() {
        return this.pageIndex;
    }

    public int getImageType() {
        return this.imageType;
    }

    public void setImageType(int imageType) {
        this.imageType = imageType;
    }

    /** The output kind under the name the workbook renderer uses (20 XPS, 21 TIFF): the same value as getKind. */
    public int getFormatCode() {
        return this.kind;
    }

    public void setFormatCode(int formatCode) {
        this.kind = formatCode;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    void setSourceFlags(int flags) {
        this.sourceFlags = flags;
    }

    public int getOptionsFlags() {
        return this.optionsFlags | this.flags;
    }

    public int getSaveFormat() {
        return this.saveFormat;
    }

    /** Width in characters, as set from the view options. */
    void applyWidth(int width) {
        this.width = width;
    }

    void setActive(boolean active) {
        this.active = active;
    }

    public boolean isOwnerEnabled() {
        return this.ownerEnabled;
    }

    public String getOwnerKey() {
        return this.ownerKey;
    }

    public boolean isFontFallback() {
        return this.fontFallback;
    }

    public String getDefaultFont() {
        return this.defaultFont;
    }

    public boolean isUsePrimary() {
        return this.usePrimary;
    }

    public String getEudcFont() {
        return this.eudcFont;
    }

    public boolean isEmptyAllowed() {
        return this.emptyAllowed;
    }

    /** true renders on a transparent background, false on white. */
    public boolean isColor() {
        return this.transparent;
    }

    public void setTransparent(boolean transparent) {
        this.transparent = transparent;
        this.background = transparent ? ArgbColor.empty() : ArgbColor.white();
    }

    public ArgbColor getBackground() {
        return this.background;
    }

    public void setOnePage(boolean onePage) {
        this.onePage = onePage;
        if (onePage)
            this.maxCount = 1;
    }

    public void setPrintArea(boolean printArea) {
        this.printArea = printArea;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public String getName() {
        return this.name;
    }

    public RenderListener getListener() {
        return this.listener;
    }

    Object getSettings() {
        return this.settings;
    }

    Object getBaseOptions() {
        return this.baseOptions;
    }

    CellArea getRange() {
        return this.range;
    }
}
