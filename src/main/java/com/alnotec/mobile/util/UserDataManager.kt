package com.alnotec.mobile.util

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import java.io.File
import java.util.Calendar
import kotlin.math.max

/**
 * Управление данными пользователей: перечисление аккаунтов с размером их
 * каталогов и числом неотправленных записей, очистка осиротевших аккаунтов.
 */
object UserDataManager {

    /**
     * Снимок состояния аккаунта для UI.
     */
    data class AccountInfo(
        val fsbdvcode: String,
        val label: String,
        val lastLogin: Long,
        val lastPeriod: Long,
        val isActive: Boolean,
        val sizeBytes: Long,
        val unsent: Int?,
        /**
         * Неактивный аккаунт, чей месяц lastPeriod раньше самого позднего
         * месяца (текущего или последнего периода среди всех аккаунтов).
         */
        val deletable: Boolean
    )

    /**
     * Возвращает список учётных записей из MultiUserStore, отсортированный
     * по времени последнего входа (новые первыми).
     */
    fun listAccounts(context: Context): List<AccountInfo> {
        val store = MultiUserStore(context)
        /**
         * Compared with each sanitized directory key, so an account counts as active whenever its
         * code sanitizes to the same key as the active code.
         */
        val active = store.getActiveFsbdvcode()?.let { UserPaths.sanitizeUserKey(it) }

        val accounts = store.getAccounts()
        val items = accounts
            .sortedByDescending { it.lastLogin }
            .map { acc ->
                val key = UserPaths.sanitizeUserKey(acc.fsbdvcode)
                val dir = File(UserPaths.getUsersRoot(context), key)
                val isActive = UserPaths.sanitizeUserKey(acc.fsbdvcode) == active
                // A missing directory counts as 0 bytes. Otherwise files in all nested
                // subdirectories are summed.
                val size = if (dir.exists()) dir.walkTopDown()
                    .filter { it.isFile }
                    .sumOf { it.length() } else 0L

                // Число неотправленных записей из SQLite; при ошибке — null.
                val dbFile = File(dir, "msprn.db")
                // A missing or zero-length database gives 0, not null. Null means the count could
                // not be read.
                val unsentPokaz: Int? = if (dbFile.exists() && dbFile.length() != 0L) {
                    var db: SQLiteDatabase? = null
                    try {
                        val opened = SQLiteDatabase.openDatabase(
                            dbFile.absolutePath, null,
                            SQLiteDatabase.NO_LOCALIZED_COLLATORS
                        )
                        db = opened
                        run {
                            // Only readings with a non-negative new count are counted. Both counts
                            // are added into one number.
                            val pCount = countRows(
                                opened,
                                "SELECT COUNT(*) FROM tblPokaz WHERE upload = 0 AND new_currcount >= 0"
                            )
                            val prCount = countRows(
                                opened,
                                "SELECT COUNT(*) FROM tblProm WHERE upload = 0 AND nesnyt = 0"
                            )
                            pCount + prCount
                        }
                    } catch (e: Exception) {
                        // Any failure while opening or querying, such as a missing table, makes
                        // the value unknown instead of failing the whole list.
                        null
                    } finally {
                        // A failed close is ignored, so it never discards a count that was already
                        // computed.
                        runCatching { db?.close() }
                    }
                } else 0

                // Passes the unsorted account list. Only its maximum month is used, so order does
                // not matter.
                val isArchived = isStaleAccount(
                    lastPeriod = acc.lastPeriod,
                    isActive = isActive,
                    allAccounts = accounts
                )
                AccountInfo(
                    fsbdvcode = acc.fsbdvcode,
                    label = acc.label,
                    lastLogin = acc.lastLogin,
                    lastPeriod = acc.lastPeriod,
                    isActive = isActive,
                    sizeBytes = size,
                    unsent = unsentPokaz,
                    deletable = isArchived
                )
            }

        return items
    }

    /**
     * Индекс месяца: год * 12 + месяц (0..11). Для lastPeriod <= 0 — 0.
     */
    fun toMonthIndex(lastPeriod: Long): Int {
        // Zero or negative periods map to month 0, which isStaleAccount never treats as stale.
        if (lastPeriod <= 0L) return 0
        val cal = Calendar.getInstance().apply { timeInMillis = lastPeriod }
        // Month is zero-based and uses the default time zone. March 2024 gives 2024*12+2 = 24290.
        return cal.get(Calendar.YEAR) * 12 + cal.get(Calendar.MONTH)
    }

    /**
     * Неактивная учётка, чей ненулевой месяц lastPeriod раньше максимума из
     * текущего месяца и последних периодов всех учёток.
     */
    fun isStaleAccount(
        lastPeriod: Long,
        isActive: Boolean,
        allAccounts: List<MultiUserStore.Account>
    ): Boolean {
        if (isActive) return false
        val cal = Calendar.getInstance()
        val current = cal.get(Calendar.YEAR) * 12 + cal.get(Calendar.MONTH)
        // An empty list gives 0, so only the current month applies.
        val newest = allAccounts.maxOfOrNull { toMonthIndex(it.lastPeriod) } ?: 0
        val latest = max(current, newest)
        val mine = toMonthIndex(lastPeriod)
        // A period of 0 is never stale. With latest 24291, a period of 24290 is stale and 24291 is
        // not.
        return mine in 1 until latest
    }

    /**
     * Reads the first column of the first row. An empty result gives 0.
     */
    fun countRows(db: SQLiteDatabase, sql: String): Int {
        return db.rawQuery(sql, null).use { cursor ->
            if (cursor.moveToFirst()) cursor.getInt(0) else 0
        }
    }

    /**
     * Очистка осиротевших аккаунтов: удаляет пустые каталоги в `users/`
     * (кроме `_none` и активного) и убирает из MultiUserStore неактивные
     * учётки, у которых на диске нет ни одного файла.
     *
     * @return число удалённых каталогов и учёток.
     */
    fun purgeStaleAccounts(context: Context): Int {
        val store = MultiUserStore(context)
        val active = store.getActiveFsbdvcode()?.let { UserPaths.sanitizeUserKey(it) }
        val root = UserPaths.getUsersRoot(context)
        var removed = 0
        // 1) Пустые каталоги без базы и без файлов.
        val dirs = root.listFiles() ?: emptyArray()
        for (dir in dirs) {
            if (!dir.isDirectory) continue
            val name = dir.name
            // The "_none" directory and the active user's directory are always kept.
            if (name == "_none" || name == active) continue
            val dbFile = File(dir, "msprn.db")
            val hasDb = dbFile.exists() && dbFile.length() > 0L
            val hasAnyFile = dir.walkTopDown().any { it.isFile }
            // A directory is deleted only when it contains no files at any depth.
            if (!hasDb && !hasAnyFile && dir.deleteRecursively()) removed++
        }
        // 2) Учётки из MultiUserStore, у которых на диске нет файлов.
        store.getAccounts().forEach { acc ->
            val key = UserPaths.sanitizeUserKey(acc.fsbdvcode)
            // The active account is never removed from the store.
            if (key == active) return@forEach
            val dir = File(root, key)
            // An account is removed when its directory is missing or holds no files. An inactive
            // account whose empty directory was deleted in step 1 is counted again here.
            if (dir.exists() && dir.walkTopDown().any { it.isFile }) return@forEach
            store.removeAccount(acc.fsbdvcode)
            removed++
        }
        if (removed > 0) {
            AppLogger.log("Очистка сирот-аккаунтов: удалено $removed", "Мультиаккаунт")
        }
        return removed
    }

}
