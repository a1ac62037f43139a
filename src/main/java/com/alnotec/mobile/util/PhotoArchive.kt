package com.alnotec.mobile.util

import android.content.Context
import java.io.File

/**
 * Архивация отправленных фото: они перемещаются в подпапку `arch/`.
 */
object PhotoArchive {

    /**
     * Переместить отправленные фото в `arch/<ключ снимка>`.
     *
     * @param isSent проверка «уже отправлено» по ключу снимка.
     * @return число перемещённых файлов.
     */
    fun archivePhotos(context: Context, isSent: (String) -> Boolean): Int {
        // Only top-level files of SPRN/Peldelix and SPRN/Prom under the current user's directory are
        // examined.
        val userKey = UserPaths.currentUserKey(context)
        val sprnRoot = File(UserPaths.getUserDir(context, userKey), "SPRN")
        var count = 0
        for (folder in subfolders) {
            val dir = File(sprnRoot, folder).takeIf { it.isDirectory } ?: continue
            val files = dir.listFiles() ?: continue
            for (file in files) {
                if (!file.isFile) continue
                val match = PhotoFiles.PHOTO_PATTERN.find(file.name) ?: continue
                // The key joins groups 2 and 3 of PHOTO_PATTERN with "_"; files that don't match
                // are never moved.
                val stampKey = "${match.groupValues[2]}_${match.groupValues[3]}"
                if (!isSent(stampKey)) continue   // не отправлено — не трогаем

                // arch/ sits inside the scanned folder, but it is a directory, so the isFile check
                // skips it on later runs.
                val archDir = File(dir, "arch/$stampKey")
                if (!archDir.exists() && !archDir.mkdirs()) {
                    AppLogger.info("Архив фото: не удалось создать $archDir", "Архив-фото")
                    continue
                }
                val dest = File(archDir, file.name)
                // An existing archived copy is replaced by the newer file.
                if (dest.exists()) runCatching { dest.delete() }
                if (file.renameTo(dest)) {
                    count++
                } else {
                    // renameTo не удался — копируем и удаляем оригинал.
                    runCatching { file.copyTo(dest); file.delete(); count++ }
                        .onFailure { AppLogger.error(
                            "Архив фото: не удалось перенести ${file.name}",
                            "Архив-фото",
                            throwable = it
                        ) }
                }
            }
        }
        return count
    }

    private val subfolders = listOf("Peldelix", "Prom")
}
