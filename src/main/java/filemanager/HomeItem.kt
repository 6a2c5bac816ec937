package filemanager

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.zentavex.pdfdocscanner.R

/**
 * The home screen's tiles, in the order they are shown.
 */
enum class HomeItem(@DrawableRes val iconRes: Int, @StringRes val titleRes: Int) {
    CHAT_TRANSLATION(R.drawable.home_chat_translation, R.string.home_chat_translation),
    KEYBOARD_TRANSLATIONS(R.drawable.home_keyboard_translation, R.string.home_keyboard_translation),
    TRANSLATE(R.drawable.home_translate, R.string.home_translate),
    VALVIMEX(R.drawable.home_emoji_sounds, R.string.home_emoji_sounds),
    DOC_SCANNER(R.drawable.home_doc_scanner, R.string.home_doc_scanner),
    PDF_TOOLS(R.drawable.home_pdf_tools, R.string.home_pdf_tools),
    /** The office reader's document types (DocumentsFragment, the nav graph's documentsFragment). */
    DOCUMENTS(R.drawable.ic_copy_document, R.string.documents),
    /** The office reader's home (DocReaderMainActivity). */
    OFFICE_READER(R.drawable.ic_all_doc, R.string.home_office_reader)
}

/** HomeFragment matches the tapped HomeItem against these names. */
typealias ControlInfo = HomeItem
