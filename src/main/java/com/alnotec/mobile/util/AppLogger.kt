package com.alnotec.mobile.util

import android.content.Context
import android.os.Looper
import android.util.Log
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

/**
 * Журнал приложения: строки пишутся в Logcat и в файлы каталога "logs" внешнего каталога
 * приложения, которые читает экран логов и отправляет резерв логов:
 *  - action.log — действия пользователя (главный поток),
 *  - bgaction.log — фоновые действия (остальные потоки, воркеры),
 *  - error.log — предупреждения и ошибки из любого потока.
 * Тег — раздел приложения ("Авторизация", "Сеть", ...), пары "ключ" to значение дописываются в
 * конец строки. Таймеры: start… возвращает метку времени, finish…/end… пишут длительность.
 */
object AppLogger {

    /** Откуда пришло действие: от пользователя (UI) или из фоновой работы (BG). */
    enum class Origin { UI, BG }

    /** Ставится в SprnApp, чтобы перехватчик сбоев устанавливался один раз за процесс. */
    @Volatile
    @JvmField
    var crashHandlerInstalled: Boolean = false

    private const val DEFAULT_TAG = "Приложение"
    private const val LOGCAT_TAG = "SPRN"

    /** Файл больше этого размера при записи сокращается до последней половины. */
    private const val MAX_FILE_BYTES = 2L * 1024 * 1024

    /** Строки старше этого срока удаляет purgeOldLogs. */
    private const val KEEP_DAYS = 30L

    private val sessionId: String = UUID.randomUUID().toString().take(8)
    private val lock = Any()
    @Volatile private var logsDir: File? = null

    private val stampFormat = ThreadLocal.withInitial {
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)
    }

    /** Каталог логов; повторные вызовы безопасны. */
    @JvmStatic
    fun init(context: Context) {
        val dir = context.getExternalFilesDir("logs") ?: File(context.filesDir, "logs")
        dir.mkdirs()
        logsDir = dir
    }

    /** Идентификатор процесса-сессии: один на запуск приложения. */
    @JvmStatic
    fun getSessionId(): String = sessionId

    // ── Уровни ──────────────────────────────────────────────────────────────

    @JvmStatic
    fun log(message: String, tag: String = DEFAULT_TAG, vararg details: Any?) =
        write("I", tag, message, details, null, currentOrigin())

    @JvmStatic
    fun info(message: String, tag: String = DEFAULT_TAG, vararg details: Any?) =
        write("I", tag, message, details, null, currentOrigin())

    @JvmStatic
    fun event(message: String, tag: String = DEFAULT_TAG, vararg details: Any?) =
        write("I", tag, message, details, null, currentOrigin())

    @JvmStatic
    fun debug(message: String, tag: String = DEFAULT_TAG, vararg details: Any?) =
        write("D", tag, message, details, null, currentOrigin())

    /** Подробность об операции, начатой в [start]: с длительностью. */
    @JvmStatic
    fun debug(message: String, start: Long, tag: String, vararg details: Any?) =
        write("D", tag, "$message (${elapsed(start)} мс)", details, null, currentOrigin())

    @JvmStatic
    fun verbose(message: String, tag: String = DEFAULT_TAG, vararg details: Any?) =
        write("V", tag, message, details, null, currentOrigin())

    @JvmStatic
    fun warn(message: String, tag: String = DEFAULT_TAG, throwable: Throwable? = null) =
        write("W", tag, message, emptyArray(), throwable, currentOrigin())

    /** Предупреждение об операции, начатой в [start]: с длительностью. */
    @JvmStatic
    fun warn(message: String, start: Long, tag: String) =
        write("W", tag, "$message (${elapsed(start)} мс)", emptyArray(), null, currentOrigin())

    @JvmStatic
    fun error(message: String, tag: String = DEFAULT_TAG, throwable: Throwable? = null, vararg details: Any?) =
        write("E", tag, message, details, throwable, currentOrigin())

    /** Ошибка операции, начатой в [start]: с длительностью. */
    @JvmStatic
    fun error(message: String, start: Long, tag: String) =
        write("E", tag, "$message (${elapsed(start)} мс)", emptyArray(), null, currentOrigin())

    @JvmStatic
    fun exception(message: String, tag: String, throwable: Throwable) =
        write("E", tag, message, emptyArray(), throwable, currentOrigin())

    @JvmStatic
    fun logError(
        message: String,
        tag: String,
        throwable: Throwable? = null,
        origin: Origin = currentOrigin(),
        vararg details: Pair<String, Any?>,
    ) = write("E", tag, message, details, throwable, origin)

    /** Неуспешный HTTP-ответ: операция, код и тело ошибки. */
    @JvmStatic
    fun httpError(operation: String, code: Int, body: String?, tag: String) =
        write("E", tag, "$operation: HTTP $code", arrayOf("body" to body?.take(500)), null, currentOrigin())

    @JvmStatic
    fun logHttpError(operation: String, code: Int, body: String?, tag: String) = httpError(operation, code, body, tag)

    @JvmStatic
    fun logHttp(operation: String, code: Int, body: String?, tag: String) = httpError(operation, code, body, tag)

    // ── Таймеры ─────────────────────────────────────────────────────────────

    /** Пишет начало операции и возвращает метку времени для finish…/end…. */
    @JvmStatic
    fun start(message: String, tag: String = DEFAULT_TAG, vararg details: Any?): Long {
        write("I", tag, "▶ $message", details, null, currentOrigin())
        return System.currentTimeMillis()
    }

    @JvmStatic
    fun startTimer(message: String, tag: String = DEFAULT_TAG, vararg details: Any?): Long = start(message, tag, *details)

    @JvmStatic
    fun begin(message: String, tag: String = DEFAULT_TAG, vararg details: Any?): Long = start(message, tag, *details)

    @JvmStatic
    fun startOperation(message: String, tag: String = DEFAULT_TAG, vararg details: Any?): Long = start(message, tag, *details)

    /** Успешное окончание операции, начатой в [start]. */
    @JvmStatic
    fun finish(message: String, start: Long, tag: String = DEFAULT_TAG, vararg details: Any?) =
        write("I", tag, "✔ $message (${elapsed(start)} мс)", details, null, currentOrigin())

    @JvmStatic
    fun finishTimer(message: String, start: Long, tag: String = DEFAULT_TAG, vararg details: Any?) =
        finish(message, start, tag, *details)

    @JvmStatic
    fun endTimer(message: String, start: Long, tag: String = DEFAULT_TAG, vararg details: Any?) =
        finish(message, start, tag, *details)

    @JvmStatic
    fun end(message: String, start: Long, tag: String = DEFAULT_TAG, vararg details: Any?) =
        finish(message, start, tag, *details)

    @JvmStatic
    fun endOperation(message: String, start: Long, tag: String = DEFAULT_TAG, vararg details: Any?) =
        finish(message, start, tag, *details)

    @JvmStatic
    fun success(message: String, start: Long, tag: String = DEFAULT_TAG, vararg details: Any?) =
        finish(message, start, tag, *details)

    /** Неуспешное окончание операции, начатой в [start], с причиной. */
    @JvmStatic
    fun finishError(message: String, start: Long, tag: String = DEFAULT_TAG, reason: String? = null, vararg details: Any?) =
        write("E", tag, "✖ $message (${elapsed(start)} мс): ${reason ?: "-"}", details, null, currentOrigin())

    @JvmStatic
    fun endTimerWithError(message: String, start: Long, tag: String = DEFAULT_TAG, reason: String? = null, vararg details: Any?) =
        finishError(message, start, tag, reason, *details)

    @JvmStatic
    fun fail(message: String, start: Long, tag: String = DEFAULT_TAG, reason: String? = null, vararg details: Any?) =
        finishError(message, start, tag, reason, *details)

    // ── Обслуживание файлов ─────────────────────────────────────────────────

    /** Удаляет из файлов логов строки старше [KEEP_DAYS] дней. */
    @JvmStatic
    fun purgeOldLogs(context: Context) {
        if (logsDir == null) init(context)
        val border = stampFormat.get()!!.format(Date(System.currentTimeMillis() - KEEP_DAYS * 24 * 3600 * 1000))
        synchronized(lock) {
            for (file in logFiles()) {
                val lines = file.readLines()
                // Строка начинается с метки времени, поэтому строки сравниваются как текст.
                val kept = lines.dropWhile { it.length >= border.length && it.substring(0, border.length) < border }
                if (kept.size != lines.size) file.writeText(kept.joinToString("") { "$it\n" })
            }
        }
    }

    /** Очищает все файлы логов; возвращает, сколько файлов было очищено. */
    @JvmStatic
    fun cleanupLogs(): Int = synchronized(lock) {
        logFiles().count { file -> file.length() > 0 && runCatching { file.writeText("") }.isSuccess }
    }

    // ── Внутреннее ──────────────────────────────────────────────────────────

    private fun currentOrigin(): Origin =
        if (Looper.myLooper() == Looper.getMainLooper()) Origin.UI else Origin.BG

    private fun elapsed(start: Long): Long = System.currentTimeMillis() - start

    private fun logFiles(): List<File> {
        val dir = logsDir ?: return emptyList()
        return listOf("action.log", "bgaction.log", "error.log").map { File(dir, it) }.filter { it.exists() }
    }

    private fun write(level: String, tag: String, message: String, details: Array<out Any?>, throwable: Throwable?, origin: Origin) {
        val extra = details.joinToString("") { d ->
            if (d is Pair<*, *>) " | ${d.first}=${d.second}" else " | $d"
        }
        val text = message + extra
        when (level) {
            "E" -> Log.e(LOGCAT_TAG, "[$tag] $text", throwable)
            "W" -> Log.w(LOGCAT_TAG, "[$tag] $text", throwable)
            "D", "V" -> Log.d(LOGCAT_TAG, "[$tag] $text")
            else -> Log.i(LOGCAT_TAG, "[$tag] $text")
        }
        val dir = logsDir ?: return
        val line = buildString {
            append(stampFormat.get()!!.format(Date())).append(' ').append(level)
            append(' ').append(origin.name).append(" [").append(tag).append("] ").append(text)
            if (throwable != null) append(" | ").append(throwable.javaClass.simpleName).append(": ").append(throwable.message)
            append('\n')
        }
        val name = when {
            level == "E" || level == "W" -> "error.log"
            origin == Origin.BG -> "bgaction.log"
            else -> "action.log"
        }
        // A failing disk must not break the caller: the line is then only in Logcat.
        runCatching {
            synchronized(lock) {
                val file = File(dir, name)
                file.appendText(line)
                if (file.length() > MAX_FILE_BYTES) {
                    val lines = file.readLines()
                    file.writeText(lines.takeLast(lines.size / 2).joinToString("") { "$it\n" })
                }
            }
        }
    }
}
