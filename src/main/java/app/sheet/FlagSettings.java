package app.sheet;

/**
 * Placement flags in three exclusive pairs (left/right, up/down, front/back), an offset along the
 * up/down direction, a hidden flag and a mode.
 */
interface FlagSettings {
    void setOffset(double offset);

    void setMode(int mode);

    void setLeftEnabled(boolean enabled);

    boolean isLeftEnabled();

    void setRightEnabled(boolean enabled);

    boolean isRightEnabled();

    void setUpEnabled(boolean enabled);

    boolean isUpEnabled();

    void setDownEnabled(boolean enabled);

    boolean isDownEnabled();

    double getEffectiveOffset();

    void setFrontEnabled(boolean enabled);

    void setBackEnabled(boolean enabled);

    boolean isFrontEnabled();

    void setHidden(boolean hidden);

    boolean isBackEnabled();

    boolean isHidden();
}
