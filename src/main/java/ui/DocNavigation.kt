/*
 * Navigates the activity's nav host to a destination id with a slide animation on entering and
 * exiting. It can also pass a document path argument. findNavController throws if the activity has
 * no nav host with that id.
 */
package ui

import android.app.Activity
import android.os.Bundle
import androidx.navigation.NavOptions
import androidx.navigation.Navigation
import com.fenrenia.R

class DocNavigation {

    companion object {
        fun navigateTo(activity: Activity, id: Int) {
            navigateWithPath(activity, id, null)
        }

        fun navigateWithPath(activity: Activity, id: Int, docPath: String?) {
            val builder = NavOptions.Builder()
            val arguments = Bundle()
            // A null path sends an empty bundle, so the destination must handle a missing
            // "doc_file_path".
            if (docPath != null) {
                arguments.putString("doc_file_path", docPath)
            }
            builder.setEnterAnim(R.anim.utils_nav_anim_in)
                .setExitAnim(R.anim.utils_nav_anim_out)

            Navigation.findNavController(activity, R.id.nav_host_fragment_content_doc_scanner)
                .navigate(id, arguments, builder.build())

        }
    }
}
