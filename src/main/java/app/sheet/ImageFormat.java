package app.sheet;

class ImageFormat {
}
