package app.prom.actions

import androidx.compose.runtime.DisposableEffectResult
import com.alnotec.mobile.util.voice.VoiceController

/** Снимает голосовой обработчик экрана «Пром», который PromVoiceEffect зарегистрировал под ключом "prom". */
class VoiceDisposeEffect(private val voiceController: VoiceController) : DisposableEffectResult {
    override fun dispose() {
        voiceController.unregister("prom")
    }
}
