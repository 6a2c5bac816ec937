/*
 * Writes a package part by opening a text writer on its path in the zip output, having the
 * subclass fill it through writeBody, then closing it.
 */
package app.sheet;

import app.sheet.ZipOutput;

abstract class AbstractDocumentPart extends PackagePart {

    @Override
    void write(ZipOutput out) throws Exception {
        TextWriter writer = StreamFactory.createWriter(path, out, true);
        writeBody(writer);
        writer.close();
    }

    abstract void writeBody(TextWriter writer) throws Exception;

    @Override
    boolean isReady() {
        return false;
    }

} // END: AbstractDocumentPart
