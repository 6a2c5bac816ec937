package app.sheet;

/**
 * Where a metafile is written: the stream that receives its records once it is closed.
 */
class MetafileOptions {

    final ReadSource output;

    MetafileOptions(ReadSource output) {
        this.output = output;
    }
}
