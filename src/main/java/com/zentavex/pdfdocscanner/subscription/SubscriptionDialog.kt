/*
 * Paywall dialog: on view creation it fills two fixed adapters and loads offerings, keeping the
 * first available package and showing its price and period. Continue buys that package's product
 * and Restore restores "premium" through Drawing; both report success with a toast, turn ads off
 * in RemoteConfig and close, or else toast the error. Closing through dismissAllowingStateLoss
 * notifies the ClosedListener, and lifecycle steps and clicks are logged to analytics. Strings and
 * the theme come from the imported R, the layout from this package's R.
 */
package com.zentavex.pdfdocscanner.subscription

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import analytics.getAnalytics
import com.zentavex.pdfdocscanner.databinding.FragmentSubscriptionBinding
import com.mivatia.allofficefilereader.R
import com.revenuecat.purchases.Offering
import com.revenuecat.purchases.Package
import com.revenuecat.purchases.PackageType
import ads.view.RemoteConfig
import billing.Drawing
import core.AppContextHolder
import util.AdSettings

class SubscriptionDialog : DialogFragment(com.zentavex.pdfdocscanner.R.layout.fragment_subscription) {
    private lateinit var binding: FragmentSubscriptionBinding
    /**
     * Null until offerings load with at least one package; until then purchase shows an error
     * instead of buying.
     */
    private var curPackage: Package? = null
    private var listener: ClosedListener? = null
    /**
     * Set only by show2 and handed to Drawing.purchase.
     */
    private var prineRelTag: String? = null

    companion object {
        /** The paywall from app start, exit and the toolbar: listener hears when it closes. */
        @JvmStatic
        fun show(activity: FragmentActivity?, prineRelTag: String, listener: ClosedListener?) =
            show2(activity, prineRelTag, listener)

        /**
         * Returns without showing when AdSettings rejects the activity, so the !! below runs only
         * after that check; dialog.tag is still null here, so the dialog is added without a tag.
         */
        fun show2(activity: FragmentActivity?, prineRelTag: String, listener: ClosedListener? = null) {
            if (!AdSettings.isActivityValid(activity)) return

            val dialog = SubscriptionDialog()
            dialog.prineRelTag = prineRelTag
            dialog.setSubscriptionDialogListener(listener)
            dialog.show(activity!!.supportFragmentManager, dialog.tag)
        }
    }

    private fun getTitle(p: Package): String {
        // Types outside the listed ones map to an empty string, so the period then reads just "/
        // ".
        return when (p.packageType) {
            PackageType.UNKNOWN -> getString(R.string.utils_unknown)
            PackageType.LIFETIME -> getString(R.string.utils_lifetime)
            PackageType.ANNUAL -> getString(R.string.utils_annual)
            PackageType.SIX_MONTH -> getString(R.string.utils_six_month)
            PackageType.THREE_MONTH -> getString(R.string.utils_three_month)
            PackageType.TWO_MONTH -> getString(R.string.utils_two_month)
            PackageType.MONTHLY -> getString(R.string.utils_monthly)
            PackageType.WEEKLY -> getString(R.string.utils_weekly)
            else -> ""
        }
    }

    private fun purchase() {
        getAnalytics(AppContextHolder.instance).logEvent("subs_continue_click", null)
        // showError returns Unit, so this elvis shows a generic error and leaves before any
        // purchase when no product is loaded.
        val product = curPackage?.product ?: return showError(getString(R.string.utils_error))

        Drawing.purchase(activity, product, object : Drawing.PurchaseListener {
            override fun success() {
                // Skipped when the fragment has lost its activity by the time the callback
                // arrives: then there is no toast, no ads change and no dismiss.
                activity?.let { act ->
                    Toast.makeText(act, R.string.utils_success, Toast.LENGTH_SHORT).show()
                    RemoteConfig.getInstance((requireContext())).setAdsEnabled(false)
                    dismissAllowingStateLoss()
                }
            }
            override fun error(s: String?) = showError(s)
        }, prineRelTag)
    }

    private fun restore() {
        getAnalytics(AppContextHolder.instance).logEvent("subs_restore_click", null)
        // Restore uses the fixed "premium" identifier and the same success and error handling as
        // purchase.
        Drawing.restore(activity, "premium", object : Drawing.PurchaseListener {
            override fun success() {
                activity?.let { act ->
                    Toast.makeText(act, R.string.utils_success, Toast.LENGTH_SHORT).show()
                    RemoteConfig.getInstance((requireContext())).setAdsEnabled(false)
                    dismissAllowingStateLoss()
                }
            }
            override fun error(s: String?) = showError(s)
        })
    }

    private fun showError(s: String?) {
        activity?.let { Toast.makeText(it, s, Toast.LENGTH_SHORT).show() }
    }

    private fun setSubscriptionDialogListener(listener: ClosedListener?) {
        this.listener = listener
    }

    /**
     * The close button and purchase or restore success all pass here, so the listener hears of the
     * close after dismissal; other dismissals such as back press reach only onDismiss, which logs
     * without calling the listener.
     */
    override fun dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss()
        listener?.onClosed()
    }

    override fun getTheme(): Int {
        return R.style.AppBottomSheetDialogThemeNoFloating
    }

    /**
     * Logs for every way the dialog closes, including those through dismissAllowingStateLoss.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        getAnalytics(AppContextHolder.instance).logEvent("user_closed_subscription", null)
    }

    override fun onStart() {
        super.onStart()
        getAnalytics(AppContextHolder.instance).logEvent("user_in_subscription", null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentSubscriptionBinding.bind(view)
        val cardSliderAdapter = CardSliderViewPagerAdapter()
        binding.cardSliderViewPager.adapter = cardSliderAdapter
        val subscriptionTextAdapter = SubscriptionTextAdapter()
        binding.rvText.adapter = subscriptionTextAdapter
        binding.imageClose.setOnClickListener {
            dismissAllowingStateLoss()
        }
        binding.textContinue.setOnClickListener {
            purchase()
        }
        binding.textRestore.setOnClickListener {
            restore()
        }
        Drawing.getOfferings(requireContext(), object : Drawing.OfferingListener {
            override fun onOfferingLoaded(offering: Offering?) {
                val availablePackages = offering?.availablePackages
                if (offering != null && !availablePackages.isNullOrEmpty()) {
                    curPackage = offering.availablePackages[0]
                    val formatted = curPackage?.product?.price?.formatted
                    binding.textPrice.text = formatted
                    // The !! holds because curPackage was just taken from a non-empty list; for an
                    // annual package the period shows "/ " followed by the annual string.
                    binding.textPeriod.text = "/ " + getTitle(curPackage!!)
                }
            }
            override fun error(s: String?) {
                showError(s)
            }
        })
    }

    interface ClosedListener {
        fun onClosed()
    }
}
