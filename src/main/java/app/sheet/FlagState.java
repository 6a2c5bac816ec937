/*
 * Keeps three exclusive flag pairs (left/right, up/down and front/back), plus a hidden flag, a
 * mode and an offset. Turning one flag of a pair on turns its partner off, while turning it off
 * leaves the partner alone. The offset is stored raw but read through getEffectiveOffset, which
 * keeps it only when its sign fits the up or down flag; copyState and isMovable build on these
 * rules.
 */
package app.sheet;

class FlagState implements FlagSettings {
    private boolean leftEnabled = false;
    private boolean rightEnabled = false;
    private boolean upEnabled = false;
    private boolean downEnabled = false;
    private double offset = 0.0D;
    private boolean frontEnabled = false;
    private boolean backEnabled = false;
    private boolean hidden = false;
    private int mode = 0;

    /**
     * Copies through the destination's setters, so their pairing rules apply in this order. If the
     * source reports both left and right as on, the destination ends with right on and left off.
     * The copied offset is the effective one, so an offset of 5 with down enabled arrives as 0.
     */
    static void copyState(FlagSettings source, FlagSettings destination) {
        destination.setLeftEnabled(source.isLeftEnabled());
        destination.setRightEnabled(source.isRightEnabled());
        destination.setUpEnabled(source.isUpEnabled());
        destination.setDownEnabled(source.isDownEnabled());
        destination.setOffset(source.getEffectiveOffset());
        destination.setFrontEnabled(source.isFrontEnabled());
        destination.setBackEnabled(source.isBackEnabled());
        destination.setHidden(source.isHidden());
    }

    @Override
    public void setOffset(double offset) {
        this.offset = offset;
    }

    @Override
    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public void setLeftEnabled(boolean enabled) {
        this.leftEnabled = enabled;
        if (this.leftEnabled) {
            this.rightEnabled = false;
        }
    }

    @Override
    public boolean isLeftEnabled() {
        return this.leftEnabled;
    }

    @Override
    public void setRightEnabled(boolean enabled) {
        this.rightEnabled = enabled;
        if (this.rightEnabled) {
            this.leftEnabled = false;
        }
    }

    @Override
    public boolean isRightEnabled() {
        return this.rightEnabled;
    }

    @Override
    public void setUpEnabled(boolean enabled) {
        this.upEnabled = enabled;
        if (this.upEnabled) {
            this.downEnabled = false;
        }
    }

    @Override
    public boolean isUpEnabled() {
        return this.upEnabled;
    }

    @Override
    public void setDownEnabled(boolean enabled) {
        this.downEnabled = enabled;
        if (this.downEnabled) {
            this.upEnabled = false;
        }
    }

    @Override
    public boolean isDownEnabled() {
        return this.downEnabled;
    }

    /**
     * Example: offset -3 gives -3 with down enabled, 0 with up enabled, and 0 when neither is on.
     */
    @Override
    public double getEffectiveOffset() {
        if (isDownEnabled() && this.offset < 0.0D)
            return this.offset;
        if (isUpEnabled() && this.offset > 0.0D) {
            return this.offset;
        }
        return 0.0D;
    }

    @Override
    public void setFrontEnabled(boolean enabled) {
        this.frontEnabled = enabled;
        if (this.frontEnabled) {
            this.backEnabled = false;
        }
    }

    @Override
    public void setBackEnabled(boolean enabled) {
        this.backEnabled = enabled;
        if (this.backEnabled) {
            this.frontEnabled = false;
        }
    }

    @Override
    public boolean isFrontEnabled() {
        return this.frontEnabled;
    }

    @Override
    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    @Override
    public boolean isBackEnabled() {
        return this.backEnabled;
    }

    @Override
    public boolean isHidden() {
        return this.hidden;
    }

    /**
     * Checks the raw offset, not the effective one: up with an offset of -2 makes this false even
     * though getEffectiveOffset returns 0. Left, mode and a zero offset do not block it.
     */
    boolean isMovable() {
        if (this.rightEnabled) return false;
        if (this.upEnabled || this.downEnabled) {
            if (this.offset != 0.0D) {
                return false;
            }
        }
        if (this.frontEnabled) return false;
        if (this.backEnabled) return false;
        return !this.hidden;
    }

    /** The pairs follow the font effects: front/back are small caps and all caps. */
    boolean isSmallCaps() {
        return this.frontEnabled;
    }

    boolean isAllCaps() {
        return this.backEnabled;
    }
}
