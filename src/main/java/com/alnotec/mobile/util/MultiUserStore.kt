/*
 * Keeps the saved account list and the active account code in the private "sprn_multi"
 * preferences, with the list stored as a Gson JSON array under "accounts".
 */
package com.alnotec.mobile.util

import android.content.Context
import com.google.gson.Gson

class MultiUserStore(context: Context) {
    val prefs = context
        .applicationContext
        .getSharedPreferences("sprn_multi", Context.MODE_PRIVATE)
    val gson = Gson()

    data class Account(
        val fsbdvcode: String,
        val label: String,
        val lastLogin: Long,
        val lastPeriod: Long
    )

    /** Отложенная сессия входа: учётка и флаг «оставаться в системе». */
    data class PendingSession(
        val fsbdvcode: String,
        val password: String,
        val stayLogged: Boolean
    )

    /**
     * A missing key, a null parse result or malformed JSON all give an empty list.
     */
    fun getAccounts(): List<Account> {
        val json = prefs.getString("accounts", null) ?: return emptyList()
        return try {
            gson.fromJson(json, Array<Account>::class.java)?.toList() ?: emptyList()
        } catch (e: Exception) {
            emptyList()
        }
    }

    /**
     * Removes every account with this code and rewrites the list asynchronously via apply.
     * Unparsable stored JSON is overwritten with an empty array.
     */
    fun removeAccount(fsbdvcode: String) {
        val list = getAccounts().filterNot { it.fsbdvcode == fsbdvcode }
        prefs.edit()
            .putString("accounts", gson.toJson(list.toTypedArray()))
            .apply()
    }

    fun getActiveFsbdvcode(): String? =
        prefs.getString("active_fsbdvcode", null)?.takeIf { it.isNotBlank() }

    /**
     * A null or blank code clears the key, in line with getActiveFsbdvcode, which also reads blank
     * as null. commit writes synchronously.
     */
    fun setActiveFsbdvcode(fsbdvcode: String?) {
        prefs.edit().apply {
            if (fsbdvcode.isNullOrBlank()) remove("active_fsbdvcode")
            else putString("active_fsbdvcode", fsbdvcode)
        }.commit()
    }
}
