package picker

import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import com.alvolor.R
import languages.LanguageOption
import preferences.AppPreferences

/**
 * Binds a source and a target spinner to the saved language indices; the swap view exchanges them.
 */
object LanguagePickerHelper {

    fun setupLanguagePickers(input: Spinner, output: Spinner, swap: View) {
        val context = input.context
        val pref = AppPreferences.getInstance(context)
        val names = LanguageOption.values().map { context.getString(it.nameRes) }
        input.adapter = ArrayAdapter(context, R.layout.tr_spinner_item, names)
        output.adapter = ArrayAdapter(context, R.layout.tr_spinner_item, names)
        input.setSelection(pref.srcIndex)
        output.setSelection(pref.targetIndex)
        input.onItemSelectedListener = listener { pref.srcIndex = it }
        output.onItemSelectedListener = listener { pref.targetIndex = it }
        swap.setOnClickListener {
            val src = pref.srcIndex
            val target = pref.targetIndex
            pref.srcIndex = target
            pref.targetIndex = src
            input.setSelection(target)
            output.setSelection(src)
        }
    }

    private fun listener(save: (Int) -> Unit) = object : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) = save(position)
        override fun onNothingSelected(parent: AdapterView<*>?) {}
    }
}
