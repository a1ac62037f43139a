package com.alnotec.mobile.util

import android.content.Context
import java.io.File
import kotlin.text.Regex

object UserPaths {

    /** Локальный верхний ключ пользователя, совместимый с именами каталогов. */
    fun currentUserKey(context: Context): String {
        val fsbdv = MultiUserStore(context).getActiveFsbdvcode()
        // With no active account, the shared "_none" directory is used. A blank code sanitizes to
        // the same key.
        return if (fsbdv != null) sanitizeUserKey(fsbdv) else "_none"
    }

    /** Основная БД: `msprn.db` внутри пользовательской директории. */
    fun getDbFile(context: Context): File {
        val dir = getUserDir(context, currentUserKey(context))
        return File(dir, "msprn.db")
    }

    /** Директория `SPRN/Peldelix` или `SPRN/Prom` внутри пользовательской; создаётся при необходимости. */
    fun getSubmissionDir(context: Context, isProm: Boolean): File {
        val userDir = getUserDir(context, currentUserKey(context))
        val subDirName = if (isProm) "Prom" else "Peldelix"
        val dir = File(File(userDir, "SPRN"), subDirName)
        if (!dir.exists()) dir.mkdirs()
        return dir
    }

    /**
     * Нормализует код учётки для безопасного имени директории.
     */
    fun sanitizeUserKey(fsbdvcode: String): String {
        val trimmed = fsbdvcode.trim()
        // Each character outside ASCII letters, digits, "_" and "-" becomes "_". "a.b" and "a/b"
        // both map to "a_b". Applying it twice gives the same result.
        return trimmed.replace(Regex("[^A-Za-z0-9_-]"), "_").ifBlank { "_none" }
    }

    /** Ключ с учётом пользователей: `"<base>_<user>"`. */
    fun keyWithUser(context: Context, base: String): String {
        // "prefs" gives "prefs_A1" for user A1 and "prefs__none" with no active user.
        return "${base}_${currentUserKey(context)}"
    }

    /**
     * Возвращает директорию данных пользователя. Создаёт.
     */
    fun getUserDir(context: Context, key: String): File {
        return getUsersRoot(context).let { root ->
            File(root, sanitizeUserKey(key)).apply {
                if (!exists()) mkdirs()
            }
        }
    }

    /** Корень `users/` во внешнем каталоге приложения, иначе во внутреннем. */
    fun getUsersRoot(context: Context): File {
        // When external storage is unavailable, the root moves to internal storage, so the same
        // user can resolve to a different directory.
        val externalRoot = context.getExternalFilesDir(null) ?: context.filesDir
        return File(externalRoot, "users")
    }

}
