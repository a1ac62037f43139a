/*
 * Lists each of the two submission directories once into name sets, then walks the pokazDao rows
 * against the selfie directory and the promDao rows against the documents directory. For each row,
 * the expected file name comes from PhotoFiles.fileName, given the row id and that table's
 * timestamp for the folder. Both loops share the repaired and cleared counters that the summary
 * reports.
 */
package com.alnotec.mobile.domain.usecase

import com.alnotec.mobile.util.PhotoFiles
import com.alnotec.mobile.util.UserPaths
import java.io.File
import java.util.Date

/**
 * Re-links stored photo paths to the files on disk whose names are derived from the
 * submission time, and clears paths whose files no longer exist. Returns a summary text.
 */
internal suspend fun repairPhotoPaths(useCase: RepairPhotoPathUseCase, folderName: String): String {
    val selfieDir = UserPaths.getSubmissionDir(useCase.context, false)
    val documentsDir = UserPaths.getSubmissionDir(useCase.context, true)
    // A missing or non-positive timestamp gives null, so no name is derived and rows of that table
    // can only be cleared, never re-linked.
    val pokazSubmissionTime = useCase.pokazDao.findLastUpdate(folderName)
        ?.takeIf { it > 0L }
        ?.let { Date(it) }
    val promSubmissionTime = useCase.promDao.getPeriod(folderName)
        ?.takeIf { it > 0L }
        ?.let { Date(it) }
    // A null listing, from a missing or unreadable directory, becomes an empty set, so every
    // lookup misses.
    val selfieFiles = selfieDir.listFiles()?.mapTo(hashSetOf()) { it.name }.orEmpty()
    val documentFiles = documentsDir.listFiles()?.mapTo(hashSetOf()) { it.name }.orEmpty()
    var repaired = 0
    var cleared = 0

    useCase.pokazDao.getPhotoPaths(folderName).forEach { row ->
        val expectedName = pokazSubmissionTime?.let { PhotoFiles.fileName(row.id, it) }
        if (expectedName != null && selfieFiles.contains(expectedName)) {
            val absolutePath = File(selfieDir, expectedName).absolutePath
            // Rows that already hold this exact absolute path are neither written nor counted.
            if (row.path != absolutePath) {
                useCase.pokazDao.updateLocalPhotoPath(absolutePath, row.id)
                repaired++
            }
        } else if (row.path.isNotEmpty() && !File(row.path).exists()) {
            // Reached only when no expected file matched; empty paths are skipped and existing
            // files are kept even if their names differ.
            useCase.pokazDao.clearLocalPhotoPath(row.id)
            cleared++
        }
    }

    useCase.promDao.getPhotoPaths(folderName).forEach { row ->
        val expectedName = promSubmissionTime?.let { PhotoFiles.fileName(row.id, it) }
        if (expectedName != null && documentFiles.contains(expectedName)) {
            val absolutePath = File(documentsDir, expectedName).absolutePath
            if (row.path != absolutePath) {
                useCase.promDao.updateLocalPhotoPath(absolutePath, row.id)
                repaired++
            }
        } else if (row.path.isNotEmpty() && !File(row.path).exists()) {
            // Clears by writing an empty path through the update call.
            useCase.promDao.updateLocalPhotoPath("", row.id)
            cleared++
        }
    }

    return "Сверка фото с файлами завершена.\n" +
        "Население + Пром\n" +
        "Привязано: $repaired\n" +
        "Очищено (нет файла): $cleared"
}
