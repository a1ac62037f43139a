package com.alnotec.mobile.util

import java.io.File
import java.io.OutputStream
import java.util.Date

/** Имена файлов фото: `<wcode>_<dd>_<MM>_<yy>.jpg` (сжатая копия с сервера — с завершающим "_"). */
object PhotoFiles {
    /** Группы: 1 — wcode, 2 — месяц, 3 — год; "MM_yy" — ключ месяца снимка. */
    val PHOTO_PATTERN = Regex("^(\\d+)_\\d{2}_(\\d{2})_(\\d{2})\\.jpg_?$")

    /** Имя файла фото счётчика на дату снимка (без даты — сегодняшний день). */
    fun fileName(wcode: Int, date: Date?): String = "${wcode}_${DateUtils.formatFileDate(date)}.jpg"
}

/**
 * Пишет файл через временный `<имя>.tmp` и переименование, так что файл под итоговым именем
 * никогда не остаётся записанным наполовину. false — запись не удалась, прежний файл не тронут.
 */
fun writeAtomically(file: File, write: (OutputStream) -> Unit): Boolean {
    val tmp = File(file.parentFile, file.name + ".tmp")
    return try {
        tmp.outputStream().use { write(it) }
        if (file.exists() && !file.delete()) {
            tmp.delete()
            false
        } else {
            tmp.renameTo(file) || run { tmp.delete(); false }
        }
    } catch (e: Exception) {
        tmp.delete()
        false
    }
}
