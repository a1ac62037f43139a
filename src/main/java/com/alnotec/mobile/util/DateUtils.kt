/*
 * Formats dates for display and for file names, and parses date strings. All calls share the
 * SimpleDateFormat instances held by this object.
 */
package com.alnotec.mobile.util

import app.tasks.DateFormatsFactory
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object DateUtils {
    // Названия месяцев
    val monthNames = arrayOf(
        "Январь", "Февраль", "Март", "Апрель", "Май", "Июнь",
        "Июль", "Август", "Сентябрь", "Октябрь", "Ноябрь", "Декабрь"
    )

    // Локальные форматтеры
    private val shortDateFormat = SimpleDateFormat("dd.MM.yy", Locale.getDefault())
    private val monthYearFormat = SimpleDateFormat("MM.yyyy", Locale.getDefault())
    private val dateTimeFormat = SimpleDateFormat("dd.MM.yy HH:mm:ss", Locale.getDefault())
    val fileDateFormat = SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault())

    /**
     * Форматировать дату в dd.MM.yy формат
     */
    fun formatShortDate(date: Date?): String {
        return date?.let { shortDateFormat.format(it) } ?: ""
    }

    /**
     * Форматировать дату и время
     */
    fun formatDateTime(date: Date): String {
        return dateTimeFormat.format(date) ?: ""
    }

    /**
     * День в UTC в формате dd_MM_yy
     */
    private val utcDayFormat = SimpleDateFormat("dd_MM_yy", Locale.US).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }

    /**
     * A null date gives today's date in the default time zone. Otherwise the time is rounded to
     * the nearest UTC midnight and printed as that UTC day. For example, 13:00 UTC plus 12 hours
     * passes the next midnight and yields the next day, while 11:00 UTC stays on the same day.
     */
    fun formatFileDate(date: Date?): String {
        // Без даты — текущий день по локальному времени
        if (date == null) return SimpleDateFormat("dd_MM_yy", Locale.getDefault()).format(Date())
        // Округляем время к ближайшей полуночи UTC
        val utcMidnight = (date.time + 12 * 3600_000L) / (24 * 3600_000L) * (24 * 3600_000L)
        return utcDayFormat.format(Date(utcMidnight))
    }

    /**
     * Парсинг даты из строки - поддерживает несколько форматов
     */
    private val parseFormats by lazy { DateFormatsFactory().invoke() }

    /**
     * Tries each format from DateFormatsFactory in order and returns the first parse that does not
     * throw. Null or blank input gives null, and so does input that no format accepts.
     */
    fun parseDate(dateString: String?): Date? {
        if (dateString.isNullOrBlank()) return null

        for (format in parseFormats) {
            return try {
                // Each format is locked while it parses because SimpleDateFormat keeps mutable
                // state between calls.
                synchronized(format) { format.parse(dateString) }
            } catch (_: Exception) {
                continue
            }
        }

        return null
    }

}
