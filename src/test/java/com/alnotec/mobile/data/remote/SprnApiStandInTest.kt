package com.alnotec.mobile.data.remote

import com.alnotec.mobile.data.remote.dto.CreateAccountRequest
import com.alnotec.mobile.data.remote.dto.PhotoBatchItem
import com.alnotec.mobile.data.remote.dto.PhotoBatchUploadRequest
import com.alnotec.mobile.data.remote.dto.UploadEndRequest
import com.alnotec.mobile.data.remote.dto.UploadStartRequest
import com.alnotec.mobile.data.remote.dto.VoiceContextDto
import com.alnotec.mobile.data.remote.dto.VoiceInterpretRequest
import com.alnotec.mobile.data.remote.dto.WcheapRecordDto
import com.alnotec.mobile.testing.StandInServer
import com.alnotec.mobile.testing.TestApi
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import java.util.Locale
import java.util.zip.ZipInputStream
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The app's own SprnApi client against the server stand-in in stubs/server, one test per group of endpoints. */
class SprnApiStandInTest {
    /**
     * A fresh client per test instance, pointed at the shared server. api is its SprnApi and http
     * its OkHttp client for raw requests.
     */
    private val client = TestApi(StandInServer.shared.baseUrl)
    private val api = client.api
    /**
     * The two bytes FF D8 open a JPEG, followed by plain text. Every photo test compares its
     * downloads against exactly these bytes.
     */
    private val jpeg = byteArrayOf(0xFF.toByte(), 0xD8.toByte()) + "meter photo".toByteArray()
    private val text = "text/plain".toMediaType()

    @Test
    fun loginTokenExpiresAndLoginAgain() = runBlocking {
        // This is a separate server with a 2-second token lifetime, so expiry can be seen inside
        // one test. use closes the server at the end.
        StandInServer.start(tokenTtlSeconds = 2).use { server ->
            val c = TestApi(server.baseUrl)
            val login = c.login("1207", "4512")
            assertEquals("Сергеев Андрей Викторович", login.user?.chiefname)
            // The token's expiry must lie within 0 to 3 s from now: the 2 s lifetime plus slack
            // for the round trip.
            assertTrue(TokenStore.parseIso8601(login.expiresAt) - System.currentTimeMillis() in 0..3_000)
            assertEquals(200, c.api.getUserInfo().code())
            // After sleeping 0.5 s past the lifetime, the same token is refused with 401.
            Thread.sleep(2_500)
            assertEquals(401, c.api.getUserInfo().code())
            // Logging in again gives a new token, and the user info call then succeeds with it.
            assertTrue(c.login("1207", "4512").success)
            assertEquals("1207", c.api.getUserInfo().body()?.data?.fsbdvcode)
            // After logout the server refuses the old token at once, without waiting for expiry.
            c.api.logout()
            assertEquals(401, c.api.getUserInfo().code())
        }
    }

    @Test
    fun unapprovedDeviceIsRefusedWithDevicePending() = runBlocking {
        // The two-argument login sends ROBOLECTRIC_DEVICE_ID, which 1208 has not had approved. The
        // status call below confirms this.
        assertEquals("DEVICE_PENDING", client.login("1208", "7731").errorCode)
        assertEquals("pending", api.getDeviceStatus("1208", TestApi.ROBOLECTRIC_DEVICE_ID).body()?.status)
        // A newly created account with its own device id is still pending until that device is
        // approved.
        val request = CreateAccountRequest("1310", "12", "Новиков Роман Евгеньевич", "5151", "device-1310", "test")
        assertTrue(api.createAccount(request).body()!!.success)
        assertEquals("DEVICE_PENDING", client.login("1310", "5151", "device-1310").errorCode)
        assertEquals("pending", api.getDeviceStatus("1310", "device-1310").body()?.status)
    }

    @Test
    fun workListsDownload() = runBlocking {
        client.login("1207", "4512")
        // The expected period is the current month with the day fixed at 15.
        val period = SimpleDateFormat("yyyy-MM-15", Locale.US).format(Date())
        assertEquals(period, api.getTekPeriod().body()?.period)
        val subscribers = api.getVedomostNew("1207").body()!!.data!!
        val meters = api.getPokazNew("1207").body()!!.data!!
        // Every meter must be in the current period and belong to a subscriber in the same list.
        assertTrue(meters.all { it.period == period && subscribers.any { s -> s.conscode == it.conscode } })
        assertTrue(subscribers.first { it.conscode == 20417 }.otklBool())
        assertTrue(api.getPromNew("1207").body()!!.data!!.any { it.naim.contains("Хлебозавод") })
        assertTrue(api.getNePlatKvitNew("1207").body()!!.data!!.all { it.dolg > 0 })
        assertEquals(3, api.getProverkaNew("1207").body()!!.data!!.size)
        assertTrue(api.getReasons().body()!!.data!!.isNotEmpty())
        // Signed in as 1207, another inspector's list is refused with 403.
        assertEquals(403, api.getPokazNew("1208").code())
    }

    @Test
    fun readingsAndTheirPhotoAreReadBack() = runBlocking {
        client.login("1207", "4512")
        val part = MultipartBody.Part.createFormData("photo", "16_12_26.jpg", jpeg.toRequestBody("image/jpeg".toMediaType()))
        // The photo is uploaded first, so the reading record below can carry its remote file name.
        val remote = api.uploadPhoto(part, "16_12_26.jpg".toRequestBody(text)).body()!!.remoteFilename
        val meter = api.getPokazNew("1207").body()!!.data!!.first { it.wcode == 100311 }
        val now = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(Date())
        // The first record sets 100311 to two above its maximum and cites the photo. The second
        // sets 100240 to 1 with no photo.
        val records = listOf(
            WcheapRecordDto(100311, meter.maxCurrcount + 2, now, "1207", "", remote, false),
            WcheapRecordDto(100240, 1, now, "1207", "", "", false),
        )
        assertTrue(api.startWcheapUpload(UploadStartRequest("1207", "1207", records)).body()!!.success)
        api.endWcheapUpload(UploadEndRequest("1207", "1207", "Sent: 2"))

        // After the upload ends, only 100240 appears among the pending_failed rows; 100311 does
        // not.
        val failed = api.getWcheapTemp("1207", true, "pending_failed").body()!!.data!!
        assertTrue(100240 in failed.map { it.wcode } && 100311 !in failed.map { it.wcode })
        val read = api.getPokazNew("1207").body()!!.data!!.first { it.wcode == 100311 }
        // The accepted value comes back in the meter list with its upload flag set.
        assertEquals(meter.maxCurrcount + 2, read.newCurrcount)
        assertTrue(read.uploadBool())
        // The photo is fetched by inspector and meter code. The X-Remote-Path header names the
        // stored file.
        val photo = api.downloadPhoto("1207", 100311)
        assertEquals(remote, photo.headers()["X-Remote-Path"])
        assertArrayEquals(jpeg, photo.body()!!.bytes())
    }

    @Test
    fun photoBatchAndReservesAreReadBack() = runBlocking {
        client.login("1207", "4512")
        val items = listOf(PhotoBatchItem(100232, "15_12_26.jpg", Base64.getEncoder().encodeToString(jpeg)))
        // The batch sends the photo as Base64 inside JSON, with one result per item.
        assertTrue(api.uploadPhotosBatch(PhotoBatchUploadRequest(items)).body()!!.results.single().ok)
        // Of the two meters asked for, only the one with a photo is listed.
        assertEquals(listOf(100232), api.getAvailablePhotos("1207", listOf(100232, 100251)).body()!!.data)
        // The zip entry is named starting with the meter code and holds the original bytes.
        val zip = ZipInputStream(api.downloadPartPhotos("1207", listOf(100232)).body()!!.byteStream())
        assertTrue(zip.nextEntry!!.name.startsWith("100232"))
        assertArrayEquals(jpeg, zip.readBytes())

        api.reservePhotosBatch(PhotoBatchUploadRequest(items))
        val manifest = api.getReservePhotosManifest("1207").body()!!.data!!.peldelix!!
        // In the reserve manifest, the key is meter code and file name joined by an underscore,
        // and the value is the size in bytes.
        assertEquals(jpeg.size.toLong(), manifest["100232_15_12_26.jpg"])
        val reserve = ZipInputStream(api.reservePhotosDownload("peldelix").body()!!.byteStream())
        assertTrue(generateSequence { reserve.nextEntry }.any { it.name == "100232_15_12_26.jpg" })

        // the server checks only the SQLite header of the copy
        val db = "SQLite format 3\u0000".toByteArray() + ByteArray(1008)
        // The copy is the 16-byte header plus 1008 zero bytes, 1024 bytes in all.
        val file = MultipartBody.Part.createFormData("file", "msprn.db", db.toRequestBody("application/octet-stream".toMediaType()))
        assertTrue(api.uploadDatabase(file, "1207".toRequestBody(text), "Сергеев".toRequestBody(text)).body()!!.success)
        // The stored reserve reports those 1024 bytes and downloads unchanged.
        assertEquals(db.size.toLong(), api.reserveDbStatus().body()!!.data!!.size)
        assertArrayEquals(db, api.reserveDbDownload().body()!!.bytes())
    }

    @Test
    fun appUpdateDownloadHonoursRanges() = runBlocking {
        // No login comes before these update calls.
        assertTrue(api.checkUpdate("1", "multi").body()!!.hasUpdate)
        val apk = api.downloadUpdate().body()!!.bytes()
        val url = StandInServer.shared.baseUrl + "api/v1/app/download?variant=1&app=multi"
        // Raw OkHttp requests carry the Range header directly. bytes=0-0 asks for the first byte,
        // so the answer is 206 with the full size after the slash.
        client.http.newCall(Request.Builder().url(url).header("Range", "bytes=0-0").build()).execute().use {
            assertEquals(206, it.code)
            assertEquals("bytes 0-0/${apk.size}", it.header("Content-Range"))
        }
        // An open range from 100 returns the rest, so a 1000-byte APK would yield its last 900
        // bytes.
        client.http.newCall(Request.Builder().url(url).header("Range", "bytes=100-").build()).execute().use {
            assertArrayEquals(apk.copyOfRange(100, apk.size), it.body!!.bytes())
        }
    }

    @Test
    fun voiceCommandsAreInterpretedFromThePhrase() = runBlocking {
        client.login("1207", "4512")
        // Sends one phrase with a voice context and returns the command the server parsed.
        suspend fun say(phrase: String) =
            api.interpretVoice(VoiceInterpretRequest(phrase, VoiceContextDto("peldelix"))).body()!!.command!!
        // The number in words, "one hundred twenty-five", arrives as the value 125.0.
        assertEquals(125.0, say("введи показание сто двадцать пять").value)
        assertEquals("neplat", say("открой должников").target)
        // An unrecognised phrase yields the command "unknown" instead of an error.
        assertEquals("unknown", say("абракадабра").command)
    }
}
