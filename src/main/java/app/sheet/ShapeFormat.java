package app.sheet;


import geom2.ColorFill;
import geom2.Shape;
import app.sheet.ColorFrame;
import geom2.Path;

/**
 * Format controller that holds the line format, fill painter and color frame
 * of a shape and creates renderers from them.
 */
class ShapeFormat implements FormatProvider {

    /**
     * The renderer kind comes from host.getCount(), not from which of frame, painter or lineFormat
     * is set; copyFrom can leave several of these fields set while only one kind is active.
     */
    private ShapeHost host;
    private ColorFrame frame = null;
    private PictureFill painter;
    private GradientFillSettings lineFormat;
    private boolean disposed = false;
    private ColorDefinition parent;
    private ColorDefinition outline;

	/**
	 * Constructs a new {@code ShapeFormat} for the given host.
	 */
	ShapeFormat(ShapeHost host) {
		this.host = host;
	}

    /**
     * Creates a live renderer for the given path. Decides between color frame,
     * painter or line format based on the current format type.
     *
     * @param path       path to render
     * @param flag       stroke flag
     * @param scaleValue scale value
     *
     * @return Shape renderer instance (ColorFrame, PictureFill render(...) result,
     *         or GradientFill line paint), or a default solid white fill when none applicable
     *
     * @throws Exception on failure
     */
    public Shape createRenderer(Path path, boolean flag, float scaleValue) throws Exception {

        // 3: line format, 4: fill painter, 5: color frame
        switch (getType()) {

            case 3:
                // lineFormat() creates the line format on first use, so type 3 never reads a null
                // field here.
                return ((this.lineFormat()).createPaint(path, null, flag, scaleValue));

            case 4:
                // Like type 3, painter() creates the painter on first use.
                return this.painter().render(path, scaleValue);

            // Each channel is masked to 0..255, scaled, then truncated by the int cast: red 201
            // with scaleValue 0.5 gives 100. A new frame is built on each call and the stored
            // frame is left unchanged.
            case 5:
                {
                    // The color components are scaled, the alpha is kept.
                    ArgbColor c1 = ArgbColor.fromArgbParts(
                        (frame.startColor().getAlpha() & 0xFF),
                        (int)((frame.startColor().getRed() & 0xFF) * scaleValue),
                        (int)((frame.startColor().getGreen() & 0xFF) * scaleValue),
                        (int)((frame.startColor().getBlue() & 0xFF) * scaleValue)
                    );

                    ArgbColor c2 = ArgbColor.fromArgbParts(
                        (frame.endColor().getAlpha() & 0xFF),
                        (int)((frame.endColor().getRed() & 0xFF) * scaleValue),
                        (int)((frame.endColor().getGreen() & 0xFF) * scaleValue),
                        (int)((frame.endColor().getBlue() & 0xFF) * scaleValue)
                    );
                    return new ColorFrame(frame.getMode(), c1, c2);
                }
        }

        // Any type other than 3, 4 or 5 gets a fresh white fill, which releaseRenderer does not
        // release.
        return new ColorFill(ArgbColor.white());
    }

	/**
	 * Returns the outline configuration.
	 * 
	 * @return The outline as a ColorDefinition.
	 */
	public ColorDefinition getOutline() {
		return outline;
	}

    @Override
    public void setFrame(ArgbColor startColor2, ArgbColor endColor2, int mode) {
        // Passes 5, the color-frame type in createRenderer, to the host before the frame is
        // stored.
        host.setIndex( 5 );
        frame = new ColorFrame(mode, startColor2, endColor2);
    }
	
    /**
     * Lazily creates and returns the {@code gradientFill2} used for line styles.
     * 
     * @return The line format as a gradientFill2
     */
    GradientFillSettings lineFormat() {
        if (this.lineFormat == null) this.lineFormat = new GradientFillSettings();
        return this.lineFormat;
    }

    /**
     * Lazily creates and returns the {@code PictureFill} used for filling shapes.
     * 
     * @return The {@code PictureFill} for this ShapeFormat
     */
    PictureFill painter() {
        if (this.painter == null) this.painter = new PictureFill();
        return this.painter;
    }

    /**
     * Runs at most once per instance. Only a call with m true, as from dispose, disposes the
     * painter; the finalizer passes false and leaves it alone. The line format is never disposed
     * here.
     */
    protected void releaseResources(boolean m) {
        if (!this.disposed) {
            if (m) {
                if (this.painter != null) {
                    this.painter.dispose();
                }
            }
            this.disposed = true;
        }
    }

    @Override
	public void setParent(ColorDefinition parent) {
        this.parent = parent;
	}

    @Override
    public void dispose() {
        releaseResources(true);
        // Resources are released first, so the painter is disposed before this instance goes back
        // to DisposeRegistry.
        DisposeRegistry.unregister(this);
    }

	/**
	 * Returns the default line format.
	 * 
	 * @return The default line format as a gradientFill2.
	 */
	@Override
	public DrawingSink2 getDefaultLineFormat() {
        // Same lazy creation as lineFormat(), on the same field, so both return one shared
        // instance.
        if (this.lineFormat == null) this.lineFormat = new GradientFillSettings();
		return this.lineFormat;
	}

    @Override
    protected void finalize() throws Exception {
        releaseResources(false);
    }

	/**
	 * Returns the painter used to draw the shape's fill, creating it if needed.
	 *
	 * @return A Painter instance used to draw the shape's fill.
	 */
	@Override
	public PictureFill getPainter() {
        // Same lazy creation as painter(), on the same field, so both return one shared instance.
        if (this.painter == null) this.painter = new PictureFill();
		return this.painter;
	}

    int getType() {
        return host.getCount();
    }

    ColorFrame getFrame() {
        return this.frame;
    }

    /**
     * Releases the renderer created for reuse caching.
     *
     * @param shape The shape to release.
     */
    public void releaseRenderer(Shape shape) {
        switch (getType()) {
            case 3:
            case 4:
            case 5:
                shape.release();

        }
    }

    /**
     * Compares this instance with another ShapeFormat instance.
     * <p>
     * @param other The other ShapeFormat to compare with.
     * </p>
     * @return True if both instances have identical properties; false otherwise.
     */
    public boolean isSameAs(ShapeFormat other) {
            if (other == null)
                return false;
            // Types must match first. Type 3 compares line formats, creating them on either side
            // if absent. Type 5 compares the mode and all eight ARGB channels, and type 4 compares
            // painters. Any other type returns false, even against itself.
            if (this.getType() != other.getType()) {
                return false;
            }

            if (getType() == 3 ) {
                return(this.lineFormat()).sameAs(other.lineFormat());
            } else if (getType() == 5) {
                if (this.getFrame().getMode() != other.getFrame().getMode())
                    return false;
                return this.getFrame().endColor().getAlpha() == other.getFrame().endColor().getAlpha()
                        && this.getFrame().endColor().getRed() == other.getFrame().endColor().getRed()
                        && this.getFrame().endColor().getGreen() == other.getFrame().endColor().getGreen()
                        && this.getFrame().endColor().getBlue() == other.getFrame().endColor().getBlue()
                        && this.getFrame().startColor().getAlpha() == other.getFrame().startColor().getAlpha()
                        && this.getFrame().startColor().getRed() == other.getFrame().startColor().getRed()
                        && this.getFrame().startColor().getGreen() == other.getFrame().startColor().getGreen()
                        && this.getFrame().startColor().getBlue() == other.getFrame().startColor().getBlue();
            } else if (getType() == 4) {
                return this.painter().isSameAs(other.painter());
            }

            return false;
    }

	/**
	 * Sets the outline configuration.
	 * 
	 * @param outline The outline as a ColorDefinition.
	 */
	@Override
	public void setOutline(ColorDefinition outline) {
		this.outline = outline;
	}

    public ColorDefinition getParent() {
        return this.parent;
    }

    /**
     * Copies settings from another ShapeFormat, including line styles and fill
     * painter.
     *
     * @param other The ShapeFormat to copy from.
     */
    void copyFrom(ShapeFormat other) {
        // Frame and painter are shared by reference with other, so later changes to that painter
        // are seen by both. The line format is passed through copyFrom into this instance's own
        // object and is left as is when other has none.
        this.frame = other.frame;
        this.painter = other.painter;
        if (other.lineFormat != null) {
            this.lineFormat().copyFrom(other.lineFormat);
        }
        this.parent = other.parent;
        this.setOutline(other.outline);
    }

    /**
     * As isSameAs.
     */
    boolean matches(ShapeFormat other) {
        return isSameAs(other);
    }
}
