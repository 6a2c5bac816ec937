package listeners;

/**
 * Callbacks of a PDF creation (ImageToPdfCreator): started on the main thread before the work, and
 * created once the file is written, with the output path.
 */
public interface ChunkUtil {
    void onPDFCreationStarted();

    void onPDFCreated(boolean success, String path);
}
