/*
 * A serializable sealed hierarchy of tutorial pages; TutParams holds a page's resource ids, layout
 * type and video flag, defaulting to 0, DEFAULT and false.
 */
package com.github.lanvotor.tutorial

import androidx.annotation.StringRes
import com.github.lanvotor.tutorial.TutorialBaseAdapter.ItemType
import java.io.Serializable

sealed class Tutorial : Serializable {

    /**
     * parameters of one tutorial page
     */
    data class TutParams(
        val media: Int = 0,
        val text: Int = 0,
        @StringRes
        val title: Int = 0,
        val itemType: ItemType = ItemType.DEFAULT,
        val isVideo: Boolean = false
    ): Tutorial()
}
