package com.alnotec.mobile

import android.app.Activity
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.work.testing.WorkManagerTestInitHelper
import com.alnotec.mobile.testing.StandInServer
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (start.sh): the stand-in server, then the app as Android starts it — SprnApp
 * from the merged manifest, then the package's launcher activity. When the first screen has
 * settled, it writes target/start/screen.png and prints the texts on screen.
 * Not a test of its own (the name matches no surefire pattern): run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {
    @get:Rule val compose = createEmptyComposeRule()

    @Test fun start() {
        println("Сервер: ${StandInServer.shared.baseUrl}")
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        WorkManagerTestInitHelper.initializeTestWorkManager(context)
        val launch = checkNotNull(context.packageManager.getLaunchIntentForPackage(context.packageName)) { "no launcher activity" }
        ActivityScenario.launch<Activity>(launch).use { scenario ->
            // The splash ends by itself; then the first screen (login, PIN or menu) is left to settle.
            compose.waitUntil(15_000) { compose.onAllNodes(hasText("v1.0.0")).fetchSemanticsNodes().isEmpty() }
            compose.waitUntil(15_000) { texts().isNotEmpty() }
            Thread.sleep(1_000)
            compose.waitForIdle()
            scenario.onActivity { activity ->
                val png = File("target/start/screen.png").apply { parentFile!!.mkdirs() }
                png.outputStream().use { screenshot(activity).compress(Bitmap.CompressFormat.PNG, 100, it) }
                println("Снимок экрана: ${png.absolutePath}")
            }
            println("Экран ${launch.component?.className}:")
            texts().forEach { println("  $it") }
        }
        org.koin.core.context.stopKoin()
    }

    private fun texts(): List<String> =
        compose.onAllNodes(SemanticsMatcher("any") { true }, useUnmergedTree = true).fetchSemanticsNodes().flatMap { node ->
            node.config.getOrElse(SemanticsProperties.Text) { emptyList() }.map { it.text } +
                listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)?.text?.takeIf { it.isNotEmpty() })
        }

    private fun screenshot(activity: Activity): Bitmap {
        val window = activity.window
        val bmp = Bitmap.createBitmap(window.decorView.width, window.decorView.height, Bitmap.Config.ARGB_8888)
        var result = -1
        PixelCopy.request(window, bmp, { result = it }, Handler(Looper.getMainLooper()))
        shadowOf(Looper.getMainLooper()).idle()
        check(result == PixelCopy.SUCCESS) { "PixelCopy: $result" }
        return bmp
    }
}
