/*
 * Requests and checks runtime permissions for media, storage and notifications, choosing the
 * permission set from SDK flags computed once. requestMedia builds a list and hands it to
 * requestPermissions, which runs the Runnable only when the permissions are granted and only logs
 * a denial. requestAllGranted runs the same flow but reports the outcome as a Boolean.
 * requestNotificationPermission asks the system only on Android 13 and later, and below that
 * always reports true. The has* methods check without prompting and return false for a null
 * context.
 */
package app.files

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import androidx.annotation.ChecksSdkIntAtLeast
import androidx.core.content.ContextCompat
import com.gun0912.tedpermission.PermissionListener
import com.utils.R
import permissions.PermissionRequest

/**
 * 权限相关
 */
object PermissionUtils {
    /**
     * Q is Android 10; the flag is evaluated once, when the object is first initialised.
     */
    @ChecksSdkIntAtLeast(api = Build.VERSION_CODES.Q)
    private val qOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

    @ChecksSdkIntAtLeast(api = Build.VERSION_CODES.TIRAMISU)
    private val tiramisuOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU

    /**
     * mediaType is matched ignoring case; on Android 13+ any other string adds nothing, so the
     * list stays empty and runnable runs at once with no prompt.
     */
    @JvmStatic
    fun requestMedia(context: Context?, runnable: Runnable?, mediaType: String = "all", isWrite: Boolean = false) {
        if (context == null) {
            return
        }
        var perms: MutableList<String> = ArrayList()
        if (mediaType.equals("image", true)) {
            perms.add(android.Manifest.permission.READ_MEDIA_IMAGES)
        }
        if (mediaType.equals("audio", true)) {
            perms.add(android.Manifest.permission.READ_MEDIA_AUDIO)
        }
        if (mediaType.equals("video", true)) {
            perms.add(android.Manifest.permission.READ_MEDIA_VIDEO)
        }
        if (mediaType.equals("all", true)) {
            perms.add(android.Manifest.permission.READ_MEDIA_IMAGES)
            perms.add(android.Manifest.permission.READ_MEDIA_AUDIO)
            perms.add(android.Manifest.permission.READ_MEDIA_VIDEO)
        }
        // Below Android 13 the media permissions are replaced by the storage permission
        if (!tiramisuOrLater) {
            // The list is replaced, not extended, so below 13 mediaType has no effect: "image" and
            // "all" both ask only for READ_EXTERNAL_STORAGE.
            perms = arrayListOf(android.Manifest.permission.READ_EXTERNAL_STORAGE)
        }
        // Write is added only below Q; e.g. API 28 with isWrite requests both storage permissions.
        if (isWrite && !qOrLater && !tiramisuOrLater) {
            perms.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
        if (perms.isEmpty()) {
            runnable?.run()
        } else {
            requestPermissions(context, runnable, *perms.toTypedArray())
        }
    }

    /**
     * 请求权限
     */
    @JvmStatic
    fun requestPermissions(context: Context?, runnable: Runnable?, vararg permissions: String) {
        if (context == null) {
            return
        }
        // runnable runs only from onPermissionGranted, so after a denial it is never called.
        PermissionRequest.create().setPermissionListener(object : PermissionListener {
            override fun onPermissionGranted() {
                runnable?.run()
            }

            override fun onPermissionDenied(deniedPermissions: MutableList<String>?) {
                Log.e("PermissionUtils_", "onPermissionDenied: ${deniedPermissions}")
            }
        }).setDeniedMessage(context.getString(R.string.utils_permission_not_granted)).setPermissions(*permissions).check()
    }

    /**
     * Null context returns before allGranted is ever called; otherwise it gets true from
     * onPermissionGranted and false from onPermissionDenied.
     */
    @JvmStatic
    fun requestAllGranted(context: Context?, permissions: Array<String>, allGranted:(Boolean)->Unit) {
        if (context == null) {
            return
        }
        PermissionRequest.create().setPermissionListener(object : PermissionListener {
            override fun onPermissionGranted() {
                allGranted.invoke(true)
            }

            override fun onPermissionDenied(deniedPermissions: MutableList<String>?) {
                allGranted.invoke(false)
            }
        }).setDeniedMessage(context.getString(R.string.utils_permission_not_granted)).setPermissions(*permissions).check()
    }

    /**
     * 请求通知权限
     */
    @JvmStatic
    fun requestNotificationPermission(context: Context?, permissionCallBack:(Boolean)->Unit) {
        if (hasNotificationPermission(context)) {
            permissionCallBack.invoke(true)
        } else if (tiramisuOrLater) {
            requestAllGranted(context, arrayOf(Manifest.permission.POST_NOTIFICATIONS), permissionCallBack)
        } else {
            // Below 13 this branch also catches a null context, which still reports true.
            permissionCallBack.invoke(true)
        }
    }

    /**
     * Follows the SDK split of requestMedia: Android 10 to 12 need only READ_EXTERNAL_STORAGE,
     * while 9 and below also need WRITE_EXTERNAL_STORAGE whatever mediaType is.
     */
    @JvmStatic
    fun hasMediaPermission(context: Context?, mediaType: String): Boolean {
        if (context == null) {
            return false
        }
        return if (tiramisuOrLater) {
            // Matched ignoring case, like requestMedia; any other string, "all"
            // included, needs all three.
            val perms = when (mediaType.lowercase()) {
                "image" -> arrayOf(android.Manifest.permission.READ_MEDIA_IMAGES)
                "audio" -> arrayOf(android.Manifest.permission.READ_MEDIA_AUDIO)
                "video" -> arrayOf(android.Manifest.permission.READ_MEDIA_VIDEO)
                else -> {
                    arrayOf(
                        android.Manifest.permission.READ_MEDIA_IMAGES,
                        android.Manifest.permission.READ_MEDIA_AUDIO,
                        android.Manifest.permission.READ_MEDIA_VIDEO
                    )
                }
            }
            // Every permission must be granted; e.g. "all" with only images granted returns false.
            perms.all { perm ->
                ContextCompat.checkSelfPermission(context, perm) == PackageManager.PERMISSION_GRANTED
            }
        } else if (qOrLater) {
            ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
        } else {
            ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
        }
    }

    @JvmStatic
    fun hasNotificationPermission(context: Context?): Boolean {
        if (context == null) return false
        return if (tiramisuOrLater) ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.POST_NOTIFICATIONS
        ) == PackageManager.PERMISSION_GRANTED
        else true
    }

    /**
     * 是否 13 及以上版本
     */
    @JvmStatic
    fun isTiramisuOrLater() = tiramisuOrLater
}
