/*
 * Checks UserPaths against MultiUserStore on a Robolectric application. The database file sits in
 * a directory named after the active account code, and a blank code falls back to _none. It also
 * checks that removing an account rewrites the stored list but keeps the active code, and that
 * unparseable account JSON reads as an empty list.
 */
package com.alnotec.mobile.util

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

/** Each inspector account keeps its own database file, chosen by the active account of MultiUserStore. */
@RunWith(RobolectricTestRunner::class)
class UserPathsTest {
    private val context: Application = ApplicationProvider.getApplicationContext()

    @After
    fun tearDown() = stopKoin()

    @Test
    fun databaseFileFollowsTheActiveAccount() {
        val store = MultiUserStore(context)
        // The dot becomes an underscore, so 12.07 maps to directory 12_07. The directory exists
        // after getDbFile returns.
        store.setActiveFsbdvcode("12.07")
        val first = UserPaths.getDbFile(context)
        assertEquals("msprn.db", first.name)
        assertEquals("12_07", first.parentFile!!.name)
        assertTrue(first.parentFile!!.isDirectory)

        // A blank code, here two spaces, maps to _none. keyWithUser joins the base key and that
        // suffix with an underscore, giving prefs__none.
        store.setActiveFsbdvcode("  ")
        assertEquals("_none", UserPaths.getDbFile(context).parentFile!!.name)
        assertEquals("prefs__none", UserPaths.keyWithUser(context, "prefs"))
    }

    @Test
    fun removingAnAccountKeepsTheOthersAndTheActiveKey() {
        val store = MultiUserStore(context)
        // Writes the account list straight into the sprn_multi preferences in the JSON form
        // getAccounts parses. commit writes synchronously, so the store sees it at once.
        context.getSharedPreferences("sprn_multi", 0).edit().putString(
            "accounts",
            """[{"fsbdvcode":"A1","label":"Иванов","lastLogin":1,"lastPeriod":2},""" +
                """{"fsbdvcode":"B2","label":"Петров","lastLogin":3,"lastPeriod":4}]"""
        ).commit()
        store.setActiveFsbdvcode("A1")
        store.removeAccount("A1")
        assertEquals(listOf("B2"), store.getAccounts().map { it.fsbdvcode })
        assertEquals("A1", store.getActiveFsbdvcode())

        context.getSharedPreferences("sprn_multi", 0).edit().putString("accounts", "{broken").commit()
        assertEquals(emptyList<MultiUserStore.Account>(), store.getAccounts())
    }
}
