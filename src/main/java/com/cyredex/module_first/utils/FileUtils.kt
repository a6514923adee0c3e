/*
 * Formats byte counts and second counts as text, and finds files by extension. getDirOrFileSize
 * uses formatSize for its result. getFilesByExtension walks the app-specific external directory
 * recursively through searchFiles. searchFiles asks getFileExtension for each file's suffix and
 * adds matches to the one list passed down through the recursion.
 */
package com.cyredex.module_first.utils

import android.content.Context

import java.io.File
import java.util.Locale

object FileUtils {
    var geShi = arrayOf("mp3","flac","wav","m4a")
    fun formatSize(size:Long):String{
        var mSize = size.toDouble()
        var unit = "B"
        // The test is strictly greater than, so exactly 1024 stays as 1024.00 B. 1536 becomes 1.50
        // KB, and GB is the largest unit.
        if (mSize > 1024){
            mSize /= 1024
            unit = "KB"
        }
        if (mSize > 1024){
            mSize /= 1024
            unit = "MB"
        }
        if (mSize > 1024){
            mSize /= 1024
            unit = "GB"
        }
        return String.format(Locale.getDefault(),"%.2f %s",mSize,unit)
    }
    fun getDirOrFileSize(path: String):String{
        val root = File(path)
        if (!root.exists())return ""
        var result = 0L
        if (root.isFile){
            result = root.length()
        }else{
            // Only files directly inside the directory are summed; subdirectories are skipped and
            // not descended into.
            for (f in root.listFiles()!!){
                if (f.isDirectory){
                    continue
                }
                result += f.length()
            }
        }
        return formatSize(result)
    }
    fun formatTime(seconds: Int):String{
        return when{
            // Examples: 45 gives 00:45, 125 gives 02:05 and 3725 gives 01:02:05.
            seconds < 60 -> String.format("00:%02d",seconds % 60)
            seconds < (60 * 60) -> String.format("%02d:%02d",seconds / 60,seconds % 60)
            else -> String.format("%02d:%02d:%02d",seconds / (60 * 60) ,(seconds % 3600) / 60,seconds % 60)
        }
    }

    fun getFilesByExtension(context: Context, vararg extensions: String): List<File> {
        val fileList = ArrayList<File>()
        val rootDir = context.getExternalFilesDir(null) // 获取应用专属的外部存储目录
        rootDir?.let {
            // Suffixes are lowercased before the exact set lookup, so callers must pass extensions
            // in lowercase for them to match.
            val extSet = extensions.toHashSet()
            searchFiles(it, extSet, fileList)
        }
        return fileList
    }

    private fun searchFiles(directory: File, extensions: HashSet<String>, fileList: ArrayList<File>) {
        val files = directory.listFiles() ?: return
        for (file in files) {
            if (file.isDirectory) {
                // 递归搜索子目录
                searchFiles(file, extensions, fileList)
            } else {
                // 检查文件后缀是否匹配
                val extension = getFileExtension(file)
                if (extension != null && extensions.contains(extension)) {
                    fileList.add(file)
                }
            }
        }
    }

    private fun getFileExtension(file: File): String? {
        val name = file.absolutePath
        val lastDotIndex = name.lastIndexOf('.')
        // A name ending in a dot, or with no dot after index 0, yields null and is never
        // collected.
        return if (lastDotIndex > 0 && lastDotIndex < name.length - 1) {
            name.substring(lastDotIndex + 1).lowercase(Locale.getDefault())
        } else {
            null
        }
    }
}
