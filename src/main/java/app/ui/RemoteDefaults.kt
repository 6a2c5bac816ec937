/*
 * Provides in-app default values for remote configuration keys and one accessor for the
 * show_subs_screen key. The values mix Boolean, Int and String, hence the HashMap<String, out Any>
 * type.
 */
package app.ui

import android.content.Context
import ads.view.RemoteConfig

object RemoteDefaults {

    /**
     * Builds a new map on every call.
     */
    fun getDefaults(): HashMap<String, out Any> {
        // A HashMap keeps no insertion order, so the grouping below only aids reading.
        return hashMapOf(
            "app_updated" to false,

            "inters_enabled" to true, // интерстишл разрешен или нет
            "open_app_inters_enabled" to true,
            "banner_enabled" to true, // плашка разрешена или нет


            "tutorial_enabled" to true, // туториал включен или нет
            "change_next_button_location" to false,

            "tutor_buton_type" to "black",
            "no_ads_indexes" to "2",
            "tutorial_fullscreen_bg_color" to "#66D3F5",

            "translation_api_enabled" to true,

            "check_ipquality" to true,
            "check_ipquality" to true,
            "ask_admob_consent" to true,

            "main_inters_freq" to 5,
            "show_subs_screen" to "app_open",

            "app_id" to "YOUR_APP_ID",
            "inters_zone_id" to "YOUR_INTERS_ZONE_ID",
            "banner_zone_id" to "YOUR_BANNER_ZONE_ID",
            "open_ad_zone_id" to "YOUR_OPEN_AD_ZONE_ID",

            "notif_days" to 1,
            "notif_desc" to "\uD83D\uDD22Count objects by camera\uD83D\uDCF7",
            "notif_title" to "\uD83E\uDDEEDon't be tired\uD83E\uDD71",
            "notif_enabled" to false,

            )
    }

    @JvmStatic
    fun getSubsScreen(context: Context): String {
        // Reads show_subs_screen from the RemoteConfig instance for this context; its entry in
        // getDefaults is "app_open".
        return RemoteConfig.getInstance(context).getString("show_subs_screen")
    }
}
