// Stand-in for lib_base's permission helper: asks for the audio read permission with a permission
// request, runs the block once it is granted and shows the tip when it is refused.
package com.fwlst.lib_base.utils.permissionUtilXX

import android.Manifest
import android.os.Build
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment

object AllowPermissionUseCase {

    fun useGallery(fragment: Fragment, name: String, tip: String, block: () -> Unit) {
        val permission = if (Build.VERSION.SDK_INT >= 33) Manifest.permission.READ_MEDIA_AUDIO
        else Manifest.permission.READ_EXTERNAL_STORAGE
        val context = fragment.requireContext()
        lateinit var launcher: ActivityResultLauncher<String>
        launcher = fragment.requireActivity().activityResultRegistry
            .register("useGallery", ActivityResultContracts.RequestPermission()) { granted ->
                launcher.unregister()
                if (granted) block() else Toast.makeText(context, "$name: $tip", Toast.LENGTH_SHORT).show()
            }
        launcher.launch(permission)
    }
}
