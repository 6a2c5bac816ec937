package filemanager

/** What a PDF copied to the cache is for; CacheFileCopier names the copy after it. */
enum class FileActionType {
    REMOVE, SPLIT
}
