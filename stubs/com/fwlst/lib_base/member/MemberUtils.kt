// Stand-in for lib_base's membership (billing) check: nobody is a member here, so the block never
// runs and a short message says why.
package com.fwlst.lib_base.member

import android.content.Context
import android.widget.Toast

object MemberUtils {

    private var member = false

    fun checkFuncEnableV2(context: Context, from: String, block: () -> Unit) {
        if (member) block() else Toast.makeText(context, "开通会员后可用", Toast.LENGTH_SHORT).show()
    }
}
