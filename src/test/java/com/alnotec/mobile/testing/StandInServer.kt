package com.alnotec.mobile.testing

import com.alnotec.mobile.BuildConfig
import java.io.File
import java.net.HttpURLConnection
import java.net.ServerSocket
import java.net.URI
import java.net.URL
import java.nio.file.Files
import java.util.concurrent.TimeUnit

/**
 * The server stand-in (stubs/server/server.py) for tests, run from the repository root.
 * [shared] is the one at BuildConfig.API_BASE_URL; [start] runs a separate one with its own port and settings.
 */
class StandInServer private constructor(val baseUrl: String, private val process: Process?, private val state: File?) :
    AutoCloseable {

    override fun close() {
        process?.destroy()
        process?.waitFor(5, TimeUnit.SECONDS)
        state?.deleteRecursively()
    }

    companion object {
        /** Reuses a stand-in already answering at BuildConfig.API_BASE_URL, else starts one there until the JVM exits. */
        val shared: StandInServer by lazy {
            val url = BuildConfig.API_BASE_URL
            if (answers(url)) StandInServer(url, null, null)
            else start(URI(url).port).also { Runtime.getRuntime().addShutdownHook(Thread(it::close)) }
        }

        /** A fresh stand-in on [port] with a new temporary state directory (seed data only). */
        fun start(port: Int = ServerSocket(0).use { it.localPort }, tokenTtlSeconds: Int = 3600): StandInServer {
            val state = Files.createTempDirectory("standin-state").toFile()
            val process = ProcessBuilder(
                "python3", "stubs/server/server.py", "--port", "$port", "--state", File(state, "s").path,
                "--token-ttl", "$tokenTtlSeconds",
            ).redirectErrorStream(true).redirectOutput(File(state, "server.out")).start()
            val server = StandInServer("http://127.0.0.1:$port/", process, state)
            val deadline = System.currentTimeMillis() + 15_000
            while (!answers(server.baseUrl)) {
                if (!process.isAlive || System.currentTimeMillis() > deadline) {
                    val out = File(state, "server.out").readText()
                    server.close()
                    error("stand-in did not start on port $port: $out")
                }
                Thread.sleep(100)
            }
            return server
        }

        private fun answers(baseUrl: String): Boolean = try {
            val conn = URL(baseUrl.trimEnd('/') + "/api/v1/util/time").openConnection() as HttpURLConnection
            conn.connectTimeout = 500
            conn.readTimeout = 2_000
            try { conn.responseCode > 0 } finally { conn.disconnect() }
        } catch (e: Exception) {
            false
        }
    }
}
