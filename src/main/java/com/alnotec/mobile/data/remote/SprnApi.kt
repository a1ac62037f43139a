/*
 * Declares the Retrofit endpoints the mobile client calls under /api/v1, grouped by area:
 * authentication, periods, per-subdivision data pulls, photos, chunked uploads, reserve copies,
 * heartbeat and app updates. Every method is a suspend function returning Retrofit's Response
 * wrapper, so a non-2xx reply comes back as a value that callers must check with isSuccessful or
 * code rather than as a thrown exception. Most data areas come in pairs: a full list keyed only by
 * fsbdvcode and a /new variant that adds last_sync and pay_scope. All calls pass through
 * AuthInterceptor, which refreshes the session first unless the path starts with one of its public
 * prefixes.
 */
package com.alnotec.mobile.data.remote

import com.alnotec.mobile.data.remote.dto.AppUpdateResponse
import com.alnotec.mobile.data.remote.dto.BaseResponse
import com.alnotec.mobile.data.remote.dto.ChangePasswordRequest
import com.alnotec.mobile.data.remote.dto.CompleteUploadRequest
import com.alnotec.mobile.data.remote.dto.CreateAccountRequest
import com.alnotec.mobile.data.remote.dto.DataResponse
import com.alnotec.mobile.data.remote.dto.DeviceStatusResponse
import com.alnotec.mobile.data.remote.dto.HeartbeatRequest
import com.alnotec.mobile.data.remote.dto.HeartbeatResponse
import com.alnotec.mobile.data.remote.dto.LogRequest
import com.alnotec.mobile.data.remote.dto.LoginRequest
import com.alnotec.mobile.data.remote.dto.LoginResponse
import com.alnotec.mobile.data.remote.dto.NePlatKvitDto
import com.alnotec.mobile.data.remote.dto.PeriodResponse
import com.alnotec.mobile.data.remote.dto.PhotoBatchUploadRequest
import com.alnotec.mobile.data.remote.dto.PhotoBatchUploadResponse
import com.alnotec.mobile.data.remote.dto.PhotoUploadResponse
import com.alnotec.mobile.data.remote.dto.PokazDto
import com.alnotec.mobile.data.remote.dto.PokazJournalBatchRequest
import com.alnotec.mobile.data.remote.dto.PokazJournalBatchResponse
import com.alnotec.mobile.data.remote.dto.PromDto
import com.alnotec.mobile.data.remote.dto.ProverkaDto
import com.alnotec.mobile.data.remote.dto.ReasonDto
import com.alnotec.mobile.data.remote.dto.ReserveDbStatusDto
import com.alnotec.mobile.data.remote.dto.ReserveManifestData
import com.alnotec.mobile.data.remote.dto.ServerTimeResponse
import com.alnotec.mobile.data.remote.dto.SubdivisionDto
import com.alnotec.mobile.data.remote.dto.UploadChunkResponse
import com.alnotec.mobile.data.remote.dto.UploadCompleteResponse
import com.alnotec.mobile.data.remote.dto.UploadEndRequest
import com.alnotec.mobile.data.remote.dto.UploadPositionResponse
import com.alnotec.mobile.data.remote.dto.UploadStartRequest
import com.alnotec.mobile.data.remote.dto.UserInfoResponse
import com.alnotec.mobile.data.remote.dto.VedomostDto
import com.alnotec.mobile.data.remote.dto.VoiceInterpretRequest
import com.alnotec.mobile.data.remote.dto.VoiceInterpretResponse
import com.alnotec.mobile.data.remote.dto.WcheapDto
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query
import retrofit2.http.Streaming

/**
 * Основной Retrofit-интерфейс СПРН Mobile.
 */
interface SprnApi {

    // ── Auth ──────────────────────────────────────────────────────────────────

    @POST("/api/v1/auth/register")
    suspend fun createAccount(@Body request: CreateAccountRequest): Response<BaseResponse>

    /**
     * This path is not in AuthInterceptor's public list, so the interceptor may block to refresh
     * the session before sending. The reply is only a BaseResponse envelope, so success has to be
     * judged from that envelope and the HTTP code.
     */
    @POST("/api/v1/auth/change-password")
    suspend fun changePassword(@Body request: ChangePasswordRequest): Response<BaseResponse>

    /**
     * The path matches AuthInterceptor's public prefixes, so no needsRefresh or ensureFresh call
     * happens here. A stored non-blank token is still attached as a Bearer header if one exists.
     */
    @POST("/api/v1/auth/login")
    suspend fun login(@Body request: LoginRequest): Response<LoginResponse>

    /** Серверный logout. */
    @POST("/api/v1/auth/logout")
    suspend fun logout(): Response<BaseResponse>

    // ── User Info ─────────────────────────────────────────────────────────────

    @GET("/api/v1/auth/user-info")
    suspend fun getUserInfo(): Response<DataResponse<UserInfoResponse>>

    // ── Periods ───────────────────────────────────────────────────────────────

    @GET("/api/v1/period/current")
    suspend fun getTekPeriod(): Response<PeriodResponse>

    /**
     * Prom counterpart of getTekPeriod. It returns the same PeriodResponse shape, so callers can
     * parse both the same way.
     */
    @GET("/api/v1/period/prom/current")
    suspend fun getPromTekPeriod(): Response<PeriodResponse>

    // ── NePlatKvit ────────────────────────────────────────────────────────────

    @GET("/api/v1/neplat/data")
    suspend fun getNePlatKvit(@Query("fsbdvcode") fsbdvcode: String): Response<DataResponse<List<NePlatKvitDto>>>

    /**
     * Incremental variant of getNePlatKvit. Retrofit leaves out a query parameter whose value is
     * null, so the default lastSync sends no last_sync at all. Example: getNePlatKvitNew("42")
     * requests /api/v1/neplat/data/new?fsbdvcode=42&pay_scope=1.
     */
    @GET("/api/v1/neplat/data/new")
    suspend fun getNePlatKvitNew(
        @Query("fsbdvcode") fsbdvcode: String,
        @Query("last_sync") lastSync: String? = null,
        @Query("pay_scope") payScope: Int = 1
    ): Response<DataResponse<List<NePlatKvitDto>>>

    // ── Prom ──────────────────────────────────────────────────────────────────

    @GET("/api/v1/prom/data")
    suspend fun getProm(@Query("fsbdvcode") fsbdvcode: String): Response<DataResponse<List<PromDto>>>

    /**
     * Takes the same parameters as getNePlatKvitNew. lastSync is passed through as an already
     * formatted String, and no date conversion happens here.
     */
    @GET("/api/v1/prom/data/new")
    suspend fun getPromNew(
        @Query("fsbdvcode") fsbdvcode: String,
        @Query("last_sync") lastSync: String? = null,
        @Query("pay_scope") payScope: Int = 1
    ): Response<DataResponse<List<PromDto>>>

    // ── Pokaz ─────────────────────────────────────────────────────────────────

    @GET("/api/v1/peldelix/pokaz")
    suspend fun getPokaz(@Query("fsbdvcode") fsbdvcode: String): Response<DataResponse<List<PokazDto>>>

    /**
     * Omitting both optional arguments still sends pay_scope=1, because the Kotlin default is
     * applied at the call site before Retrofit builds the URL.
     */
    @GET("/api/v1/peldelix/pokaz/new")
    suspend fun getPokazNew(
        @Query("fsbdvcode") fsbdvcode: String,
        @Query("last_sync") lastSync: String? = null,
        @Query("pay_scope") payScope: Int = 1
    ): Response<DataResponse<List<PokazDto>>>

    /**
     * The whole journal batch goes out as one JSON body in a single request. A server-side
     * rejection shows up as a non-successful Response with an errorBody, not as an exception.
     */
    @POST("/api/v1/peldelix/pokaz/journal/batch")
    suspend fun uploadPokazJournalBatch(
        @Body request: PokazJournalBatchRequest
    ): Response<PokazJournalBatchResponse>

    // ── Vedomost ──────────────────────────────────────────────────────────────

    @GET("/api/v1/peldelix/vedomost")
    suspend fun getVedomost(@Query("fsbdvcode") fsbdvcode: String): Response<DataResponse<List<VedomostDto>>>

    /**
     * Follows the same last_sync/pay_scope pattern as the other /new reads. Passing null lastSync
     * drops the parameter and leaves only fsbdvcode and pay_scope in the query.
     */
    @GET("/api/v1/peldelix/vedomost/new")
    suspend fun getVedomostNew(
        @Query("fsbdvcode") fsbdvcode: String,
        @Query("last_sync") lastSync: String? = null,
        @Query("pay_scope") payScope: Int = 1
    ): Response<DataResponse<List<VedomostDto>>>

    // ── Wcheap / Proverka / Reasons ───────────────────────────────────────────

    @GET("/api/v1/peldelix/wcheap")
    suspend fun getWcheap(@Query("fsbdvcode") fsbdvcode: String): Response<DataResponse<List<WcheapDto>>>

    /**
     * Full proverka list for one subdivision. It has no incremental parameters, unlike the /new
     * variant below.
     */
    @GET("/api/v1/peldelix/proverka")
    suspend fun getProverka(@Query("fsbdvcode") fsbdvcode: String): Response<DataResponse<List<ProverkaDto>>>

    /**
     * Passing pay_scope explicitly, for example 2, replaces the default 1 in the query string.
     * last_sync is still omitted when null.
     */
    @GET("/api/v1/peldelix/proverka/new")
    suspend fun getProverkaNew(
        @Query("fsbdvcode") fsbdvcode: String,
        @Query("last_sync") lastSync: String? = null,
        @Query("pay_scope") payScope: Int = 1
    ): Response<DataResponse<List<ProverkaDto>>>

    /**
     * Unlike the other peldelix endpoints, this takes no fsbdvcode.
     */
    @GET("/api/v1/peldelix/reason")
    suspend fun getReasons(): Response<DataResponse<List<ReasonDto>>>

    // ── Wcheap temp ───────────────────────────────────────────────────────────

    @GET("/api/v1/peldelix/wcheap/temp")
    suspend fun getWcheapTemp(
        @Query("fsbdvcode") fsbdvcode: String,
        @Query("full") full: Boolean = false,
        @Query("mode") mode: String? = null
    ): Response<DataResponse<List<WcheapDto>>>

    // ── Reserve DB ────────────────────────────────────────────────────────────

    @Streaming
    @GET("/api/v1/reserve/db/download")
    suspend fun reserveDbDownload(): Response<ResponseBody>

    @GET("/api/v1/reserve/db/status")
    suspend fun reserveDbStatus(): Response<DataResponse<ReserveDbStatusDto>>

    // ── Photos ────────────────────────────────────────────────────────────────

    @GET("/api/v1/photo/exists")
    suspend fun photoExists(@Query("filename") filename: String, @Query("crc32") crc32: String): Response<BaseResponse>

    /**
     * The photo part has no name in its annotation, so the MultipartBody.Part must carry its own
     * Content-Disposition. The filename travels as a separate text part named "filename".
     */
    @Multipart
        @POST("/api/v1/photo/upload")
    suspend fun uploadPhoto(
        @Part photo: MultipartBody.Part,
        @Part("filename") filename: RequestBody
    ): Response<PhotoUploadResponse>

    @GET("/api/v1/photo/download")
    suspend fun downloadPhoto(
        @Query("fsbdvcode") fsbdvcode: String,
        @Query("wcode") wcode: Int
    ): Response<ResponseBody>

    // Пакетное скачивание фото по списку wcode (потоковый ответ).
    @Streaming
    @POST("/api/v1/photo/download/batch")
    suspend fun downloadPartPhotos(
        @Query("fsbdvcode") fsbdvcode: String,
        @Body wcodes: List<Int>
    ): Response<ResponseBody>

    // ── Reserve photos download (bulk) ────────────────────────────────────────

    @Streaming
    @GET("/api/v1/photo/reserve/download")
    suspend fun reservePhotosDownload(@Query("type") type: String): Response<ResponseBody>

    // ── Photos PROM ───────────────────────────────────────────────────────────

    @GET("/api/v1/photo/prom/exists")
    suspend fun promPhotoExists(@Query("filename") filename: String, @Query("crc32") crc32: String): Response<BaseResponse>

    /**
     * Same multipart layout as uploadPhoto, with an unnamed photo part plus a "filename" text
     * part, but aimed at the prom photo path.
     */
    @Multipart
    @POST("/api/v1/photo/prom/upload")
    suspend fun uploadPromPhoto(
        @Part photo: MultipartBody.Part,
        @Part("filename") filename: RequestBody
    ): Response<PhotoUploadResponse>

    /**
     * Prom counterpart of downloadPhoto, with the same fsbdvcode and wcode query pair and the same
     * buffered body.
     */
    @GET("/api/v1/photo/prom/download")
    suspend fun downloadPromPhoto(
        @Query("fsbdvcode") fsbdvcode: String,
        @Query("wcode") wcode: Int
    ): Response<ResponseBody>

    // ── Chunked Upload ────────────────────────────────────────────────────────

    @POST("/api/v1/upload/start")
    suspend fun startWcheapUpload(@Body request: UploadStartRequest): Response<BaseResponse>

    /**
     * Sends the same UploadStartRequest type as startWcheapUpload. Only the /prom path differs.
     */
    @POST("/api/v1/upload/prom/start")
    suspend fun startPromWcheapUpload(@Body request: UploadStartRequest): Response<BaseResponse>

    /**
     * The session is identified by a sessionId query string, the same identifier uploadChunk sends
     * as a multipart text part.
     */
    @GET("/api/v1/upload/position")
    suspend fun getUploadPosition(@Query("sessionId") sessionId: String): Response<UploadPositionResponse>

    /**
     * sessionId and fileCrc are named text parts, and the chunk part supplies its own headers.
     * Each chunk is a separate request, so the interceptor's session check runs again for every
     * chunk.
     */
    @Multipart
    @POST("/api/v1/upload/chunk")
    suspend fun uploadChunk(
        @Part("sessionId") sessionId: RequestBody,
        @Part("fileCrc")   fileCrc: RequestBody,
        @Part chunk: MultipartBody.Part
    ): Response<UploadChunkResponse>

    /**
     * Takes a CompleteUploadRequest body and returns the dedicated UploadCompleteResponse rather
     * than the plain BaseResponse envelope.
     */
    @POST("/api/v1/upload/complete")
    suspend fun completeUpload(@Body request: CompleteUploadRequest): Response<UploadCompleteResponse>

    /**
     * Uses a separate UploadEndRequest body, distinct from completeUpload's request, and returns
     * only a BaseResponse.
     */
    @POST("/api/v1/upload/end")
    suspend fun endWcheapUpload(@Body request: UploadEndRequest): Response<BaseResponse>

    // ── General File ──────────────────────────────────────────────────────────

    @Multipart
    @POST("/api/v1/file/upload")
    suspend fun uploadFile(
        @Part file: MultipartBody.Part,
        @Part("filename") filename: RequestBody
    ): Response<BaseResponse>

    /**
     * Sends the file, fsbdvcode and chiefname as three parts of one multipart request. The two
     * text values must already be wrapped as RequestBody by the caller.
     */
    @Multipart
    @POST("/api/v1/file/database")
    suspend fun uploadDatabase(
        @Part file: MultipartBody.Part,
        @Part("fsbdvcode") fsbdvcode: RequestBody,
        @Part("chiefname") chiefname: RequestBody
    ): Response<BaseResponse>

    // ── Logs ──────────────────────────────────────────────────────────────────

    @POST("/api/v1/util/log")
    suspend fun writeLog(@Body request: LogRequest): Response<BaseResponse>

    // ── Available photos ──────────────────────────────────────────────────────

    @POST("/api/v1/photo/available")
    suspend fun getAvailablePhotos(
        @Query("fsbdvcode") fsbdvcode: String,
        @Body wcodes: List<Int>
    ): Response<DataResponse<List<Int>>>

    // ── Heartbeat ──────────────────────────────────────────────────────────────

    @POST("/api/v1/heartbeat")
    suspend fun heartbeat(@Body request: HeartbeatRequest): Response<HeartbeatResponse>

    // ── Server Time ───────────────────────────────────────────────────────────

    @GET("/api/v1/util/time")
    suspend fun getServerTime(): Response<ServerTimeResponse>

    // ── Subdivisions ──────────────────────────────────────────────────────────

    @GET("/api/v1/auth/subdivisions")
    suspend fun getSubdivisions(): Response<DataResponse<List<SubdivisionDto>>>

    /**
     * Its path is among AuthInterceptor's public prefixes, so it can be called without a session
     * refresh. Both query values are non-null and therefore always sent.
     */
    @GET("/api/v1/auth/device/status")
    suspend fun getDeviceStatus(
        @Query("fsbdvcode") fsbdvcode: String,
        @Query("device_id") deviceId: String
    ): Response<DeviceStatusResponse>

    // ── Voice Interpreter ───────────────────────────────────────────────────────

    @POST("/api/v1/voice/interpret")
    suspend fun interpretVoice(@Body request: VoiceInterpretRequest): Response<VoiceInterpretResponse>

    // ── Period Validity ─────────────────────────────────────────────────────────

    @GET("/api/v1/period/valid-interval")
    suspend fun isPokazValidInterval(@Query("fsbdvcode") fsbdvcode: String): Response<BaseResponse>

    /**
     * The answer comes back only as a BaseResponse envelope with no data payload, so callers read
     * the validity from its fields.
     */
    @GET("/api/v1/period/prom/valid-interval")
    suspend fun isPromPokazValidInterval(@Query("fsbdvcode") fsbdvcode: String): Response<BaseResponse>

    // ── Batch Photo Upload ─────────────────────────────────────────────────────

    @POST("/api/v1/photo/upload/batch")
    suspend fun uploadPhotosBatch(
        @Body request: PhotoBatchUploadRequest
    ): Response<PhotoBatchUploadResponse>

    /**
     * Shares PhotoBatchUploadRequest and PhotoBatchUploadResponse with uploadPhotosBatch, so one
     * batch can be sent to either endpoint unchanged.
     */
    @POST("/api/v1/photo/prom/upload/batch")
    suspend fun uploadPromPhotosBatch(
        @Body request: PhotoBatchUploadRequest
    ): Response<PhotoBatchUploadResponse>

    // ── Резерв фото ────────────────────────────────────────────────────────────

    /** Манифест резервных фото подразделения. */
    @GET("/api/v1/photo/reserve/manifest")
    suspend fun getReservePhotosManifest(
        @Query("fsbdvcode") fsbdvcode: String
    ): Response<DataResponse<ReserveManifestData>>

    /**
     * Reuses the batch upload request and response types, but posts to the reserve path instead of
     * the regular upload path.
     */
    @POST("/api/v1/photo/reserve/batch")
    suspend fun reservePhotosBatch(
        @Body request: PhotoBatchUploadRequest
    ): Response<PhotoBatchUploadResponse>

    /**
     * Prom counterpart of reservePhotosBatch, with identical body and response types.
     */
    @POST("/api/v1/photo/prom/reserve/batch")
    suspend fun reservePromPhotosBatch(
        @Body request: PhotoBatchUploadRequest
    ): Response<PhotoBatchUploadResponse>

    // ── App Update ───────────────────────────────────────────────────────────────

    /**
     * Проверяет наличие обновления на сервере.
     */
    @GET("/api/v1/app/check-update")
    suspend fun checkUpdate(
        @Query("version") version: String,
        @Query("app") app: String,
    ): Response<AppUpdateResponse>

    /**
     * Скачивает обновление (потоковый ответ).
     */
    @Streaming
    @GET("/api/v1/app/download")
    suspend fun downloadUpdate(
        @Query("variant") variant: Int = 1,
    ): Response<okhttp3.ResponseBody>
}
