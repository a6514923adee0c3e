/*
 * Queries the MediaStore files collection for the requested extensions and emits one FileInfo per
 * matching row, newest first. The extensions are checked against a fixed list, mapped to MIME
 * types by getMimeTypes and joined into an OR selection. Each row's content Uri is resolved to a
 * path through getPathFromUri and getDataColumn, and its size is formatted by formatFileSize. The
 * length is read by opening that path in a MediaPlayer. The query and all per-row work run only
 * when the flow is collected.
 */
package com.cyredex.module_first.utils

import android.content.ContentResolver
import android.content.ContentUris
import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.provider.MediaStore

import com.cyredex.module_first.entity.FileInfo

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flow

object ScanFileUtils {
    /**
     * Consecutive FileInfo values that compare equal are dropped by the trailing
     * distinctUntilChanged.
     */
    fun queryLocalFilesFlow(context: Context, vararg fileTypes: String): Flow<FileInfo> = flow {
        val allowedTypes = setOf("pdf", "docx", "xlsx", "pptx", "txt","mp3","m4a","wav","flac")

        // The check ignores case and runs when collection starts; any type outside the list makes
        // the flow throw IllegalArgumentException.
        require(fileTypes.all { it.lowercase() in allowedTypes }) {
            "fileTypes 必须仅包含以下类型：$allowedTypes"
        }

        // 获取对应的MIME类型列表
        val mimeTypes = getMimeTypes(*fileTypes)

        val projection = arrayOf(
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.DISPLAY_NAME,
            MediaStore.Files.FileColumns.SIZE,
            MediaStore.Files.FileColumns.DATE_ADDED,
            MediaStore.Files.FileColumns.DATA
        )

        // 构建OR条件的selection
        val selectionBuilder = StringBuilder()
        val selectionArgs = mutableListOf<String>()

        // For mp3 and wav this builds MIME_TYPE = ? OR MIME_TYPE = ? with the args audio/mpeg and
        // audio/x-wav; no separator follows the last entry.
        mimeTypes.forEachIndexed { index, mimeType ->
            selectionBuilder.append("${MediaStore.Files.FileColumns.MIME_TYPE} = ?")
            selectionArgs.add(mimeType)
            if (index < mimeTypes.size - 1) selectionBuilder.append(" OR ")
        }

        // Sorted by DATE_ADDED descending so the newest files are emitted first; a null cursor
        // emits nothing.
        context.contentResolver.query(
            MediaStore.Files.getContentUri("external"),
            projection,
            selectionBuilder.toString(),
            selectionArgs.toTypedArray(),
            "${MediaStore.Files.FileColumns.DATE_ADDED} DESC"
        )?.use { cursor ->
            val idCol = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID)
            val nameCol = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DISPLAY_NAME)
            val sizeCol = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE)
            val dateCol = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_ADDED)

            while (cursor.moveToNext()) {
                val id = cursor.getLong(idCol)
                val name = cursor.getString(nameCol)
                val size = cursor.getLong(sizeCol)
                val addedTime = cursor.getLong(dateCol)
                val uri = ContentUris.withAppendedId(
                    MediaStore.Files.getContentUri("external"),
                    id
                )
                // If no path resolves, the player below cannot open this placeholder.
                val filePath = getPathFromUri(context, uri) ?: "Unknown"
                val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                // DATE_ADDED holds seconds, while Date takes milliseconds.
                val dateStr = sdf.format(Date(addedTime * 1000))
                val sizeStr = formatFileSize(size)
                val mediaPlayer = MediaPlayer()
                // A file the player cannot open reads as 0.
                val duration = runCatching {
                    mediaPlayer.setDataSource(filePath)
                    mediaPlayer.prepare()
                    mediaPlayer.duration
                }.getOrDefault(0)
                // The player is released for every row, including rows where preparing failed, so
                // each file gets a fresh player.
                mediaPlayer.release()
                // Duration is in milliseconds, so 245000 becomes 245 seconds and is shown as
                // 04:05; files that cannot be played show 00:00.
                emit(
                    FileInfo(
                        name,
                        filePath,
                        sizeStr,
                        dateStr,
                        FileUtils.formatTime(duration / 1000)
                    )
                )
            }
        }
    }.distinctUntilChanged()

    /**
     * 根据文件类型获取对应的MIME类型
     * @param fileTypes 文件扩展名列表（如：pdf, docx）
     * @return 对应的MIME类型列表
     */
    private fun getMimeTypes(vararg fileTypes: String): List<String> {
        // The lookup ignores case, and every type that queryLocalFilesFlow admits has its own
        // entry here.
        return fileTypes.map { fileType ->
            when (fileType.lowercase()) {
                "pdf" -> "application/pdf"
                "docx" -> "application/vnd.openxmlformats-officedocument.wordprocessingml.document"
                "xlsx" -> "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"
                "pptx" -> "application/vnd.openxmlformats-officedocument.presentationml.presentation"
                "txt" -> "text/plain"
                "mp3" -> "audio/mpeg"
                "wav" -> "audio/x-wav"
                "m4a" -> "audio/x-m4a"
                "flac" -> "audio/x-flac"
                else -> "application/octet-stream"
            }
        }
    }

    /**
     * 通过Context和Uri获取文件的真实路径
     * @param context 上下文
     * @param uri 文件的Uri
     * @return 文件的真实路径，如果获取失败则返回null
     */
    private fun getPathFromUri(context: Context, uri: Uri): String? {
        // Only content and file schemes resolve, and any other scheme gives null. The Uris built
        // in queryLocalFilesFlow are content Uris, so they take the DATA-column lookup.
        return when {
            ContentResolver.SCHEME_CONTENT.equals(uri.scheme, ignoreCase = true) -> {
                return getDataColumn(context, uri, null, null)
            }
            ContentResolver.SCHEME_FILE.equals(uri.scheme, ignoreCase = true) -> {
                return uri.path
            }
            else -> null
        }
    }

    /**
     * 通过ContentResolver查询文件的真实路径
     */
    private fun getDataColumn(
        context: Context,
        uri: Uri,
        selection: String? = null,
        selectionArgs: Array<String>? = null
    ): String? {
        val projection = arrayOf(MediaStore.Files.FileColumns.DATA)
        // Returns the DATA value of the first row only; a null cursor or an empty result gives
        // null.
        context.contentResolver.query(uri, projection, selection, selectionArgs, null)?.use { cursor ->
            if (cursor.moveToFirst()) {
                val columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA)
                return cursor.getString(columnIndex)
            }
        }
        return null
    }

    /**
     * 格式化文件大小（自动转换单位）
     * @param size 文件大小（单位：字节）
     * @return 格式化后的字符串（如：1.23MB）
     */
    private fun formatFileSize(size: Long): String {
        val kb = 1024L
        val mb = kb * 1024
        val gb = mb * 1024
        val tb = gb * 1024

        // Below 1 MB, integer division is used, so 1536 bytes gives 1KB. From MB upward two
        // decimals are kept, so 1572864 bytes gives 1.50MB.
        return when {
            size < kb -> "${size}B"
            size < mb -> "${size / kb}KB"
            size < gb -> "${String.format("%.2f", size.toDouble() / mb)}MB"
            size < tb -> "${String.format("%.2f", size.toDouble() / gb)}GB"
            else -> "${String.format("%.2f", size.toDouble() / tb)}TB"
        }
    }
}
