/*
 * Sets up the click actions of the settings screen rows. The rows are share, rate, ad consent and
 * subscription details. The view binding is created in onViewCreated before any row is configured,
 * because every config method reads it. Whether the ad and subscription rows show, and how they
 * behave, depends on RemoteConfig's shouldShowAds result. The ad row also depends on an
 * asynchronous consent check that can change its visibility after the screen is shown.
 */
package com.zentavex.pdfdocscanner.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import ads.view.RemoteConfig
import app.files.ShareUtils
import com.zentavex.pdfdocscanner.R
import com.zentavex.pdfdocscanner.activity.MainActivity
import com.zentavex.pdfdocscanner.databinding.FragmentSettingsBinding
import com.zentavex.pdfdocscanner.subscription.SubscribedDialog
import com.zentavex.pdfdocscanner.subscription.SubscriptionDialog
import com.cyrilix.RateDialog
import consent.AdConsentHelper

class SettingsFragment : Fragment(R.layout.fragment_settings){

    private lateinit var binding: FragmentSettingsBinding
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding = FragmentSettingsBinding.bind(view)
        // When the fragment has no activity, run is skipped and no row gets a listener.
        activity?.run {
            configShare(this)
            configRate(this)
            configAdSettings(this)
            configSubscriptionDetails(this)

        }

    }

    private fun configSubscriptionDetails(activity: FragmentActivity) {
        // The value is read once per view creation and captured by the click handler, so the
        // dialog choice does not follow later RemoteConfig changes until the view is rebuilt.
        val isPro = !RemoteConfig.getInstance(activity).shouldShowAds()
        binding.layoutSubscriptionDetails.setOnClickListener {

            if (isPro) {
                SubscribedDialog().show(activity.supportFragmentManager, "")

            } else {
                SubscriptionDialog.show2(getActivity(), "settings")
            }
        }

    }

    private fun configAdSettings(activity: FragmentActivity) {
        val shouldShowad = RemoteConfig.getInstance(activity).shouldShowAds()
        // Hiding here is only a first state, since the consent callback below sets visibility from
        // its own flag and can show the row again.
        if (!shouldShowad) {
            binding.layoutAdSettings.setVisibility(View.GONE)

        }

        // The callback alone decides the row's final visibility: VISIBLE when consent is required,
        // GONE otherwise, regardless of shouldShowAds.
        AdConsentHelper.checkConsentRequired(activity) { consentAddrequired ->
            if (consentAddrequired) {
                binding.layoutAdSettings.setVisibility(View.VISIBLE)
            } else {
                binding.layoutAdSettings.setVisibility(View.GONE)
            }
        }
        binding.layoutAdSettings.setOnClickListener {
            // The host activity must be MainActivity for this cast to succeed.
            AdConsentHelper.showConsentForm((getActivity() as MainActivity), true)
        }
    }

    private fun configRate(activity: FragmentActivity) {
        binding.layoutRate.setOnClickListener {
            RateDialog().show(activity, true)
        }

    }

    private fun configShare(activity: FragmentActivity) {

      binding.layoutShare.setOnClickListener{
          // The app name from the prinerel.sdk resources is the text handed to ShareUtils.
          val shareText = getString(prinerel.sdk.R.string.app_name)
          ShareUtils.shareApp(activity, shareText)
      }

    }


}
