/*
 * Graphics2D is an abstract drawing surface built on ImageGraphics, and concrete subclasses must
 * supply getClip, create, setPaint and the inherited copyArea. Only flush, finalize and
 * setRenderingHint return quietly, and getFontRenderContext builds a context. Every other concrete
 * method throws IllegalArgumentException with a message naming the matching java.awt signature, so
 * callers can rely only on those four methods and on what a subclass overrides. Because equals,
 * hashCode and toString also throw, an instance cannot go in a hash-based collection, be compared,
 * or be joined into a string unless a subclass overrides them.
 */
package shim.awt;

import java.text.AttributedCharacterIterator;
import font.FontRenderContext;
import geom.AffineTransform;
import image.ImageObserver;

public abstract class Graphics2D extends ImageGraphics{
    /**
     * Protected, so instances come only from subclasses.
     */
    protected Graphics2D() {
    }


    public AffineTransform getTransform2() {
        throw new IllegalArgumentException("Unsupported API: Graphics2D#getTransform()");
    }

    /**
     * Abstract, so each subclass decides what clip shape it reports.
     */
    public abstract Shape getClip();

    /**
     * Overrides the abstract ImageGraphics method only by throwing, so a subclass that wants to
     * draw images with a background colour must override it again.
     */
    @Override
    public boolean drawImage3(Image img, int x, int y, AwtColor bgcolor, ImageObserver observer) {
        throw new IllegalArgumentException("Unsupported API: Graphics2D#drawImage(java.awt.Image, int, int, java.awt.Color, java.awt.image.ImageObserver)");
    }

    @Override
    public boolean drawImage2(Image img, int x, int y, ImageObserver observer) {
        throw new IllegalArgumentException("Unsupported API: Graphics2D#drawImage(java.awt.Image, int, int, java.awt.image.ImageObserver)");
    }

    /**
     * Does nothing, so callers may flush any instance without an exception.
     */
    @Override
    public void flush() {

    }

    /**
     * Returns the base ImageGraphics type, so callers need a cast to reach Graphics2D methods on
     * the copy.
     */
    public abstract ImageGraphics create();


    /**
     * Throws for every argument, including this, so no instance can be compared through equals.
     */
    public boolean equals(java.lang.Object str) {
        throw new IllegalArgumentException("Unsupported API: Graphics2D#equals()");
    }


    public void scale2(double d, double d1) {
        throw new IllegalArgumentException("Unsupported API: Graphics2D#scale(double, double)");
    }

    /**
     * Widens Object's protected finalize to public with an empty body, so finalization runs no
     * cleanup here.
     */
    @Override
    public void finalize() {
    }


    public void clearRect2(int x, int y, int width, int height) {
        throw new IllegalArgumentException("Unsupported API: Graphics2D#clearRect(int, int, int, int)");
    }

    public void setFont2(Font font) {
        throw new IllegalArgumentException("Unsupported API: Graphics2D#setFont(java.awt.Font)");
    }

    public int hashCode() {
        throw new IllegalArgumentException("Unsupported API: Graphics2D#hashCode()");
    }

    public abstract void setPaint(AwtPaint paint);

    /**
     * Ignores both key and value and stores nothing, so hints set here have no effect on later
     * drawing.
     */
    public void setRenderingHint(RenderingHints.HintKey hintkey, Object obj) {
    }

    public void draw2(Shape dest) {
        throw new IllegalArgumentException("Unsupported API: Graphics2D#draw(java.awt.Shape)");
    }


    public void setStroke2(Stroke stroke) {
        throw new IllegalArgumentException("Unsupported API: Graphics2D#setStroke(java.awt.Stroke)");
    }

    public void setTransform2(AffineTransform at) {
        throw new IllegalArgumentException("Unsupported API: Graphics2D#setTransform(com.aspose.cells.jvmspec.java_awt_geom.AffineTransform)");
    }

    public void drawString4(String str, float f, float f1) {
        throw new IllegalArgumentException("Unsupported API: Graphics2D#drawString(java.lang.String, float, float)");
    }

    public void drawString3(String str, int x, int y) {
        throw new IllegalArgumentException("Unsupported API: Graphics2D#drawString(java.lang.String, int, int)");
    }

    public void drawString2(AttributedCharacterIterator iterator, int x, int y) {
        throw new IllegalArgumentException("Unsupported API: Graphics2D#drawString(java.text.AttributedCharacterIterator, int, int)");
    }

    public boolean drawImage5(Image img,
                              int dx1, int dy1, int dx2, int dy2,
                              int sx1, int sy1, int sx2, int sy2,
                              ImageObserver observer) {
        throw new IllegalArgumentException("Unsupported API: Graphics2D#drawImage(java.awt.Image, int, int, int, int, int, int, int, int, java.awt.image.ImageObserver)");
    }

    public boolean drawImage4(Image img, int x, int y, int width, int height, ImageObserver observer) {
        throw new IllegalArgumentException("Unsupported API: Graphics2D#drawImage(java.awt.Image, int, int, int, int, java.awt.image.ImageObserver)");
    }

    public void translate3(double d, double d1) {
        throw new IllegalArgumentException("Unsupported API: Graphics2D#translate(double, double)");
    }

    public void setColor2(AwtColor c) {
        throw new IllegalArgumentException("Unsupported API: Graphics2D#setColor(java.awt.Color)");
    }

    public String toString() {
        throw new IllegalArgumentException("Unsupported API: Graphics2D#toString()");
    }

    public void clip2(Shape s) {
        throw new IllegalArgumentException("Unsupported API: Graphics2D#clip(java.awt.Shape)");
    }


    public void transform2(AffineTransform at) {
        throw new IllegalArgumentException("Unsupported API: Graphics2D#transform(com.aspose.cells.jvmspec.java_awt_geom.AffineTransform))");
    }

    public void fill2(Shape s) {
        throw new IllegalArgumentException("Unsupported API: Graphics2D#fill(java.awt.Shape)");
    }

    /**
     * Builds a new FontRenderContext on each call, so callers get distinct objects rather than a
     * shared one.
     */
    public FontRenderContext getFontRenderContext() {
        return new FontRenderContext();
    }


    public void setClip2(Shape clip) {
        throw new IllegalArgumentException("Unsupported API: Graphics2D#setClip(java.awt.Shape)");
    }

    public AwtPaint getPaint2() {
        throw new IllegalArgumentException("Unsupported API: Graphics2D#getPaint()");
    }
}
