/*
 * Starts ARouter once, when the process creates its Application, before any route is used.
 */
package com.cyredex.module_first

import android.app.Application
import com.alibaba.android.arouter.launcher.ARouter

open class App : Application() {
    override fun onCreate() {
        super.onCreate()
        ARouter.init(this)
    }
}
