package app.sheet;

/**
 * An entry of the drawing group's picture list (PictureList): a picture itself (PictureData), or
 * an entry that stands for one (PictureEntry). RecordWriter writes the picture of each.
 */
interface Entry {

    boolean isPicture();
}
