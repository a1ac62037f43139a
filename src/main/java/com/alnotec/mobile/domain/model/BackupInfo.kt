package com.alnotec.mobile.domain.model

import java.util.Date

/**
 * A backup archive in the Downloads archive folder: its file name, where to open it (a content URI
 * from MediaStore or an absolute file path), its size and when it was made.
 */
data class BackupInfo(
    val fileName: String,
    val path: String,
    val sizeBytes: Long,
    val createdAt: Date?,
) {
    /** The size for the list, in KB below one megabyte, else in MB with one decimal. */
    val formattedSize: String
        get() = if (sizeBytes < 1024 * 1024) "${sizeBytes / 1024} КБ"
        else "%.1f МБ".format(sizeBytes / 1024.0 / 1024.0)
}
