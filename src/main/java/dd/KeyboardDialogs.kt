package dd

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lantavel.R
import com.lantavel.adapter.LngAdapter

/**
 * Dialogs the keyboard draws over itself.
 */
object KeyboardDialogs {

    val dialogs get() = this

    /** The language list for the source or the target (which = LngAdapter's key). */
    fun createDialog(context: Context, which: String): Dialog {
        val dialog = Dialog(context)
        val view = LayoutInflater.from(context).inflate(R.layout.kb_dialog_lng, null)
        val list = view.findViewById<RecyclerView>(R.id.rvLng)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = LngAdapter(context, which)
        dialog.setContentView(view)
        return dialog
    }
}
