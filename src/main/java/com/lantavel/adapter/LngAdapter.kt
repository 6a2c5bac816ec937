/*
 * Lists every LanguageOption as a checkbox row and saves the chosen position in AppPreferences as
 * either the source or the target index, depending on which. Each bind derives the checked state
 * from the stored index. A user press writes the new index and rebinds all rows, so only one row
 * stays checked.
 */
package com.lantavel.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lantavel.databinding.KbItemLngBinding
import preferences.AppPreferences
import languages.LanguageOption as Language

class LngAdapter(private val context: Context, private val which: String) :
    RecyclerView.Adapter<LngAdapter.ViewHolder>() {

    /**
     * Positions index straight into this enum array, so stored indices point at different
     * languages if the enum order changes.
     */
    private val list = Language.values()
    private val pref = AppPreferences.getInstance(context)

    companion object {
        private val SRC = "src"
        private val TARGET = "target"
        fun getSrcKey() = SRC
        fun getTargetKey() = TARGET
    }

    override fun getItemCount(): Int {
        return list.size;
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(list[position])

        holder.binding.lngBox.isChecked =
            if (isSrc()) {
                pref.srcIndex == position
            } else {
                pref.targetIndex == position
            }

        // isPressed filters out programmatic changes, such as the isChecked assignment above,
        // which runs while a recycled view's old listener is still attached.
        holder.binding.lngBox.setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed) {
                if (isSrc()) {
                    pref.srcIndex = position
                } else {
                    pref.targetIndex = position
                }
                // A full refresh rebinds every row, so the previously checked box is cleared.
                notifyDataSetChanged()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = KbItemLngBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    class ViewHolder(val binding: KbItemLngBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(lng: Language) {
            binding.language = lng
            binding.executePendingBindings()
        }
    }

    /**
     * Any value of which other than "src", "target" included, selects the target index.
     */
    fun isSrc() = which == SRC
}
