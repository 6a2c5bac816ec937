/*
 * Screen that lets the user open the system input method settings and the input method picker,
 * with optional top and bottom content supplied by a serialized KeyboardConfig. start builds the
 * launch intent only when AdSettings.isEnabled passes. onCreate reads the config back from the
 * intent, inflates the binding and hands the activity to the layout as act. updateUI re-reads the
 * keyboard state from KeyboardChecker on every resume and focus change, since both settings steps
 * happen outside this activity. It then pushes the results into the button states and the two
 * LiveData fields.
 */
package com.lantavel.activity.home

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import inputmethod.KeyboardChecker
import com.lantavel.R
import com.lantavel.databinding.ActivityKeyboardBinding
import util.AdSettings
import keyboardconfig.KeyboardConfig

class KeyboardActivity : AppCompatActivity() {
    companion object {
        @JvmStatic
        fun start(context: Context?, config: KeyboardConfig?) {
            // When this check fails nothing is launched; with a null context the safe call below
            // also skips startActivity.
            if (!AdSettings.isEnabled(context)) return
            val intent = Intent(context, KeyboardActivity::class.java)
            // This key must match the one read back in onCreate.
            intent.putExtra("configure", config)
            context?.startActivity(intent)
        }
    }

    private lateinit var binding: ActivityKeyboardBinding

    private var configure: KeyboardConfig? = null

    private fun updateUI() {
        val isKbEnabled = KeyboardChecker.isKeyboardEnabled(this)
        val isKeyboardDefault = KeyboardChecker.isDefaultKeyboard(this)
        // Each button is disabled once its step is done: an enabled keyboard disables
        // btnPermission, and being the default disables btnPicker.
        binding.btnPermission.isEnabled = !isKbEnabled
        binding.btnPicker.isEnabled = !isKeyboardDefault

        _isKeyboardDefault.value = isKeyboardDefault
        _keyboardEnabled.value = isKbEnabled
    }

    fun enablePermission() {
        val intent = Intent(Settings.ACTION_INPUT_METHOD_SETTINGS)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }

    /**
     * These fields are declared below updateUI but initialized when the activity is constructed,
     * so they exist before the first onResume writes to them.
     */
    private val _keyboardEnabled = MutableLiveData<Boolean>()
    val keyboardEnabled: MutableLiveData<Boolean> get() = _keyboardEnabled

    private val _isKeyboardDefault = MutableLiveData<Boolean>()
    val isKeyboardDefault: MutableLiveData<Boolean> get() = _isKeyboardDefault

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = intent
        if (intent != null) {
            // API 33 and up use the typed lookup; older versions cast, which yields null if the
            // extra is absent or of another type.
            configure = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getSerializableExtra("configure", KeyboardConfig::class.java)
            } else {
                @Suppress("DEPRECATION")
                intent.getSerializableExtra("configure") as? KeyboardConfig
            }
        }
        binding = ActivityKeyboardBinding.inflate(layoutInflater).also { setContentView(it.root) }
        // A lifecycle owner is needed for the layout to observe the LiveData fields.
        binding.lifecycleOwner = this
        binding.act = this
        configure?.loadTop(this, binding.top)
        configure?.loadBottom(this, binding.bottom)
        // The containers stay hidden unless the config's load calls added children, which also
        // covers a null config.
        binding.top.visibility = if (binding.top.childCount > 0) View.VISIBLE else View.GONE
        binding.bottom.visibility = if (binding.bottom.childCount > 0) View.VISIBLE else View.GONE

        // For example, button text "Select keyboard" and app name "Demo" give Select keyboard:
        // "Demo".
        binding.kbPickerBtnText.text =
            getString(R.string.kb_picker_btn_text) + ": \"" + getString(R.string.app_name) + "\""
        binding.kbEnableBtnText.text =
            getString(R.string.kb_enable_btn_text) + ": \"" + getString(R.string.app_name) + "\""
    }

    override fun onResume() {
        super.onResume()
        updateUI()
    }

    /**
     * Refreshing on focus changes as well covers returns, such as the picker dialog closing, that
     * may not pass through onResume.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        updateUI()
    }

    fun showPicker() {
        // With the nullable cast, a missing service skips the picker silently.
        val inputMethodManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager?
        inputMethodManager?.showInputMethodPicker()
    }
}
