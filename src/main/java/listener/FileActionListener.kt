package listener

/** The history screen's file actions; the PDF list adapter takes them as ld.FileActionListener. */
interface FileActionListener : ld.FileActionListener
