/*
 * Holds the three views the file fragment uses. BaseMvvmFragment builds it by reflection through
 * its single (View) constructor, and construction fails with a NullPointerException if the layout
 * lacks any of these ids.
 */
package com.cyredex.module_first.databinding

import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.cyredex.module_first.R

/**
 * The views of fragment_file, looked up once; written by hand, as no binding generator runs here.
 */
class FragmentFileBinding(val root: View) {
    val bannerContainer = root.findViewById<FrameLayout>(R.id.bannerContainer)!!
    val fileList = root.findViewById<RecyclerView>(R.id.fileList)!!
    val member = root.findViewById<View>(R.id.member)!!
}
