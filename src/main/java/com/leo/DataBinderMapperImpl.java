package com.leo;

/**
 * This module's data-binding mapper, named by the app's mapper. It inflates no layout through
 * DataBindingUtil, so it maps no layout: the mapper of a library without layouts serves as it is.
 */
public class DataBinderMapperImpl extends androidx.databinding.library.baseAdapters.DataBinderMapperImpl {
}
