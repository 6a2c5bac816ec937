// Stand-in for the CardSlider library's data-binding mapper (the library is not served by the
// registry): the stand-in pager has no layouts, so it maps none.
package com.github.islamkhsh;

public class DataBinderMapperImpl extends androidx.databinding.library.baseAdapters.DataBinderMapperImpl {
}
