package com.alnotec.mobile.data.local

import android.content.Context
import com.alnotec.mobile.util.UserPaths
import org.json.JSONArray

/**
 * Недавние значения полей фильтра (подсказки под полем), свои у каждого контролёра. По каждому
 * полю хранится до [LIMIT] последних значений, новые — первыми.
 */
class FilterHistoryStore(context: Context) {

    private val appContext = context.applicationContext
    private val prefs = appContext.getSharedPreferences("filter_history", Context.MODE_PRIVATE)

    private fun key(field: String) = UserPaths.keyWithUser(appContext, field)

    /** Недавние значения поля [field]. */
    fun history(field: String): List<String> {
        val json = prefs.getString(key(field), null) ?: return emptyList()
        return runCatching {
            val array = JSONArray(json)
            List(array.length()) { array.getString(it) }
        }.getOrDefault(emptyList())
    }

    /** Запоминает значение поля; пустое не запоминается, повтор поднимается наверх. */
    fun add(field: String, value: String) {
        val v = value.trim()
        if (v.isEmpty()) return
        val values = (listOf(v) + history(field).filter { it != v }).take(LIMIT)
        prefs.edit().putString(key(field), JSONArray(values).toString()).apply()
    }

    /** Забывает значения поля [field]. */
    fun clear(field: String) {
        prefs.edit().remove(key(field)).apply()
    }

    companion object {
        private const val LIMIT = 10
    }
}
