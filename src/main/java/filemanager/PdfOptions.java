/*
 * Holds the settings of one image-to-PDF conversion as plain fields with getters and setters;
 * nothing is checked or derived here. Defaults are an empty image list, page size "A4", zero
 * border width, margins and page colour, and both flags off. Output path, scale type, page number
 * style, password and compression start as null.
 */
package filemanager;

import java.util.ArrayList;

/**
 * The options of one image-to-PDF conversion, filled by ImageToPdfFragment and read by
 * documents.ImageToPdfCreator.
 */
public class PdfOptions {
    /**
     * Image paths in the order given.
     */
    private ArrayList<String> images = new ArrayList<>();
    private String outputPath;
    /**
     * The only text field that starts with a value other than null.
     */
    private String pageSize = "A4";
    private String scaleType;
    private String pageNumberStyle;
    private String password;
    private String compression;
    private int borderWidth;
    private int pageColor;
    private boolean autoRotate;
    private boolean embedText;
    private int marginTop;
    private int marginBottom;
    private int marginRight;
    private int marginLeft;

    public ArrayList<String> getImages() {
        return images;
    }

    /**
     * Stores the list itself, not a copy, so later changes to the caller's list show here.
     */
    public void setImages(ArrayList<String> images) {
        this.images = images;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    public String getPageSize() {
        return pageSize;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public String getScaleType() {
        return scaleType;
    }

    public void setScaleType(String scaleType) {
        this.scaleType = scaleType;
    }

    public String getPageNumberStyle() {
        return pageNumberStyle;
    }

    public void setPageNumberStyle(String pageNumberStyle) {
        this.pageNumberStyle = pageNumberStyle;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getCompression() {
        return compression;
    }

    public void setCompression(String compression) {
        this.compression = compression;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
    }

    public int getPageColor() {
        return pageColor;
    }

    public void setPageColor(int pageColor) {
        this.pageColor = pageColor;
    }

    public boolean isAutoRotate() {
        return autoRotate;
    }

    public void setAutoRotate(boolean autoRotate) {
        this.autoRotate = autoRotate;
    }

    public boolean isEmbedText() {
        return embedText;
    }

    public void setEmbedText(boolean embedText) {
        this.embedText = embedText;
    }

    /**
     * The arguments come in the order top, bottom, right, left; passing them in another order puts
     * each margin on the wrong side.
     */
    public void setMargins(int top, int bottom, int right, int left) {
        marginTop = top;
        marginBottom = bottom;
        marginRight = right;
        marginLeft = left;
    }

    public int getMarginTop() {
        return marginTop;
    }

    public int getMarginBottom() {
        return marginBottom;
    }

    public int getMarginRight() {
        return marginRight;
    }

    public int getMarginLeft() {
        return marginLeft;
    }
}
