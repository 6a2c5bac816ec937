package filemanager

/**
 * The file manager's sort orders (menu bottom_home_app_bar).
 */
enum class SortFileEnum {
    A_TO_Z, Z_TO_A, NEWEST, OLDEST, SMALLEST, LARGEST
}
