/*
 * Base for images read from a stream, holding either a ready bitmap or picture bytes that are
 * drawn into one on demand. open reads a type code and builds a vector or raster subclass, and
 * load may give an image that has no bitmap a target size. The first time getBitmap is asked for a
 * bitmap while none exists, it renders the data bytes through a render document into a new bitmap.
 * save, the size getters and getFlags all read that bitmap, and release drops it so that a later
 * getBitmap renders again when data is set. Width and height come from the bitmap when one exists,
 * otherwise from size.
 */
package geom2;

import app.sheet.FontFallbackMapper;
import app.sheet.ImageTypes;
import app.sheet.ImageOptions;
import app.sheet.ArgbColor;

import app.sheet.ImageFormat;

import docx.render.RenderContainer;
import docx.render.Steps;
import docx.render.PlacedPicture;
import docx.render.RenderDocument;
import app.sheet.UnitConverter;

import app.util.LoggedException;

import image.BufferedImage;

import render2d.Canvas;

import app.sheet.ReadSource;
import app.sheet.ByteBufferStream;

import vector.ImageMetadata;
import vector.VectorImageWriter;

public abstract class ImageWriter {

    
    protected ImageOptions options;
    /**
     * Pixel dimensions used while bitmap is null; init copies them from the bitmap and load can
     * replace them.
     */
    protected Table size;


    
    protected BufferedImage bitmap = null;
    protected float dpiX = 96;
    protected float dpiY = 96;
    /**
     * Converts through UnitConverter; getBitmap uses it only for the document size, while the
     * bitmap itself keeps the unconverted pixel counts.
     */
    private float toPixels(float v) {
        return (float) UnitConverter.convert(v);
    }
    
    

    
    /**
     * Picture bytes that getBitmap renders when no bitmap exists; with data null, getBitmap just
     * returns the current bitmap.
     */
    public byte[] data;
    
    public abstract ImageWriter copy();

    
    protected ImageWriter() {
    }

    
    public static int bitDepth(int bitDepth) {
        return 24;
    }

    public void setDpi(float x, float y) {
        dpiX = x;
        dpiY = y;
    }

    
    public static ImageWriter open(ReadSource stream) throws Exception {
        // Type codes 2 and 3 choose the vector writer; every other code chooses the raster one.
        int type = ImageTypes.readTypeFromStream(stream);
        if (type == 2 || type == 3)
            return new VectorImageWriter(stream);

        return new RasterImageWriter(stream);
    }

    
    /**
     * The picture in the bytes. The size is the one a vector picture is drawn at; a raster
     * picture keeps its own.
     */
    public static ImageWriter load(byte[] data, SizeF size) throws Exception {
        ImageWriter image = open(new ByteBufferStream(data));
        // An image that already holds a bitmap keeps its own size, and non-positive sizes are
        // ignored; the int casts truncate, so 100.7 by 50.2 becomes 100 by 50.
        if (image.bitmap == null && size != null && size.getWidth() > 0 && size.getHeight() > 0) {
            image.size = new Table((int) size.getWidth(), (int) size.getHeight());
        }
        return image;
    }

    protected ImageWriter(BufferedImage bitmap, ImageOptions options) {
        init(bitmap, options);
    }

    
    protected void init(BufferedImage bitmap, ImageOptions options) {
        this.bitmap = bitmap;
        size = new Table(bitmap.getWidth(), this.bitmap.getHeight());
        this.options = options;
    }

    
    public void save(ReadSource stream, ImageOptions options) throws Exception {
        encode(stream, options);
    }

    
    /**
     * With no format name in the options the image is written as "BMP". The bytes go to the
     * stream at its position.
     */
    private void encode(ReadSource stream, ImageOptions options) throws Exception {
        String format = ImageOptions.getFormatName(options);
        if (format == null)
            options = ImageFormat.bmp();
        // getBitmap may render the data first, so saving a data-only image draws it.
        new ArgbBitmap(getBitmap()).save(stream, options);
    }

    
    public void reset() {
    }

    
    public int getFormatCode() {
        return 139273;
    }

    
    public void release() {
        if (bitmap != null) {
            bitmap.dispose();
            bitmap = null;
        }
    }

    public static boolean isKnownFormat(int code) {
        return code == 397319 ||
                code == 925707 ||
                code == 2498570;
    }

    
    public ImageOptions getOptions() {
        return options;
    }

    
    public BufferedImage getBitmap() {
        if (bitmap == null) {
            // render the stored data into a new bitmap on first access
            if (data != null) {
                int width = this.getWidth();
                int height = this.getHeight();


                // Negative sizes become 1; a zero size is passed on unchanged.
                if (width < 0) {
                    width = 1;
                }
                if (height < 0) {
                    height = 1;
                }
                FloatPoint position = new FloatPoint(0, 0);
                SizeF size = new SizeF(toPixels(width), toPixels(height));
                RenderDocument document = new RenderDocument(size);
                PlacedPicture parameters = new PlacedPicture(position, size, data);
                try {
                    FontFallbackMapper manager = new FontFallbackMapper();
                    RenderContainer container = RenderContainer.create(parameters, manager);
                    document.setContent(container);
                    bitmap = new BufferedImage(width, height, 2);
                    Canvas graphics = bitmap.createGraphics();
                    // Clears the whole bitmap to ArgbColor.empty() first, so areas the renderer
                    // leaves untouched take that color.
                    graphics.setPaint(ArgbColor.empty().toQuad());
                    graphics.fillRect(0, 0, width, height);
                    Steps renderer = new Steps(manager);
                    renderer.render(document, graphics, 0, 0, 1);
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    
    
    
    public int getFlags() {
        // Needs a non-null bitmap. For example, an image with alpha and type 5 gives 2, then 16
        // from the switch, then 4, for a total of 22.
        int flags = bitmap.hasAlpha() ? 2 : 0;
        int type = bitmap.getType();
        switch (type) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                flags |= 16;
                break;
            case 10:
            case 11:
                flags |= 64;
                break;
        }
        if (type == 5)
            flags |= 4;
        return flags;
    }

    
    public int getHeight() {
        if (bitmap == null)
            return size.getHeight();
        return bitmap.getHeight();
    }

    
    public int getWidth() {
        if (bitmap == null)
            return size.getWidth();
        return bitmap.getWidth();
    }

    public float getDpiX() { return dpiX; }

    public float getDpiY() { return dpiY; }


    
    public ImageMetadata getMetadata() {
        throw new LoggedException("");
    }

    
    public Table getSize() {
        return size;
    }
}
