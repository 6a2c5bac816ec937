package app.sheet;

/**
 * The shadow part of a RecordSource. It is made on first use (Shape.getShadow), so its presence
 * on the source is what tells a shape with a shadow format from one without.
 */
class ShadowEffect {
    RecordSource holder;

    ShadowEffect(RecordSource holder) {
        this.holder = holder;
    }

    /**
     * Takes the source's shadow; the part holds nothing beyond its presence on its own holder.
     */
    void copyFrom(ShadowEffect source, CopyContext context) {
    }

    /*
     * The shadow as the owner shape's options give it (the drawing format's shadow entries):
     * colour 513 (default grey 0x808080), opacity 516 (16.16 fixed, default opaque), and offsets
     * 517 and 518 in EMUs (default 25400, 2 points, down and right). Owners that are not shapes
     * take the defaults.
     */
    private PropertyTable options() {
        return holder != null && holder.owner instanceof Shape ? ((Shape) holder.owner).getProperties().getOptions() : null;
    }

    private float offset(int key) {
        PropertyTable table = options();
        int emu = table == null ? 25400 : table.getInt(key, 25400);
        return emu / 9525.0F;
    }

    /**
     * The offset along each axis for a shadow at 45 degrees: the offset vector's length over
     * the square root of two, in pixels.
     */
    double getDistance() {
        return Math.hypot(offset(517), offset(518)) / Math.sqrt(2.0);
    }

    /**
     * The direction of the offset in degrees, clockwise from the x axis.
     */
    double getAngle() {
        return Math.toDegrees(Math.atan2(offset(518), offset(517)));
    }

    /**
     * The drawing format's shadows are hard-edged.
     */
    double getBlur() {
        return 0.0;
    }

    ArgbColor getColor() {
        PropertyTable table = options();
        ArgbColor color = table == null ? ArgbColor.fromRgb(128, 128, 128) : table.getColor(513, ArgbColor.fromRgb(128, 128, 128));
        int opacity = table == null ? 65536 : table.getInt(516, 65536);
        int alpha = Math.max(0, Math.min(255, (int) ((long) (color.getAlpha() & 255) * opacity / 65536)));
        return ArgbColor.fromArgbParts(alpha, color.getRed() & 255, color.getGreen() & 255, color.getBlue() & 255);
    }
}
