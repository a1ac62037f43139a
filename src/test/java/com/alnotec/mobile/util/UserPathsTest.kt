package com.alnotec.mobile.util

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Each inspector account keeps its own database file, chosen by the active account of MultiUserStore. */
// SprnApp, which the manifest names, is not in the build yet (kept-out.txt): a plain Application hosts these tests.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UserPathsTest {
    private val context: Application = ApplicationProvider.getApplicationContext()

    @Test
    fun databaseFileFollowsTheActiveAccount() {
        val store = MultiUserStore(context)
        store.setActiveFsbdvcode("12.07")
        val first = UserPaths.getDbFile(context)
        assertEquals("msprn.db", first.name)
        assertEquals("12_07", first.parentFile!!.name)
        assertTrue(first.parentFile!!.isDirectory)

        store.setActiveFsbdvcode("  ")
        assertEquals("_none", UserPaths.getDbFile(context).parentFile!!.name)
        assertEquals("prefs__none", UserPaths.keyWithUser(context, "prefs"))
    }

    @Test
    fun removingAnAccountKeepsTheOthersAndTheActiveKey() {
        val store = MultiUserStore(context)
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
