/*
 * Runs the home screen, which starts features from two sources: taps on ControlInfo items in the
 * rvItems list, and feature ids observed from the activity-scoped HomeViewModel. List taps wait
 * for the callback given to MainActivity.showRateAndInters, then call a MainActivity start method
 * or navigate within the graph. Observed ids go straight to redirect. Each of these paths casts
 * the host to MainActivity, so any other host activity throws ClassCastException.
 */
package com.zentavex.pdfdocscanner.fragment

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.core.view.MenuProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.navigation.fragment.findNavController
import ads.view.RemoteConfig
import com.zentavex.pdfdocscanner.R
import com.zentavex.pdfdocscanner.activity.MainActivity
import com.zentavex.pdfdocscanner.adapter.HomeItemAdapter
import com.zentavex.pdfdocscanner.databinding.FragmentHomeBinding
import com.zentavex.pdfdocscanner.subscription.SubscriptionDialog
import com.zentavex.pdfdocscanner.viewmodel.HomeViewModel
import com.alvolor.lock_screen.model.TranslateFeatures
import com.mivatia.allofficefilereader.activities.DocReaderMainActivity
import documents.runIfOnDestination
import filemanager.ControlInfo

class HomeFragment : Fragment(R.layout.fragment_home), View.OnClickListener {

    /**
     * Scoped to the host activity by activityViewModels, so values set there by any component
     * sharing that activity reach the observer below.
     */
    private val homeViewModel: HomeViewModel by activityViewModels()
    /**
     * Assigned in onViewCreated; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: FragmentHomeBinding

    /**
     * The provider is tied to viewLifecycleOwner at RESUMED, so the menu shows only while the view
     * is resumed and is removed with the view, which keeps recreated views from adding duplicate
     * menus.
     */
    private fun configToolbar() {
        requireActivity().addMenuProvider(
            object : MenuProvider {
                override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                    menuInflater.inflate(R.menu.menu_toolbar, menu)
                    val btnUpgrade = menu.findItem(R.id.btnUpgrade)
                    btnUpgrade.isVisible = RemoteConfig.getInstance(requireContext()).shouldShowUpgrade()
                    // Taps are caught on the action view, not in onMenuItemSelected; if the item
                    // has no action view, no listener is set.
                    btnUpgrade.actionView?.setOnClickListener {
                        // Opened with the "toolbar" string and an empty ClosedListener, so closing
                        // the dialog triggers nothing here.
                        SubscriptionDialog.show(requireActivity(), "toolbar", object : SubscriptionDialog.ClosedListener {
                            override fun onClosed() {}
                        })
                    }
                }

                // Returning false leaves every item unconsumed, so other menu providers or the
                // activity can still handle it.
                override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                    return false
                }
            },
            viewLifecycleOwner,
            Lifecycle.State.RESUMED
        )
    }

    // Feature ids delivered through HomeViewModel.draviRixId
    private fun redirect(id: Int) {
        // Ids with no branch do nothing. TEXT, CAMERA and VOICE all call startTranslator and
        // differ only in the argument, which is null for TEXT. The three literal ids are matched
        // as given.
        when (id) {
            TranslateFeatures.TEXT.id -> {
                (activity as MainActivity).startTranslator(null)
            }

            8377 -> (activity as MainActivity).startChatTranslation()

            8373 -> (activity as MainActivity).startKeyboardTranslator()

            8378 -> (activity as MainActivity).startEmojiSounds()

            TranslateFeatures.CAMERA.id -> {
                (activity as MainActivity).startTranslator(TranslateFeatures.CAMERA)
            }

            TranslateFeatures.VOICE.id -> {
                (activity as MainActivity).startTranslator(TranslateFeatures.VOICE)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        (activity as MainActivity).configHamburgerIcon()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentHomeBinding.bind(view)
        // The adapter hands back the tapped ControlInfo; its action runs only once the
        // showRateAndInters callback is invoked.
        binding.rvItems.adapter = HomeItemAdapter{item->
            (activity as MainActivity).showRateAndInters {
                when(item){
                    ControlInfo.CHAT_TRANSLATION -> {
                        (activity as MainActivity).startChatTranslation()
                    }
                    ControlInfo.KEYBOARD_TRANSLATIONS -> {
                        (activity as MainActivity).startKeyboardTranslator()
                    }
                    ControlInfo.TRANSLATE -> {
                        (activity as MainActivity).startTranslator(null)
                    }
                    ControlInfo.VALVIMEX -> {
                        (activity as MainActivity).startEmojiSounds()
                    }
                    ControlInfo.DOC_SCANNER -> {
                        (activity as MainActivity).startDocScanner()
                    }
                    // In-graph navigation is wrapped in runIfOnDestination with this fragment's
                    // destination id, unlike the activity launches around it.
                    ControlInfo.PDF_TOOLS -> {
                        runIfOnDestination(R.id.homeFragment){
                            findNavController().navigate(R.id.pdfToolsFragment)
                        }
                    }
                    ControlInfo.DOCUMENTS -> {
                        runIfOnDestination(R.id.homeFragment){
                            findNavController().navigate(R.id.documentsFragment)
                        }
                    }
                    ControlInfo.OFFICE_READER -> DocReaderMainActivity.start(requireActivity())
                }
            }
        }
        // LiveData gives a newly attached observer its current value, so each recreated view runs
        // redirect again with the last id held.
        homeViewModel.draviRixId.observe(viewLifecycleOwner) { id ->
            redirect(id)
        }
        configToolbar()
    }

    /**
     * Sends the view's own id to redirect, so a click acts only when that id equals one of the
     * feature ids.
     */
    override fun onClick(view: View?) {
        view?.let {
            redirect(it.id)
        }
    }
}
