/*
 * Robolectric tests that drive the app end to end. Each test writes rows into the in-memory media
 * store with addMediaFile, launches MainActivity with the audio permission granted or not, and
 * waits until the scan's loading dialog is gone. It then reads the list back as text rows. The
 * tests cover ordering and formatting, the empty view, a refused permission, a rescan when the
 * fragment is shown again, the member gate on playing, the player's lifecycle and the
 * member-centre link.
 */
package com.cyredex.module_first

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyredex.module_first.entity.FileInfo
import com.cyredex.module_first.ui.activity.play.PlayActivity
import com.cyredex.module_first.ui.fragment.file.FileFragment
import com.cyredex.module_first.view.LoadingDialog
import com.fwlst.lib_base.member.MemberUtils
import com.fwlst.module_user.ModuleUserMemberCenterActivity
import mediastore.MediaStoreProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer.State
import org.robolectric.shadows.ShadowToast
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class AppTest {

    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // The expected time strings are formatted in the default zone, so fixing it to UTC makes
        // them hold on any machine.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        // Registers the media store under authority "media", so MediaStore URIs reach an empty
        // in-memory table for this test.
        Robolectric.setupContentProvider(MediaStoreProvider::class.java, "media")
    }

    @Test
    fun startListsAudioFilesNewestFirst() {
        // dateAdded is in seconds. new.flac's value is 100 s later, so it lists first, 22:15:00
        // against 22:13:20. 3 * 1024 * 1024 bytes shows as 3.00MB and 2048 as 2KB. 3_725_000 ms is
        // 3725 s, or 1 h 2 min 5 s, shown as 01:02:05. 125_000 ms is under an hour, so it drops
        // the hours: 02:05.
        addMediaFile("old.mp3", "audio/mpeg", 1_700_000_000, 2048, 125_000)
        addMediaFile("new.flac", "audio/x-flac", 1_700_000_100, 3 * 1024 * 1024, 3_725_000)
        // Not audio, so it never appears in the rows.
        addMediaFile("report.pdf", "application/pdf", 1_700_000_200)
        val rows = rows(launch())
        rows.forEach(::println)
        assertEquals(
            listOf("new.flac | 2023-11-14 22:15:00 | 3.00MB | 01:02:05", "old.mp3 | 2023-11-14 22:13:20 | 2KB | 02:05"),
            rows
        )
    }

    @Test
    fun noAudioFilesShowsTheEmptyView() {
        addMediaFile("report.pdf", "application/pdf", 1_700_000_000)
        // With no audio rows, the adapter shows its empty view as the only row, a TextView that
        // rows() reads as it is.
        assertEquals(listOf("暂无数据"), rows(launch()))
    }

    @Test
    fun refusedPermissionShowsTheTipAndScansNothing() {
        addMediaFile("old.mp3", "audio/mpeg", 1_700_000_000)
        // Without the grant, the fragment asks for the permission instead of scanning.
        val fragment = launch(granted = false)
        // Robolectric records the request. Answering it as denied here reaches the result callback
        // that the permission helper registered.
        val request = shadowOf(fragment.requireActivity()).lastRequestedPermission
        fragment.requireActivity().onRequestPermissionsResult(
            request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED)
        )
        // Lets pending main-thread work run before the toast is read.
        ShadowLooper.idleMainLooper()
        // Matches the "name: tip" form that the permission helper shows on refusal.
        assertEquals("媒体库: 请开启必要权限", ShadowToast.getTextOfLatestToast())
        // No scan ran, so the list holds just the empty view.
        assertEquals(listOf("暂无数据"), rows(fragment))
    }

    @Test
    fun shownAgainRescansInOneStep() {
        addMediaFile("old.mp3", "audio/mpeg", 1_700_000_000)
        val fragment = launch()
        // Added after the first scan, so only a rescan can list it.
        addMediaFile("new.wav", "audio/x-wav", 1_700_000_100)
        var changes = 0
        val writers = mutableSetOf<Thread>()
        // Swaps in a list that records every thread that clears it. The final check then proves
        // the rescan touches the list only on the test's main thread.
        fragment.mDataList = object : ArrayList<FileInfo>() {
            override fun clear() = super.clear().also { writers += Thread.currentThread() }
        }
        // Counts notifyDataSetChanged calls. Exactly one means the rescan published its result
        // once rather than in steps.
        fragment.fileListAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() { changes++ }
        })
        // Showing the fragment again starts the rescan, which awaitScan then waits out.
        fragment.onHiddenChanged(false)
        awaitScan(fragment)
        assertEquals(listOf("new.wav", "old.mp3"), rows(fragment).map { it.substringBefore(" |") })
        assertEquals(1, changes)
        assertEquals(setOf(Thread.currentThread()), writers)
    }

    @Test
    fun tapPlaysTheFileOnlyForAMember() {
        addMediaFile("old.mp3", "audio/mpeg", 1_700_000_000)
        // The only row, old.mp3, is already laid out because setup() ran the activity to resumed.
        val row = launch().binding.fileList.getChildAt(0)
        // Not yet a member, so the tap must start nothing.
        row.performClick()
        assertNull(shadowOf(context).nextStartedActivity)
        // checkFuncEnableV2 reads a private field of the MemberUtils object, which is static, so
        // it is set by reflection with a null receiver.
        val member = MemberUtils::class.java.getDeclaredField("member").apply { isAccessible = true }
        member.setBoolean(null, true)
        try {
            row.performClick()
        } finally {
            member.setBoolean(null, false)
        }
        val started = shadowOf(context).nextStartedActivity
        assertEquals(PlayActivity::class.java.name, started.component!!.className)
        // The same path that addMediaFile built for old.mp3.
        assertEquals("/sdcard/Music/old.mp3", started.getStringExtra("audioFileUrl"))
    }

    @Test
    fun playActivityPlaysTheFileAndReleasesIt() {
        // Registers a 125 s duration for this path with the shadow player; the media-store row
        // itself goes unused here.
        addMediaFile("old.mp3", "audio/mpeg", 1_700_000_000, durationMs = 125_000)
        val intent = Intent(context, PlayActivity::class.java).putExtra("audioFileUrl", "/sdcard/Music/old.mp3")
        // setup() runs create through resume, so onCreate has already prepared and started the
        // player.
        val controller = Robolectric.buildActivity(PlayActivity::class.java, intent).setup()
        val player = shadowOf(controller.get().mediaPlayer)
        assertEquals(State.STARTED, player.state)
        // destroy() reaches onDestroy, whose release() moves the shadow player to END.
        controller.destroy()
        assertEquals(State.END, player.state)
    }

    @Test
    fun memberViewOpensTheMemberCentre() {
        launch().binding.member.performClick()
        val started = shadowOf(context).nextStartedActivity
        assertEquals(ModuleUserMemberCenterActivity::class.java.name, started.component!!.className)
    }

    private fun launch(granted: Boolean = true): FileFragment {
        // Grants only READ_MEDIA_AUDIO, the permission the helper requests from SDK 33 on.
        if (granted) shadowOf(context).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO)
        // setup() takes the activity to resumed, so the fragment has been added and its view
        // created.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // android.R.id.content is where MainActivity placed the fragment.
        return (activity.supportFragmentManager.findFragmentById(android.R.id.content) as FileFragment).also(::awaitScan)
    }

    /** Runs the main looper until the scan's loading dialog has come and gone. */
    private fun awaitScan(fragment: FileFragment) {
        // Up to 500 rounds, 10 ms apart (about 5 s). The loop idles the looper each round, because
        // the scan's result has to come back through the main looper before the dialog is removed.
        repeat(500) {
            ShadowLooper.idleMainLooper()
            // No dialog under the tag also covers a scan that never started, as when the
            // permission was refused.
            if (fragment.parentFragmentManager.findFragmentByTag(LoadingDialog.TAG) == null) return
            Thread.sleep(10)
        }
        throw AssertionError("the scan did not finish")
    }

    private fun rows(fragment: FileFragment): List<String> {
        // Each visible child becomes one string: the empty view's own text, or a file row's name,
        // time, size and duration joined by " | ".
        val list = fragment.binding.fileList
        return (0 until list.childCount).map { list.getChildAt(it) }.map { row ->
            if (row is TextView) row.text.toString()
            else listOf(R.id.name, R.id.dateTime, R.id.fileSize, R.id.audioDuration)
                .joinToString(" | ") { row.findViewById<TextView>(it)!!.text }
        }
    }
}
