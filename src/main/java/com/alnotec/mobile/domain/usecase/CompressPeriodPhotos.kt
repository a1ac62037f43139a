package com.alnotec.mobile.domain.usecase

import com.alnotec.mobile.data.repository.AuthRepositoryImpl
import com.alnotec.mobile.data.repository.SettingsRepositoryImpl
import com.alnotec.mobile.util.AppLogger
import com.alnotec.mobile.util.PhotoCompressor
import com.alnotec.mobile.util.UserPaths
import java.io.File
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.first

/**
 * «Мастер сжатия» — пакетно сжимает JPG/JPG_ в обеих папках сдачи.
 *
 * Цель размера берётся из настроек (по умолчанию 150 КБ). Период — из текущей таблицы
 * (findLastUpdate(fsbdvcode)), формат MM_YY совпадает с окончанием имени (…_MM_YY.jpg_).
 * Если периода нет — обрабатываются все файлы. Файлы не больше цели пропускаются
 * (идемпотентно).
 */
internal suspend fun CompressPeriodPhotosUseCase.compressPeriodPhotos(progressListener: suspend (current: Int, total: Int, fileName: String) -> Unit): CompressPeriodPhotosUseCase.Report {
        val TAG = "Сжатие фото"
        // A failed settings read, or a repository of another type, falls back to 150 KB.
        val targetKb = runCatching { (settingsRepository as SettingsRepositoryImpl).photoTargetSizeKb.first() }.getOrDefault(150)
        val fsbdv = runCatching { (authRepository as AuthRepositoryImpl).getCurrentUser()?.fsbdvcode }.getOrNull().orEmpty()
        // Without a user code or a stored table date, no period filter applies and every jpg/jpg_
        // file is processed.
        val startMs = if (fsbdv.isBlank()) null
            else runCatching { pokazDao.findLastUpdate(fsbdv) }.getOrNull()
        // Период в виде MM_YY из даты таблицы; null — отбор по периоду не выполняется.
        val period: String? = if (startMs != null && startMs > 0L) {
            val cal = Calendar.getInstance()
            cal.time = Date(startMs)
            // Calendar.MONTH is zero-based, hence the +1; a table date in December 2008 gives
            // "12_08".
            val month = String.format(Locale.US, "%02d", cal.get(Calendar.MONTH) + 1)
            val year = String.format(Locale.US, "%02d", cal.get(Calendar.YEAR) % 100)
            "${month}_${year}"
        } else null
        // For example, 150 KB gives 153600 bytes.
        val targetBytes = targetKb * 1024L
        // Файлы могут быть оригиналом «..._12_08.jpg» или уже сжатым «..._12_08.jpg_».
        val fileRe = Regex("^\\d+_\\d{2}_(\\d{2})_(\\d{2})\\.jpg_?$")

        // Собираем jpg/jpg_; при известном периоде — только файлы этого периода
        // и файлы, имя которых не подходит под шаблон.
        val files = mutableListOf<File>()
        for (photo in listOf(false, true)) {
            val dir = UserPaths.getSubmissionDir(context, isProm = photo)
            if (!dir.exists() || !dir.isDirectory) continue
            for (f in dir.listFiles().orEmpty()) {
                if (!f.isFile) continue
                val low = f.name.lowercase()
                if (!(low.endsWith(".jpg") || low.endsWith(".jpg_"))) continue
                if (period == null) {
                    files.add(f)
                } else {
                    // Matching uses the original-case name, so ".JPG" files pass the extension
                    // check but miss the pattern and are always included.
                    val match = fileRe.matchEntire(f.name)
                    if (match == null) {
                        files.add(f)
                    } else if (match.groupValues[1] + "_" + match.groupValues[2] == period) {
                        files.add(f)
                    }
                }
            }
        }

        AppLogger.info("Сжатие фото: старт", TAG,
            "файлов" to files.size, "target" to "${targetKb}КБ", "period" to (period ?: "—"))

        var compressed = 0
        var skipped = 0
        var errors = 0
        var savedBytes = 0L
        var done = 0
        for (file in files) {
            // Skipped files are counted too, so progress always reaches the total.
            done++
            coroutineContext.ensureActive()
            progressListener(done, files.size, file.name)

            val size = file.length()
            if (size <= targetBytes) { skipped++; continue }   // уже не больше цели — идемпотентно

            try {
                val after = PhotoCompressor.compress(targetKb, null, file)
                // A result that is not smaller counts as skipped and adds nothing to the savings.
                if (after < size) {
                    savedBytes += (size - after); compressed++
                } else skipped++
            } catch (e: Exception) {
                // One failed file is logged and counted; the batch continues.
                AppLogger.error("Сжатие фото: ошибка ${file.name}", TAG, e); errors++
            }
        }

        AppLogger.info("Сжатие фото: готово", TAG,
            "сжато" to compressed, "пропущено" to skipped, "ошибок" to errors,
            "экономия" to "${savedBytes / 1024}КБ")
        return CompressPeriodPhotosUseCase.Report(compressed, skipped, errors, targetKb, savedBytes)
    }
