/*
 * Keeps encoded image bytes with crop, brightness, contrast, inset and tiling settings, and render
 * turns them into a fill covering a path's bounding box, choosing how to draw by flipped and then
 * priority. Setters clamp most values into fixed ranges before render or isSameAs read them.
 * isSameAs compares data, level and flipped, then a set of fields picked by flipped and priority.
 * getTarget and render share the cached decode in target, and dispose and finalize both end in
 * releaseData, which does its work once.
 */
package app.sheet;

import app.sheet.DisposeRegistry;
import geom2.Bounds;
import geom2.ArgbBitmap;
import geom2.ColorFill;
import geom2.Graphics;
import geom2.ImageWriter;
import geom2.Rect;
import geom2.Shape;
import geom2.SizeF;
import geom2.Table;
import geom2.Path;
import docx.render.CanvasShape;

class PictureFill implements ImageFill {
    private byte[] data;
    private double cropX;
    private double cropY;
    private double brightness;
    private double contrast;
    private double tilt;
    private double paddingX;
    private double offsetX;
    private double offsetY;
    /**
     * Cached decode filled by getTarget; render reuses it when present.
     */
    private ImageWriter target = null;
    private double ratio = 1.0D;
    private boolean smooth = false;
    /**
     * Guards releaseData so its work happens once.
     */
    private boolean released = false;
    private int level = 0;
    private boolean flipped = false;
    /**
     * Starts at 7; isSameAs compares it only for flipped fills.
     */
    private int mode = 7;
    private int quality = 0;
    private int priority = 0;
    /**
     * Divides ratio in render's last tiling branch; starting at 1 lets ratio alone set the tile
     * scale.
     */
    private double zoom = 1.0D;

    public PictureFill() {
    }

    /**
     * Limits value to [min, max], applying min first; NaN fails both tests and is returned
     * unchanged.
     */
    private double clamp(double value, double min, double max) {
        if (value < min) {
            value = min;
        }

        double result = value;
        if (value > max) {
            result = max;
        }

        return result;
    }

    @Override
    public void setOffsetX(double value) {
        this.offsetX = clamp(value, -100.0D, 100.0D);
    }

    // priority 0 stretches the cropped image, 1 tiles it scaled to the bounds, any other value tiles it at ratio / zoom
    Shape render(Path path, float scale) throws Exception {
        Rect bounds = Bounds.getBounds(path);
        // A zero or negative width or height skips drawing and returns a ColorFill of
        // ArgbColor.empty().
        if (!(bounds.getWidth() <= 0.0F) && !(bounds.getHeight() <= 0.0F)) {
            // Widths and heights between 0 and 1 are raised to 1 so the int casts below never give
            // an empty bitmap.
            if (bounds.getWidth() < 1.0F) {
                bounds.setWidth(1.0F);
            }

            if (bounds.getHeight() < 1.0F) {
                bounds.setHeight(1.0F);
            }

            // Without a cached target, the data is decoded at the bounds' size on every call and
            // not kept.
            ImageWriter image = this.target;
            if (image == null) {
                image = ImageWriter.load(this.getData(), bounds.getSize());
            }

            ArgbBitmap bitmap;
            Graphics graphics;
            if (this.flipped) {
                // A flipped fill skips all priority handling and returns the decoded image at the
                // bounds' position and size.
                return new CanvasShape(image, 0, bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
            } else if (this.priority == 0) {
                bitmap = new ArgbBitmap((int) bounds.getWidth(), (int) bounds.getHeight());
                graphics = Graphics.fromImage(bitmap);
                graphics.setQuality(1);
                // tilt, offsetX, paddingX and offsetY act as left, top, right and bottom insets in
                // percent: a 200x100 bitmap with 10, 20, 10 and 0 gives the destination (20, 20,
                // 160, 80).
                float left = (float)((double)bitmap.getWidth() * this.getTilt() / 100.0D);
                float top = (float)((double)bitmap.getHeight() * this.getOffsetX() / 100.0D);
                float right = (float)bitmap.getWidth() - (float)((double)bitmap.getWidth() * this.getPaddingX() / 100.0D);
                float bottom = (float)bitmap.getHeight() - (float)((double)bitmap.getHeight() * this.getOffsetY() / 100.0D);
                Rect destination = new Rect(left, top, right - left, bottom - top);
                Rect source = new Rect(0.0F, 0.0F, image.getWidth(), image.getHeight());
                graphics.drawImage(new ArgbBitmap(image.getBitmap()), destination, source, 2);
                // When the destination equals the image's own rectangle, the redrawn bitmap is
                // dropped and the decoded image is used.
                return destination.getX() == source.getX() && destination.getY() == source.getY() && destination.getWidth() == source.getWidth() && destination.getHeight() == source.getHeight() ? new CanvasShape(image, bounds) : new CanvasShape(bitmap, bounds);
            } else if (this.priority == 1) {
                bitmap = new ArgbBitmap(ArrayUtil.toPixels(bounds.getWidth()), ArrayUtil.toPixels(bounds.getHeight()));
                if (this.isSmooth()) {
                    // smooth tiles left to right at full height, each tile keeping the image's
                    // aspect ratio: a 40x20 image in 150x30 bounds gives 60-wide tiles, count 150
                    // / 60 + 1 = 3, at 0, 60 and 120, the last running past the edge.
                    int tileWidth = (int)(image.getWidth() * bounds.getHeight() / image.getHeight());
                    graphics = Graphics.fromImage(bitmap);
                    graphics.setQuality(1);
                    int count = (int)bounds.getWidth() / tileWidth + 1;
                    float left = 0.0F;

                    for(int index = 0; index < count; ++index) {
                        float right = tileWidth + left;
                        float height = bitmap.getHeight();
                        graphics.drawImage(new ArgbBitmap(image.getBitmap()), new Rect(left, 0.0F, right - left, height - 0.0F), new Rect(0.0F, 0.0F, image.getWidth() - 1, image.getHeight()), 2);
                        left = right;
                    }
                } else {
                    // Otherwise tiles stack from the bottom edge upward at full width, and the
                    // extra tile covers any remainder at the top.
                    int tileHeight = (int)(image.getHeight() * bounds.getWidth() / image.getWidth());
                    graphics = Graphics.fromImage(bitmap);
                    graphics.setQuality(1);
                    int count = (int)bounds.getHeight() / tileHeight + 1;
                    float bottom = bounds.getHeight();

                    for(int index = 0; index < count; ++index) {
                        float top = bottom - tileHeight;
                        float width = bitmap.getWidth();
                        graphics.drawImage(new ArgbBitmap(image.getBitmap()), new Rect(0.0F, top, width - 0.0F, bottom - top), new Rect(0.0F, 0.0F, image.getWidth(), image.getHeight() - 1), 2);
                        bottom = top;
                    }
                }

                return new CanvasShape(bitmap, bounds);
            } else {
                // Tile size is the bitmap size divided by ratio / zoom: ratio 1 and zoom 0.5 give
                // tileScale 2, so tiles are about half the bitmap's width or height before
                // ArrayUtil.toPixels.
                double tileScale = this.getRatio() / this.zoom;
                bitmap = new ArgbBitmap(ArrayUtil.toPixels(bounds.getWidth()), ArrayUtil.toPixels(bounds.getHeight()));
                if (this.isSmooth()) {
                    int tileWidth = ArrayUtil.toPixels(bitmap.getWidth() / (float) tileScale);
                    graphics = Graphics.fromImage(bitmap);
                    graphics.setQuality(1);
                    int count = (int)bounds.getWidth() / tileWidth + 1;

                    for(int index = 0; index < count; ++index) {
                        float left = tileWidth * index;
                        float height = bounds.getHeight();
                        graphics.drawImage(new ArgbBitmap(image.getBitmap()), new Rect(left, 0.0F, tileWidth + left - left, height - 0.0F), new Rect(0.0F, 0.0F, image.getWidth() - 1, image.getHeight()), 2);
                    }
                } else {
                    int tileHeight = ArrayUtil.toPixels(bitmap.getHeight() / (float) tileScale);
                    graphics = Graphics.fromImage(bitmap);
                    graphics.setQuality(1);
                    int count = (int)bounds.getHeight() / tileHeight + 1;

                    // index starts at 1 so the first tile's top sits one tile height above the
                    // bottom edge.
                    for(int index = 1; index <= count; ++index) {
                        float height = bounds.getHeight();
                        float top = height - tileHeight * index;
                        float width = bitmap.getWidth();
                        graphics.drawImage(new ArgbBitmap(image.getBitmap()), new Rect(0.0F, top, width - 0.0F, tileHeight + top - top), new Rect(0.0F, 0.0F, image.getWidth(), image.getHeight() - 1.0F), 2);
                    }
                }

                return new CanvasShape(bitmap, bounds);
            }
        } else {
            return new ColorFill(ArgbColor.empty());
        }
    }

    @Override
    public void setOffsetY(double value) {
        this.offsetY = this.clamp(value, -100.0D, 100.0D);
    }

    @Override
    public void setZoom(double value) {
        if (value < 0.0D) {
            this.zoom = 0.0D;
        }

        if (value > 1.0E9D) {
            this.zoom = 1.0E9D;
        }

        // Zoom stays within 0 to 1e9; render divides ratio by it.
        this.zoom = this.clamp(value, 0.0D, 1.0E9D);
    }

    public boolean isSameAs(PictureFill other) {
        boolean result;
        if (other == null) {
            result = false;
        } else {
            byte[] ownData = this.data;
            // Bytes are compared only when both sides have data; a null on either side skips that
            // test.
            if (ownData != null && other.data != null && !ArrayUtil.bytesEqual(ownData, other.data)) {
                result = false;
            } else if (this.level != other.getLevel()) {
                result = false;
            } else if (this.flipped != other.isFlipped()) {
                result = false;
            } else if (this.flipped) {
                if (this.cropX == other.getCropX() && this.brightness == other.getBrightness() && this.cropY == other.getCropY() && this.contrast == other.getContrast() && this.getMode() == other.getMode() && this.getQuality() == other.getQuality()) {
                    result = true;
                } else {
                    result = false;
                }
            } else if (this.getPriority() != other.getPriority()) {
                result = false;
            } else if (this.getPriority() == 0) {
                if (this.getTilt() == other.getTilt() && this.paddingX == other.paddingX && this.getOffsetX() == other.getOffsetX() && this.getOffsetY() == other.getOffsetY()) {
                    result = true;
                } else {
                    result = false;
                }
            } else if (this.getPriority() == 2) {
                if (this.getZoom() == other.getZoom()) {
                    result = true;
                } else {
                    result = false;
                }
            } else {
                result = true;
            }
        }

        return result;
    }

    public double getContrast() {
        return this.contrast;
    }

    /**
     * Stored as given, with no clamp, unlike the percentage setters.
     */
    public void setRatio(double ratio) {
        this.ratio = ratio;
    }

    public double getPaddingX() {
        return this.paddingX;
    }

    public double getOffsetX() {
        return this.offsetX;
    }

    public double getZoom() {
        return this.zoom;
    }

    @Override
    public void setCropX(double value) {
        this.cropX = this.clamp(value, -2112.0D, 2112.0D);
    }

    @Override
    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public void setFlipped(boolean flipped) {
        this.flipped = flipped;
    }

    @Override
    public void setData(byte[] data) {
        this.data = data;
    }

    @Override
    public byte[] getData() {
        return this.data;
    }

    @Override
    public void setCropY(double value) {
        this.cropY = this.clamp(value, -2112.0D, 2112.0D);
    }

    @Override
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setSmooth(boolean smooth) {
        this.smooth = smooth;
    }

    public int getLevel() {
        return this.level;
    }

    @Override
    public void setQuality(int quality) {
        this.quality = quality;
    }

    /**
     * clearData is true from dispose, which drops the bytes, and false from finalize, which only
     * sets released.
     */
    protected void releaseData(boolean clearData) {
        if (!this.released) {
            if (clearData && this.data != null) {
                this.data = null;
            }

            this.released = true;
        }

    }

    @Override
    public void setPriority(int priority) {
        this.priority = priority;
    }

    @Override
    public void dispose() {
        // Releasing before unregistering leaves released set, so a later finalize does nothing.
        this.releaseData(true);
        DisposeRegistry.unregister(this);
    }

    @Override
    protected void finalize() throws Exception {
        this.releaseData(false);
    }

    /**
     * Decodes once at a zero size and caches the result in target, which render then uses instead
     * of decoding at the bounds' size.
     */
    public Table getTarget() throws Exception {
        if (this.target == null) {
            this.target = ImageWriter.load(this.getData(), new SizeF(0.0F, 0.0F));
        }

        return this.target.getSize();
    }

    public int getMode() {
        return this.mode;
    }

    public int getQuality() {
        return this.quality;
    }

    public boolean isFlipped() {
        return this.flipped;
    }

    public int getPriority() {
        return this.priority;
    }

    public double getTilt() {
        return this.tilt;
    }

    public double getCropX() {
        return this.cropX;
    }

    @Override
    public void setBrightness(double value) {
        // Brightness and contrast are clamped to 0 to 100, while the inset setters allow -100 to
        // 100.
        this.brightness = this.clamp(value, 0.0D, 100.0D);
    }

    public double getOffsetY() {
        return this.offsetY;
    }

    @Override
    public void setTilt(double value) {
        this.tilt = this.clamp(value, -100.0D, 100.0D);
    }

    @Override
    public void setPaddingX(double value) {
        this.paddingX = this.clamp(value, -100.0D, 100.0D);
    }

    public double getRatio() {
        return this.ratio;
    }

    public boolean isSmooth() {
        return this.smooth;
    }

    public double getCropY() {
        return this.cropY;
    }

    @Override
    public void setContrast(double value) {
        this.contrast = this.clamp(value, 0.0D, 100.0D);
    }

    public double getBrightness() {
        return this.brightness;
    }
}
