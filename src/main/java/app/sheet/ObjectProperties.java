package app.sheet;

/**
 * The properties of a form control that every control kind writes: colours, border, pointer,
 * picture, caption and size. changed holds a bit per property id that was given a value.
 */
class ObjectProperties {
    int foreColor;
    int backColor;
    int borderColor;
    byte borderStyle;
    byte specialEffect;
    int variousPropertyBits;
    String caption;
    int accelerator;
    int picturePosition;
    byte pictureAlignment;
    byte pictureSizeMode;
    byte mousePointer;
    byte[] picture;
    byte[] mouseIcon;
    byte paragraphAlign;
    int width;
    int height;
    long changed;

    boolean isPropertySet(int property) {
        return property >= 0 && property < 64 && (this.changed & (1L << property)) != 0;
    }
}
