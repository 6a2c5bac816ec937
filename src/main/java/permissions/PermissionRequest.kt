package permissions

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.gun0912.tedpermission.PermissionListener
import core.AppContextHolder

/**
 * Asks for runtime permissions the TedPermission way, from the application context: a screen of
 * its own (PermissionRequest.RequestActivity, registered in the manifest) asks, and the listener
 * hears granted, or the denied permissions (with the denied message shown).
 */
class PermissionRequest private constructor() {
    private var listener: PermissionListener? = null
    private var deniedMessage: CharSequence? = null
    private var permissions: Array<out String> = emptyArray()

    fun setPermissionListener(listener: PermissionListener) = apply { this.listener = listener }
    fun setDeniedMessage(message: CharSequence?) = apply { deniedMessage = message }
    fun setPermissions(vararg permissions: String) = apply { this.permissions = permissions }

    fun check() {
        val context = AppContextHolder.context
        val missing = permissions.filter {
            ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) {
            listener?.onPermissionGranted()
            return
        }
        pending = this
        context.startActivity(
            Intent(context, RequestActivity::class.java)
                .putExtra(EXTRA_PERMISSIONS, missing.toTypedArray())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }

    internal fun onResult(context: Context, denied: MutableList<String>) {
        if (denied.isEmpty()) {
            listener?.onPermissionGranted()
        } else {
            deniedMessage?.let { Toast.makeText(context, it, Toast.LENGTH_LONG).show() }
            listener?.onPermissionDenied(denied)
        }
    }

    class RequestActivity : Activity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            val perms = intent.getStringArrayExtra(EXTRA_PERMISSIONS) ?: emptyArray()
            if (savedInstanceState == null) requestPermissions(perms, 1)
        }

        override fun onRequestPermissionsResult(code: Int, perms: Array<out String>, results: IntArray) {
            super.onRequestPermissionsResult(code, perms, results)
            val denied = perms.filterIndexed { i, _ -> results.getOrNull(i) != PackageManager.PERMISSION_GRANTED }
            val request = pending
            pending = null
            finish()
            request?.onResult(applicationContext, denied.toMutableList())
        }
    }

    companion object {
        private const val EXTRA_PERMISSIONS = "permissions"
        private var pending: PermissionRequest? = null

        fun create() = PermissionRequest()
    }
}
