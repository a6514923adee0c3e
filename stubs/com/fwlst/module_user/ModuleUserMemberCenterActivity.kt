// Stand-in for the member centre of the app's user (billing) module, which ARouter reaches under
// /user/route/ModuleUserMemberCenterActivity.
package com.fwlst.module_user

import android.app.Activity

class ModuleUserMemberCenterActivity : Activity()
