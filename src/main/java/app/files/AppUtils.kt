/*
 * Static helpers, callable from Java through JvmStatic, that read the app's own package data and
 * check other installed packages. launchOrOpenStore ties them together: it checks installation
 * with isPackageInstalled and tags the launch intent with addCustomExtras, so isCustomIntent later
 * recognises it. If the package is not installed, it opens the store's web page instead.
 */
package app.files

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri

object AppUtils {
    @JvmStatic
    fun getAppIcon(context: Context): Drawable {
        val drawable = context.packageManager
            .getApplicationIcon(context.applicationInfo)
        return drawable
    }

    @JvmStatic
    fun getAppName(context: Context): String? {
        val applicationInfo = context.applicationInfo
        val stringId = applicationInfo.labelRes
        // A labelRes of 0 means the label has no string resource, so the raw nonLocalizedLabel is
        // used; both branches strip every '#'.
        return if (stringId == 0) applicationInfo.nonLocalizedLabel.toString()
            .replace("#", "") else context.getString(
            stringId
        ).replace("#", "")
    }

    @JvmStatic
    fun isPackageInstalled(context: Context, packageName: String): Boolean {
        var installed = false
        // getPackageInfo throws when the package is absent, and the catch turns that into false.
        try {
            context.packageManager?.getPackageInfo(packageName, 0)
            installed = true
        } catch (e: Exception) {
            installed = false
        }
        return installed
    }


    /**
     * Return true if this is an intent created by us.
     */
    @JvmStatic
    fun isCustomIntent(intent: Intent?): Boolean {
        // Both checks are needed: the extra must exist and its value must be true.
        return intent != null && intent.hasExtra("b_custom_intent") && intent.getBooleanExtra(
            "b_custom_intent", false
        )
    }

    @JvmStatic
    fun addCustomExtras(intent: Intent?) {
        intent?.putExtra("b_custom_intent", true)
        intent?.putExtra("b_open_module_intent", false)
        intent?.putExtra("b_module_int", -1)
    }

    @JvmStatic
    fun launchOrOpenStore(context: Context, packageName: String) {
        if (AppUtils.isPackageInstalled(context, packageName)) {
            val intent = context.packageManager?.getLaunchIntentForPackage(packageName)
            addCustomExtras(intent)
            if (intent != null) {
                context.startActivity(intent)
            }
        } else {
            val uri = Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            // The store intent is started only if some activity can handle it.
            if (intent.resolveActivity(context.packageManager) != null) {
                context.startActivity(intent)
            }
        }
    }
}
