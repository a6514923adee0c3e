/*
 * A modal spinner shown while a scan runs. newInstance stores the manager it will be shown on,
 * show() adds it under TAG and hide() removes it.
 */
package com.cyredex.module_first.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

class LoadingDialog : DialogFragment() {

    /**
     * Set only by newInstance; calling show() on an instance built any other way throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var manager: FragmentManager

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ProgressBar(inflater.context)

    fun show() = show(manager, TAG)

    /**
     * Because state loss is allowed, hiding after the host has saved its state doesn't throw.
     */
    fun hide() = dismissAllowingStateLoss()

    companion object {
        // AppTest looks the dialog up by this tag to tell when a scan has ended.
        const val TAG = "LoadingDialog"

        fun newInstance(manager: FragmentManager) = LoadingDialog().apply { this.manager = manager }
    }
}
