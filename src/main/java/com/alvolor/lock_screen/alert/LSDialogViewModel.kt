/*
 * Holds the label for the lock-screen button, "disable" while isLockScreenOn is true and "enable"
 * otherwise. The LiveData does not watch the pref, so updateUI must be called after every change
 * to it.
 */
package com.alvolor.lock_screen.alert

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.alvolor.R
import prefs.ConnectionChecker

class LSDialogViewModel (private val app: Application) : AndroidViewModel(app) {

    private val pref = ConnectionChecker.PreferencesFactory[app.applicationContext]

    private val _btnText = MutableLiveData<String>(
        app.applicationContext.getString(
            if (pref.isLockScreenOn)
                R.string.tr_word_ls_disable
            else R.string.tr_word_ls_enable
        )
    )
    /**
     * Exposes the MutableLiveData itself, so anything holding this reference can also set the
     * value.
     */
    val btnText = _btnText


    fun updateUI() {
        val isOn = pref.isLockScreenOn
        _btnText.value = app.applicationContext.getString(
            if (isOn)
                R.string.tr_word_ls_disable
            else R.string.tr_word_ls_enable
        )
    }
}
