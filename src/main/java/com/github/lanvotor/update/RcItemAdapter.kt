/*
 * Shows each entry of a mutable map as a row with a switch, a number field or a text field, chosen
 * by the value's type. User edits are written straight back into that map, which the caller then
 * reads through hm. Keys are sorted once at construction, so entries added to the map afterward
 * get no row. Each bind hides the unused widgets, resets them, attaches listeners and then fills
 * in the real value. The listeners write only for user-driven changes, so that last fill does not
 * write back.
 */
package com.github.lanvotor.update

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.github.lanvotor.R

class RcItemAdapter(val hm: HashMap<String, Any>) : RecyclerView.Adapter<RcItemAdapter.ViewHolder>() {
    // String values containing 3 or 4 dashes are sorted to the end
    val list = hm.keys.toList().sortedWith { first, second ->
        var fs = first
        var ss = second
        // Dashes are counted as the length minus the length with dashes removed. For example, key
        // b holding "a-b-c-d" has 7 - 4 = 3 dashes, so it is compared as "zzz b" and sorts after a
        // key c holding "hello".
        hm[fs]?.let { if (it is String && (it.length - it.replace("-", "").length in 3..4)) fs = "zzz $fs" }
        hm[ss]?.let { if (it is String && (it.length - it.replace("-", "").length in 3..4)) ss = "zzz $ss" }
        compareValues(fs, ss)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Rows are not reused, so the text watchers added in bind, which stack rather than replace
        // each other, each stay tied to one key.
        holder.setIsRecyclable(false)
        val item = list[position]
        holder.bind(item, hm)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.debug_rc_item, parent, false)
    )

    override fun getItemCount() = list.size

    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val txt = itemView.findViewById<TextView>(R.id.name)
        val typeBoolean = itemView.findViewById<SwitchCompat>(R.id.typeBoolean)
        val typeNumeric = itemView.findViewById<EditText>(R.id.typeNumeric)
        val typeString = itemView.findViewById<EditText>(R.id.typeString)

        fun bind(key: String, hm: HashMap<String, Any>) {
            val e = hm[key]
            txt.text = key

            // A value of none of these types, or null, leaves only the name visible.
            val isBoolean = e is Boolean
            typeBoolean.visibility = if (isBoolean) View.VISIBLE else View.GONE
            val isNumber = e is Number
            typeNumeric.visibility = if (isNumber) View.VISIBLE else View.GONE
            val isString = e is String
            typeString.visibility = if (isString) View.VISIBLE else View.GONE

            typeBoolean.isChecked = false
            typeNumeric.setText("0")
            typeString.setText("")

            // isPressed is false for the programmatic isChecked set below, so only a user tap
            // writes a Boolean.
            typeBoolean.setOnCheckedChangeListener { buttonView, isChecked ->
                if (buttonView.isPressed) hm[key] = isChecked
            }
            typeNumeric.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

                override fun afterTextChanged(p0: Editable?) {
                    if (typeNumeric.hasFocus())
                    // Empty text counts as 0. The result takes the original value's type, with Int
                    // for any other Number. Text that fails to parse, such as "-", is not written.
                    hm[key] = (p0?.toString()?.takeIf { it.isNotEmpty() } ?: "0").let { s ->
                        when (e) {
                            is Long -> s.toLongOrNull()
                            is Double -> s.toDoubleOrNull()
                            is Float -> s.toFloatOrNull()
                            else -> s.toIntOrNull()
                        }
                    } ?: return
                }
            })
            typeString.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

                override fun afterTextChanged(p0: Editable?) {
                    // The focus check keeps the setText in bind from writing back; any focused
                    // edit stores the text, including empty text.
                    if (typeString.hasFocus())
                    hm[key] = p0?.toString() ?: ""
                }
            })

            when {
                isBoolean -> typeBoolean.isChecked = e as Boolean
                isNumber -> typeNumeric.setText((e as Number).toString())
                isString -> typeString.setText(e as CharSequence)
            }
        }
    }

    /**
     * Returns the same map instance, so later edits still show through this read-only view.
     */
    fun getMapView(): Map<String, Any> = hm
}
