package com.alnotec.mobile.testing

import com.alnotec.mobile.data.remote.SprnApi
import com.alnotec.mobile.data.remote.dto.LoginRequest
import com.alnotec.mobile.data.remote.dto.LoginResponse
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The app's SprnApi client as di/AppModule.kt builds it (Retrofit, GsonConverterFactory with the module's Gson),
 * pointed at [baseUrl]. Until the Koin module compiles, the bearer token is added here as AuthInterceptor adds it.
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

        /** The Gson of di/AppModule.kt: null strings read as "", null or boolean ints read as 0/1. */
        fun gson(): Gson = GsonBuilder()
            .registerTypeAdapter(String::class.java, object : TypeAdapter<String>() {
                override fun read(reader: JsonReader): String {
                    if (reader.peek() == JsonToken.NULL) {
                        reader.nextNull()
                        return ""
                    }
                    return reader.nextString()
                }

                override fun write(out: JsonWriter, value: String?) {
                    out.value(value ?: "")
                }
            })
            .registerTypeAdapter(Int::class.java, object : TypeAdapter<Int>() {
                override fun read(reader: JsonReader): Int {
                    if (reader.peek() == JsonToken.NULL) {
                        reader.nextNull()
                        return 0
                    }
                    if (reader.peek() == JsonToken.BOOLEAN) {
                        return if (reader.nextBoolean()) 1 else 0
                    }
                    return reader.nextInt()
                }

                override fun write(out: JsonWriter, value: Int?) {
                    if (value == null) out.nullValue() else out.value(value)
                }
            })
            .create()
    }
}
