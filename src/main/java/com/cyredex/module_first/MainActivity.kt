/*
 * Hosts the file list: the activity's content view holds a single FileFragment, added on first
 * creation.
 */
package com.cyredex.module_first

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.cyredex.module_first.ui.fragment.file.FileFragment

class MainActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation the fragment manager restores the fragment itself, so replacing here again
        // would discard it for a fresh one.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(android.R.id.content, FileFragment()).commit()
        }
    }
}
