package com.alnotec.mobile

import android.content.Context
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.lifecycle.lifecycleScope
import com.alnotec.mobile.domain.repository.AuthRepository
import com.alnotec.mobile.domain.repository.PhotoRepository
import com.alnotec.mobile.domain.repository.SettingsRepository
import com.alnotec.mobile.domain.repository.SyncRepository
import com.alnotec.mobile.domain.usecase.DownloadPhotosUseCase
import com.alnotec.mobile.domain.usecase.DownloadPromPhotosUseCase
import com.alnotec.mobile.domain.usecase.RepairPhotoPathUseCase
import com.alnotec.mobile.util.AppLogger
import com.alnotec.mobile.util.voice.VoiceController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Главная Activity приложения.
 *
 * Размещает Compose UI; долгое нажатие VOLUME_UP запускает голосовой ввод.
 */
class MainActivity : ComponentActivity() {

    /**
     * Internal rather than private so that top-level functions in this package that take a
     * MainActivity, such as clearLocalData and syncPhotos, can read these.
     */
    internal val authRepository: AuthRepository by inject()
    internal val syncRepository: SyncRepository by inject()
    internal val settingsRepository: SettingsRepository by inject()

    /** Восстановление путей к фото. */
    internal val repairPhotoPathUseCase: RepairPhotoPathUseCase by inject()
    internal val photoRepository: PhotoRepository by inject()
    @get:JvmName("getDownloadPhotosUseCase") internal val downloadPhotosUseCase: DownloadPhotosUseCase by inject()
    @get:JvmName("getDownloadPromPhotosUseCase") internal val downloadPromPhotosUseCase: DownloadPromPhotosUseCase by inject()

    /** Голосовой ввод; запускается долгим нажатием VOLUME_UP. */
    private val voiceController: VoiceController by inject()

    @JvmField internal var photoDownloadJob: Job? = null

    /**
     * Кэш настройки "голосовая кнопка включена". Читается в обработчиках
     * клавиш громкости.
     */
    @Volatile internal var voiceButtonEnabled: Boolean = false

    /** Viewmodel главного экрана. */
    internal val viewModel: MainViewModel by viewModel()

    /**
     * true если в текущем нажатии VOLUME_UP уже сработал onKeyLongPress:
     * тогда onKeyUp не прибавляет громкость.
     */
    private var longPressTriggered: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate, as the androidx splash screen requires.
        val splash = installSplashScreen()
        super.onCreate(savedInstanceState)

        // Файл-лог с самого старта.
        AppLogger.init(this)
        AppLogger.info(
            "Приложение запущено (Android ${Build.VERSION.RELEASE}, SDK ${Build.VERSION.SDK_INT})",
            tag = "Система",
        )

        splash.setKeepOnScreenCondition { false }
        // Tasks in lifecycleScope are cancelled when the activity is destroyed. Tasks 4 and 5 run
        // on the IO dispatcher, and 1 and 2 on the main dispatcher.
        lifecycleScope.launch { trackVoiceCommandsSetting(this@MainActivity) }
        lifecycleScope.launch { logNetworkChanges(this@MainActivity) }
        lifecycleScope.launch(Dispatchers.IO) { logStartupUserAndRestoreSession(this@MainActivity) }
        lifecycleScope.launch(Dispatchers.IO) { logDataPeriod(this@MainActivity) }

        // Edge-to-edge: контент рисуется под системными барами.
        enableEdgeToEdge()
        // The content is built once here, and the setContent lambda only invokes it.
        val composeContent = onCreateContent(this)
        setContent { composeContent() }
    }

    // ── Голосовая кнопка «+» ────────────────────────────────────────
    //
    // Если в настройках включена голосовая кнопка, короткий тап по VOLUME_UP
    // прибавляет громкость, а долгое нажатие запускает голосовой ввод.
    // Иначе событие уходит системе, и кнопка ведёт себя как обычно.

    override fun onKeyDown(keyCode: Int, event: android.view.KeyEvent): Boolean {
        // startTracking нужен, чтобы система вызвала onKeyLongPress.
        return if (
            voiceButtonEnabled &&
            keyCode == android.view.KeyEvent.KEYCODE_VOLUME_UP
        ) {
            // Only the first down event of a hold resets the flag and starts tracking. Auto-repeat
            // events while the key is held are consumed without changing state.
            if (event.repeatCount == 0) {
                longPressTriggered = false
                event.startTracking()
            }
            // Consuming the down event keeps the system from raising the volume itself, so onKeyUp
            // is the only place the volume changes.
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    override fun onKeyLongPress(keyCode: Int, event: android.view.KeyEvent): Boolean {
        // If the setting was turned off mid-press, the event goes back to the default handling.
        if (!voiceButtonEnabled || keyCode != android.view.KeyEvent.KEYCODE_VOLUME_UP) {
            return super.onKeyLongPress(keyCode, event)
        }
        // Read and cleared by onKeyUp, so releasing after a long press does not also raise the
        // volume.
        longPressTriggered = true
        voiceController.listenRequests.tryEmit(Unit)
        return true
    }

    override fun onKeyUp(keyCode: Int, event: android.view.KeyEvent): Boolean {
        return if (
            voiceButtonEnabled &&
            keyCode == android.view.KeyEvent.KEYCODE_VOLUME_UP
        ) {
            // The flag is reset here so the next press starts as a short tap.
            if (longPressTriggered) {
                // long-press уже сработал в onKeyLongPress — короткий тап
                // здесь не прибавляет громкость.
                longPressTriggered = false
                true
            } else {
                // обычный короткий тап — прибавляем стрим медиа.
                (getSystemService(Context.AUDIO_SERVICE) as? AudioManager)
                    ?.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_RAISE,
                        AudioManager.FLAG_SHOW_UI)
                true
            }
        } else {
            super.onKeyUp(keyCode, event)
        }
    }

    override fun onStop() {
        super.onStop()
        // lifecycleScope outlives onStop, so this task keeps running while the activity is
        // stopped. It is cancelled only on destroy.
        lifecycleScope.launch(Dispatchers.IO) { onStopTask(this@MainActivity) }
    }

}
