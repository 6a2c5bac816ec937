/*
 * Base for data-bound fragments: the view that Fragment inflates from layoutId is bound in
 * onViewCreated and released in onDestroyView, so binding can only be used between those two
 * calls. Navigation is forwarded to the host activity when that activity is an
 * EmojiSoundsActivity.
 */
package com.valvimex.ui

import android.os.Bundle
import android.view.View
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.navigation.NavDirections
import com.valvimex.EmojiSoundsActivity

abstract class BaseFragment<T : ViewDataBinding>(@LayoutRes layoutId: Int) : Fragment(layoutId) {

    private var _binding: T? = null
    /**
     * Throws NullPointerException if read before onViewCreated or after onDestroyView.
     */
    val binding: T get() = _binding!!
    protected val emojiSoundsActivity: EmojiSoundsActivity?
        get() {
            return if (activity is EmojiSoundsActivity) {
                activity as EmojiSoundsActivity
            } else {
                null
            }
        }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the old view hierarchy be collected while the fragment object
        // stays alive, for example on the back stack.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        _binding = DataBindingUtil.bind<T>(view)!!
    }

    fun navigate(@IdRes destinationId: Int, direction: NavDirections) {
        // Does nothing when the host is some other activity.
        emojiSoundsActivity?.navigate(destinationId, direction)
    }

}
