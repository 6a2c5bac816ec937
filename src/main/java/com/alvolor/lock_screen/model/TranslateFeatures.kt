package com.alvolor.lock_screen.model

import java.io.Serializable

/**
 * What TranslateActivity starts with. The ids are the home screen's feature ids
 * (HomeFragment.redirect), so a notification button can hand its feature to MainActivity.
 */
enum class TranslateFeatures(val id: Int) : Serializable {
    TEXT(8376),
    VOICE(8375),
    CAMERA(8374),
    BUBBLE(8372)
}
