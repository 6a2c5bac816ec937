/*
 * Shows one image whose path arrives as the "image_path_key" string argument, loaded into
 * binding.image with Glide.
 */
package com.zentavex.pdfdocscanner.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.zentavex.pdfdocscanner.R
import com.zentavex.pdfdocscanner.databinding.FragmentOpenImageBinding

class OpenImageFragment : Fragment(R.layout.fragment_open_image) {
    private lateinit var binding: FragmentOpenImageBinding

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentOpenImageBinding.bind(view)
        arguments?.let { bundle ->
            bundle.getString("image_path_key")?.let { path ->
                Glide.with(view).load(path).into(binding.image)
                // The views switch as soon as the Glide request starts, not when loading ends.
                // With no arguments or no path, both views keep their layout defaults.
                binding.progressBar.visibility = View.GONE
                binding.image.visibility = View.VISIBLE
            }
        }
    }

}
