/*
 * Sets up the application the tests run under, plus a shared way to add media. Robolectric uses
 * TestApp in place of App because of its Test-prefixed name in App's package. onCreate puts
 * ARouter's route groups in place before App.onCreate initialises it, and onTerminate tears
 * ARouter down again. addMediaFile writes a file both into the media store and into the shadow
 * player, so the scan and playback find the same path.
 */
package com.cyredex.module_first

import android.content.ContentValues
import android.provider.MediaStore
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.routes.`ARouter$$Group$$arouter`
import com.fwlst.module_user.ModuleUserMemberCenterActivity
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/** The app as tests start it: the routes that ARouter finds in a device's APK are registered here. */
class TestApp : App() {
    override fun onCreate() {
        // openDebug has to come before init, which super.onCreate() calls below.
        ARouter.openDebug()
        // Registers ARouter's own built-in route group, whose generated class comes with the
        // library, under the name it is looked up by.
        LogisticsCenter.addRouteGroupDynamic("arouter", `ARouter$$Group$$arouter`())
        // The lambda puts the member-centre route into ARouter's route table for group "user".
        LogisticsCenter.addRouteGroupDynamic("user") {
            val path = "/user/route/ModuleUserMemberCenterActivity"
            // The path and group must match what navigation asks for; the two zeros are the
            // route's priority and extra flags.
            it[path] = RouteMeta.build(RouteType.ACTIVITY, ModuleUserMemberCenterActivity::class.java, path, "user", 0, 0)
        }
        // Init runs last, once every route is in place.
        super.onCreate()
    }

    /** Robolectric keeps ARouter's static state from one test to the next, each with a new app. */
    override fun onTerminate() {
        // ARouter's destroy() resets its state only in debug mode, which onCreate switches on.
        ARouter.getInstance().destroy()
        super.onTerminate()
    }
}

/** Puts a file at /sdcard/Music/[name] into the media store, and its duration into the player. */
fun addMediaFile(name: String, mimeType: String, dateAdded: Long, size: Long = 1024, durationMs: Int = 0) {
    val path = "/sdcard/Music/$name"
    // The shadow player rejects a data source it has no media info for, so every added file gets
    // one; durationMs defaults to 0.
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), ShadowMediaPlayer.MediaInfo(durationMs, 0))
    // Column values follow the store's table: dateAdded in seconds, size in bytes, and "_data"
    // holding the full path.
    RuntimeEnvironment.getApplication().contentResolver.insert(MediaStore.Files.getContentUri("external"),
        ContentValues().apply {
            put("_display_name", name)
            put("_size", size)
            put("date_added", dateAdded)
            put("_data", path)
            put("mime_type", mimeType)
        })
}
