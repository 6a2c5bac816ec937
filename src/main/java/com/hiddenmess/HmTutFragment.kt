package com.hiddenmess

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.alvolor.R

/** The tutorial, shown until Next was tapped once. */
class HmTutFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.hm_fragment_tut, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val prefs = requireContext().getSharedPreferences("hm_prefs", Context.MODE_PRIVATE)
        if (prefs.getBoolean("tut_done", false)) {
            findNavController().navigate(R.id.action_hmTutFragment_to_hmHomeFragment)
            return
        }
        view.findViewById<View>(R.id.btnNext).setOnClickListener {
            prefs.edit().putBoolean("tut_done", true).apply()
            findNavController().navigate(R.id.action_hmTutFragment_to_hmHomeFragment)
        }
    }
}
