/*
 * Exit dialog that supplies BaseExitDialog with its own view binding and styles the buttons.
 * onCreateView inflates the binding, and the getters hand the base class the exit and cancel
 * buttons and the nativeLarge container. onViewCreated fills in the app icon and the styled app
 * name. The two design overrides differ only in the solid background flags and the cancel text
 * colour, and both pass through configureButtons. The binding is non-null only from onCreateView
 * until onDestroyView, so every method that touches it must run inside that window.
 */
package com.cybetia

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import app.files.AppUtils
import com.github.lanvotor.exit.BaseExitDialog
import com.leo.R
import com.leo.databinding.LeoDialogExitBinding
import design.DialogStyling

class ExitDialog : BaseExitDialog() {

    /**
     * Backing field set in onCreateView and cleared in onDestroyView.
     */
    private var _binding: LeoDialogExitBinding? = null
    /**
     * Throws NullPointerException if read outside the onCreateView to onDestroyView window.
     */
    private val binding get() = _binding!!

    override fun designDefault(bgColor: Int) {
        configureButtons(
            leoOutStrokeBtn = DialogStyling.outlineBackground(requireContext(), R.drawable.l_btn_exit_bg, bgColor, withStroke = true),
            leoOutColorBtn = ContextCompat.getColor(requireContext(), bgColor),
            leoSolidStrokeBtn = DialogStyling.solidBackground(requireContext(), R.drawable.l_btn_exit_bg, bgColor, true, false),
            leoSolidColorBtn = R.color.white // Text color for solid
        )
    }

    /**
     * Same outline styling as designDefault; the solid background gets the flags false, true
     * instead of true, false.
     */
    override fun designWithNative(bgColor: Int) {
        configureButtons(
            leoOutStrokeBtn = DialogStyling.outlineBackground(requireContext(), R.drawable.l_btn_exit_bg, bgColor, withStroke = true),
            leoOutColorBtn = ContextCompat.getColor(requireContext(), bgColor),
            leoSolidStrokeBtn = DialogStyling.solidBackground(requireContext(), R.drawable.l_btn_exit_bg, bgColor, false, true),
            leoSolidColorBtn = configure!!.color // Text color for solid
        )
    }

    /**
     * Exit gets the outline drawable with an already resolved colour int. Cancel gets the solid
     * drawable, and leoSolidColorBtn must be a resource ID because it is resolved here with
     * ContextCompat.getColor.
     */
    private fun configureButtons(
        leoOutStrokeBtn: Drawable,
        leoOutColorBtn: Int,
        leoSolidStrokeBtn: Drawable,
        leoSolidColorBtn: Int
    ) {
        binding.btnExit.background = leoOutStrokeBtn
        binding.btnExit.setTextColor(leoOutColorBtn)
        binding.btnCancel.background = leoSolidStrokeBtn
        binding.btnCancel.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                leoSolidColorBtn
            )
        )
    }

    override fun getBtnCancel(): TextView = binding.btnCancel

    override fun getBtnExit(): TextView = binding.btnExit

    override fun getNativeLarge(): LinearLayout = binding.nativeLarge

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = LeoDialogExitBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view reference so the fragment does not hold the destroyed view hierarchy.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        leoConfigureDesign()
    }

    private fun leoConfigureDesign() {
        // Returns without styling if the view is already gone.
        val context = view?.context ?: return
        val icon = AppUtils.getAppIcon(context)
        val title = DialogStyling.styledTitle(context, AppUtils.getAppName(context))
        binding.imgIcon.setImageDrawable(icon)
        binding.dialogTitle.text = title
    }

    class DefaultConfigure : BaseExitDialog.ExitConfiguration()

    class Builder(activity: FragmentActivity) :
        BaseExitDialog.Builder<Builder>(activity) {
        fun show() {
            // Each call builds a new dialog instance.
            showExit(ExitDialog())
        }
    }
}
