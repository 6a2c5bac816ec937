package app.sheet;

/**
 * The picture part of a fill record (fill type 4): the image bytes and how they fill the shape,
 * either tiled (offset, scale, alignment, flip) or stretched into insets of the shape's bounds.
 */
class PictureInfo extends StyleBase {
    private byte[] imageData;
    private boolean tiled;
    private final Tile tile = new Tile();
    private final Stretch stretch = new Stretch();
    private final BaseRecord owner;
    private final Workbook context;

    PictureInfo(BaseRecord owner, Workbook context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    int getKind() {
        return 4;
    }

    @Override
    void copyFrom(StyleBase other, CopyContext context) {
        PictureInfo source = (PictureInfo) other;
        this.imageData = source.imageData == null ? null : source.imageData.clone();
        this.tiled = source.tiled;
        this.tile.copyFrom(source.tile);
        this.stretch.copyFrom(source.stretch);
    }

    byte[] getImageData() {
        return imageData;
    }

    void setImageData(byte[] imageData) {
        this.imageData = imageData;
    }

    /** How the picture fills its area, as the picture format record (LayoutRecord) writes it: 0 stretched, 1 stacked (tiled). */
    LayoutMetrics getLayout() {
        LayoutMetrics layout = new LayoutMetrics();
        layout.setLineSpacing(this.tiled ? 1 : 0);
        return layout;
    }

    boolean isTiled() {
        return tiled;
    }

    void setTiled(boolean tiled) {
        this.tiled = tiled;
    }

    Tile getTile() {
        return tile;
    }

    Stretch getStretch() {
        return stretch;
    }

    /**
     * Tiling: offsets of the first tile, scales in percent, the alignment code and the flip mode.
     */
    static final class Tile {
        private int offsetX;
        private int offsetY;
        private int scaleX = 100;
        private int scaleY = 100;
        private int alignment;
        private int flipMode;

        void copyFrom(Tile other) {
            this.offsetX = other.offsetX;
            this.offsetY = other.offsetY;
            this.scaleX = other.scaleX;
            this.scaleY = other.scaleY;
            this.alignment = other.alignment;
            this.flipMode = other.flipMode;
        }

        int getOffsetX() {
            return offsetX;
        }

        int getOffsetY() {
            return offsetY;
        }

        int getScaleX() {
            return scaleX;
        }

        int getScaleY() {
            return scaleY;
        }

        int getAlignment() {
            return alignment;
        }

        int getFlipMode() {
            return flipMode;
        }
    }

    /**
     * Stretching: the mode, the insets from each side and whether the picture turns with the shape.
     */
    static final class Stretch {
        private int mode;
        private int left;
        private int top;
        private int right;
        private int bottom;
        private boolean rotateWithShape = true;

        void copyFrom(Stretch other) {
            this.mode = other.mode;
            this.left = other.left;
            this.top = other.top;
            this.right = other.right;
            this.bottom = other.bottom;
            this.rotateWithShape = other.rotateWithShape;
        }

        int getMode() {
            return mode;
        }

        int getLeft() {
            return left;
        }

        int getTop() {
            return top;
        }

        int getRight() {
            return right;
        }

        int getBottom() {
            return bottom;
        }

        boolean getRotateWithShape() {
            return rotateWithShape;
        }
    }

    // Blip store index of the picture a shape's own fill names (FormulaUtil.initFill).
    private int linkIndex;

    int getLinkIndex() {
        return linkIndex;
    }

    void setLinkIndex(int linkIndex) {
        this.linkIndex = linkIndex;
    }
}
