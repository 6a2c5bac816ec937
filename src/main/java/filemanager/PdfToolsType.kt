package filemanager

/** The four tiles of the PDF tools menu. */
enum class PdfToolsType {
    PDF_TO_IMAGE, IMAGE_TO_PDF, MERGE_PDF, SPLIT_PDF
}
