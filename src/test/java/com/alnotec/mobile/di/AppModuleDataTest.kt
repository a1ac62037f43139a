/*
 * Runs the data layer through the app's Koin module, which SprnApp starts when Robolectric creates
 * the application. KoinComponent lets get() fetch the module's objects. Each test gets a new
 * application, and tearDown stops Koin so the next one can start it. The tests cover the Room
 * database and its migration from version 5, token renewal and re-login inside the HTTP stack, and
 * the per-inspector current period.
 */
package com.alnotec.mobile.di

import android.app.Application
import android.database.sqlite.SQLiteDatabase
import androidx.test.core.app.ApplicationProvider
import com.alnotec.mobile.data.local.SprnDatabase
import com.alnotec.mobile.data.local.dao.PokazDao
import com.alnotec.mobile.data.local.dao.ReasonDao
import com.alnotec.mobile.data.local.dao.SectionDao
import com.alnotec.mobile.data.local.entity.PokazEntity
import com.alnotec.mobile.data.remote.SprnApi
import com.alnotec.mobile.data.remote.TokenStore
import com.alnotec.mobile.domain.model.ResultWrapper
import com.alnotec.mobile.domain.repository.AuthRepository
import com.alnotec.mobile.domain.repository.SettingsRepository
import com.alnotec.mobile.testing.StandInServer
import com.alnotec.mobile.util.MultiUserStore
import com.alnotec.mobile.util.UserPaths
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

/** The data layer as the app's Koin module (started by SprnApp) joins it. */
@RunWith(RobolectricTestRunner::class)
class AppModuleDataTest : KoinComponent {
    private val context: Application = ApplicationProvider.getApplicationContext()

    @After
    fun tearDown() = stopKoin()

    @Test
    fun databaseOfTheModuleSeedsReasonsAndFindsReadingsToSend() = runBlocking {
        val dao = get<PokazDao>()
        // Four rows differ in one way each: uploaded, left with the entity's default nesnyt, or
        // belonging to another inspector.
        dao.insert(
            listOf(
                PokazEntity(fsbdvcode = "1207", wcode = 1, nesnyt = false),
                PokazEntity(fsbdvcode = "1207", wcode = 2, nesnyt = false, upload = true),
                PokazEntity(fsbdvcode = "1207", wcode = 3),
                PokazEntity(fsbdvcode = "1208", wcode = 4, nesnyt = false),
            )
        )
        // Only wcode 1 is pending for 1207. Row 2 is already uploaded, row 3 keeps its default,
        // and row 4 is 1208's.
        assertEquals(listOf(1), dao.findPendingByFsbdvcode("1207").map { it.wcode })
        assertTrue(get<ReasonDao>().getAll().any { it.idreason == 1 })
        // The module opens its database at the per-user path given by UserPaths.
        assertEquals(UserPaths.getDbFile(context).path, get<SprnDatabase>().openHelper.writableDatabase.path)
    }

    @Test
    fun aVersion5DatabaseIsSnapshottedAndMigrated() = runBlocking {
        val file = UserPaths.getDbFile(context)
        // Opening the database once creates the file at the current schema. Closing it and
        // stopping Koin lets it be rewritten below and reopened by a fresh module.
        get<SprnDatabase>().openHelper.writableDatabase
        get<SprnDatabase>().close()
        stopKoin()
        // Dropping the editable columns and setting version 5 makes the file look like an older
        // database.
        SQLiteDatabase.openDatabase(file.path, null, SQLiteDatabase.OPEN_READWRITE).use { db ->
            db.execSQL("ALTER TABLE tblPokaz DROP COLUMN editable")
            db.execSQL("ALTER TABLE tblProm DROP COLUMN editable")
            db.version = 5
        }
        // Restarting Koin reopens the file, which runs the migration from version 5.
        startKoin { androidContext(context); modules(appModule) }
        val dao = get<PokazDao>()
        // The insert names no editable column, so the column's default applies to the row.
        dao.executeRawQuery(androidx.sqlite.db.SimpleSQLiteQuery(
            "INSERT INTO tblPokaz (fsbdvcode, conscode, wcode, startcount, factnumb, pre_currcount, max_currcount, " +
                "new_currcount, curruser, upload, nesnyt, remote_file_photo, local_file_photo, photo_upload, idreason, " +
                "lkontr, tmark, kdiam, class_name, tplomba, photo_need, lpu, nmodem, lpuin, pu_currcount) " +
                "VALUES ('1207', 0, 7, 0, '', 0, 0, 5, '', 0, 0, '', '', 0, -1, 0, '', 0, '', '', 0, 0, '', 0, 0)"
        ))
        // The migration's default marks old rows editable, so the row is ready to send.
        assertEquals(listOf(7), dao.findPendingByFsbdvcode("1207").map { it.wcode })
        // The upgrade leaves a msprn_preupgrade_ copy next to the database file.
        assertTrue(file.parentFile!!.list()!!.any { it.startsWith("msprn_preupgrade_") })
    }

    @Test
    fun a401LogsInAgainOnceAndARefusedLoginPausesFurtherLogins() = runBlocking {
        StandInServer.shared
        val auth = get<AuthRepository>()
        assertTrue(auth.loginRemote("1207", "4512") is ResultWrapper.Success)
        // Staying logged keeps the password that later re-logins use.
        auth.setStayLogged(true)
        val store = get<TokenStore>()
        val api = get<SprnApi>()

        // A token close to its expiry is renewed before the request is sent.
        store.save("soon", System.currentTimeMillis() + 60_000)
        // A token 60 s from expiry is replaced before the request goes out.
        assertTrue(api.getReasons().isSuccessful)
        assertNotEquals("soon", store.getToken())

        // A token the server refuses: one login with the stored password, then the request again.
        store.save("stale", System.currentTimeMillis() + 3_600_000)
        // The token is valid for an hour by its local expiry but unknown to the server. The 401
        // leads to a single re-login and a retry that succeeds.
        assertTrue(api.getReasons().isSuccessful)
        assertNotEquals("stale", store.getToken())

        // A refused login starts a pause: no login runs until it ends, even with the right password back.
        val sections = get<SectionDao>()
        val section = sections.getSection()!!
        // The section row holds the password, so replacing it with a wrong one makes the re-login
        // fail.
        sections.insert(section.copy(psw = "wrong"))
        store.save("stale", System.currentTimeMillis() + 3_600_000)
        assertEquals(401, api.getReasons().code())
        sections.insert(section)
        // Even with the right password back, the pause keeps the request at 401.
        assertEquals(401, api.getReasons().code())
    }

    @Test
    fun theCurrentPeriodIsKeptPerInspector() = runBlocking {
        val settings = get<SettingsRepository>()
        val users = MultiUserStore(context)
        users.setActiveFsbdvcode("1207")
        // The period is written while 1207 is active. Switching to 1208 must not show 111, and
        // switching back must find it again.
        settings.setCurrentPeriod(111L)
        users.setActiveFsbdvcode("1208")
        assertNotEquals(111L, settings.currentPeriod.first())
        settings.setCurrentPeriod(222L)
        users.setActiveFsbdvcode("1207")
        assertEquals(111L, settings.currentPeriod.first())
    }
}
