/*
 * Robolectric tests for the utility objects: filtering media-store files by type, size and
 * duration formatting, searching files by extension, converting dp to px, and Gson field naming.
 * Each test checks results worked out from fixed inputs.
 */
package com.cyredex.module_first

import com.cyredex.module_first.utils.DensityUtil
import com.cyredex.module_first.utils.FileUtils
import com.cyredex.module_first.utils.JSONUtils
import com.cyredex.module_first.utils.ScanFileUtils
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import mediastore.MediaStoreProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class UtilsTest {

    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun queryLocalFilesFlowTakesAnyAllowedTypeAndRejectsOthers() {
        // Only this test needs the media store, so it is registered here rather than in a @Before.
        Robolectric.setupContentProvider(MediaStoreProvider::class.java, "media")
        addMediaFile("a.pdf", "application/pdf", 1)
        addMediaFile("b.mp3", "audio/mpeg", 2)
        // The type is matched regardless of case: "PDF" finds a.pdf and leaves the MP3 out.
        val pdfs = runBlocking { ScanFileUtils.queryLocalFilesFlow(context, "PDF").toList() }
        assertEquals(listOf("a.pdf"), pdfs.map { it.fileName })
        // Building the flow doesn't throw. The unknown type fails only when the flow is collected
        // inside assertThrows.
        val unknown = ScanFileUtils.queryLocalFilesFlow(context, "exe")
        assertThrows(IllegalArgumentException::class.java) { runBlocking { unknown.toList() } }
    }

    @Test
    fun formatSizeAndGetDirOrFileSize() {
        // Exactly 1024 still shows in bytes, so the unit steps up only above 1024; 1536 / 1024
        // gives 1.50 KB.
        assertEquals("1024.00 B", FileUtils.formatSize(1024))
        assertEquals("1.50 KB", FileUtils.formatSize(1536))
        val dir = File(context.filesDir, "sizes").apply { mkdirs() }
        File(dir, "a").writeBytes(ByteArray(1536))
        File(dir, "sub").mkdirs()
        File(dir, "sub/b").writeBytes(ByteArray(4096))
        assertEquals("1.50 KB", FileUtils.getDirOrFileSize("$dir/a"))
        // The directory holds 1536 + 4096 bytes yet reports 1.50 KB, so only its direct files
        // count and sub/b is left out.
        assertEquals("1.50 KB", FileUtils.getDirOrFileSize("$dir"))
        // A missing path gives an empty string rather than an error.
        assertEquals("", FileUtils.getDirOrFileSize("$dir/missing"))
    }

    @Test
    fun formatTime() {
        assertEquals("00:59", FileUtils.formatTime(59))
        assertEquals("02:05", FileUtils.formatTime(125))
        // From an hour on, an hours field is added: 3725 s is 1 h 2 min 5 s.
        assertEquals("01:02:05", FileUtils.formatTime(3725))
    }

    @Test
    fun getFilesByExtensionSearchesSubfolders() {
        val root = context.getExternalFilesDir(null)!!
        File(root, "music/old").mkdirs()
        listOf("a.mp3", "music/b.flac", "music/old/c.MP3", "music/d.txt").forEach { File(root, it).writeText("x") }
        // The search starts at the app's external files dir. It matches extensions in any case
        // (c.MP3) and at any depth, and leaves other extensions (d.txt) out.
        val found = FileUtils.getFilesByExtension(context, "mp3", "flac").map { it.relativeTo(root).path }
        assertEquals(setOf("a.mp3", "music/b.flac", "music/old/c.MP3"), found.toSet())
    }

    @Test
    fun dip2px() {
        // At density 2.75, 10 dp is 27.5 px. The Int version drops the fraction, giving 27 rather
        // than rounding to 28, and the Float version keeps 27.5.
        context.resources.displayMetrics.density = 2.75f
        assertEquals(27, DensityUtil.dip2px(context, 10))
        assertEquals(27.5f, DensityUtil.dip2px(context, 10f), 0f)
    }

    @Test
    fun createGsonUsesDashedNames() {
        val gson = JSONUtils.createGson()
        // Field names are written lower-case with dashes, so myField becomes my-field, both when
        // writing and when reading.
        assertEquals("""{"my-field":1}""", gson.toJson(Sample(1)))
        assertEquals(Sample(2), gson.fromJson("""{"my-field":2}""", Sample::class.java))
    }

    /**
     * A data class, so assertEquals compares the parsed value field by field.
     */
    data class Sample(val myField: Int)
}
