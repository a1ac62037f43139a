package app.tasks

import java.text.SimpleDateFormat
import java.util.Locale

/** Форматы дат, которые присылает сервер, в порядке проверки при разборе. */
class DateFormatsFactory : () -> List<SimpleDateFormat> {
    override fun invoke(): List<SimpleDateFormat> = listOf(
        "yyyy-MM-dd'T'HH:mm:ss.SSS",
        "yyyy-MM-dd'T'HH:mm:ss",
        "yyyy-MM-dd HH:mm:ss",
        "yyyy-MM-dd",
        "dd.MM.yyyy HH:mm:ss",
        "dd.MM.yyyy",
    ).map { SimpleDateFormat(it, Locale.US).apply { isLenient = false } }
}
