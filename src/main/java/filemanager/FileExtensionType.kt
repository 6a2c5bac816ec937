package filemanager

/**
 * File types the file manager tells apart by the end of the name.
 */
enum class FileExtensionType(val extension: String) {
    PDF(".pdf"),
    DOC(".doc"),
    DOCX(".docx"),
    XLS(".xls"),
    XLSX(".xlsx"),
    PPT(".ppt"),
    PPTX(".pptx"),
    TXT(".txt"),
    RTF(".rtf"),
    ZIP(".zip"),
    RAR(".rar"),
    MP3(".mp3"),
    JPG(".jpg"),
    JPEG(".jpeg"),
    PNG(".png")
}
