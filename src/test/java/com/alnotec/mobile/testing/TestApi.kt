package com.alnotec.mobile.testing

import com.alnotec.mobile.data.remote.SprnApi
import com.alnotec.mobile.data.remote.dto.LoginRequest
import com.alnotec.mobile.data.remote.dto.LoginResponse
import com.alnotec.mobile.di.networkModule
import com.google.gson.Gson
import okhttp3.OkHttpClient
import org.koin.dsl.koinApplication
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The app's SprnApi client as di/AppModule.kt builds it (Retrofit, GsonConverterFactory with the module's Gson),
 * pointed at [baseUrl]. The bearer token is added here as AuthInterceptor adds it, but without the app's own
 * re-login, so that the tests see the server's answers to a given token.
 */
class TestApi(baseUrl: String) {
    @Volatile var token: String? = null

    val http: OkHttpClient = OkHttpClient.Builder().addInterceptor { chain ->
        val t = token?.takeIf { it.isNotBlank() }
        chain.proceed(chain.request().newBuilder().apply {
            if (t != null) header("Authorization", "Bearer $t")
            header("Accept", "application/json")
        }.build())
    }.build()

    val api: SprnApi = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(http)
        .addConverterFactory(GsonConverterFactory.create(gson()))
        .build()
        .create(SprnApi::class.java)

    /** Logs in as the app does under Robolectric and keeps the token; a refusal comes back as the error body. */
    suspend fun login(code: String, psw: String, deviceId: String = ROBOLECTRIC_DEVICE_ID): LoginResponse {
        val response = api.login(LoginRequest(code, psw, deviceId, ROBOLECTRIC_DEVICE_NAME))
        val body = response.body() ?: Gson().fromJson(response.errorBody()!!.string(), LoginResponse::class.java)
        if (response.isSuccessful && body.success) token = body.token
        return body
    }

    companion object {
        /** AuthRepositoryImpl.deviceId() under Robolectric: ANDROID_ID is null there, so the app sends "0". */
        const val ROBOLECTRIC_DEVICE_ID = "0"
        /** "${Build.MANUFACTURER} ${Build.MODEL}" under Robolectric. */
        const val ROBOLECTRIC_DEVICE_NAME = "robolectric robolectric"

        /** The Gson of di/AppModule.kt, from its own definition: null strings read as "", null or boolean ints read as 0/1. */
        fun gson(): Gson = koinApplication { modules(networkModule) }.koin.get()
    }
}
