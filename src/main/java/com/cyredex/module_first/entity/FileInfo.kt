/*
 * One scanned file, with each of its values held as text.
 */
package com.cyredex.module_first.entity

data class FileInfo(
    val fileName: String,
    val filePath: String,
    val fileSize: String,
    val time: String,
    val audioDuration: String
)
