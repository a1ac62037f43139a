/*
 * Returns a function that either builds a camera preview view and starts camera binding, or starts
 * a text-to-speech engine and returns its dispose effect. Each public constructor fixes one mode
 * and packs its arguments into the shared generic fields source, holder and resultState. invoke
 * then casts those fields back to the types that constructor stored. The camera path returns the
 * view at once while binding waits on the provider future. The speech path writes the engine into
 * resultState before handing cleanup to the effect.
 */
package app.capture

import android.content.Context
import android.speech.tts.TextToSpeech
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.compose.runtime.MutableState
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import app.speech.TtsInitListener
import com.alnotec.mobile.util.voice.VoiceTtsDisposeEffect
import kotlin.jvm.internal.Ref

// Mode 0 builds the camera preview view, mode 1 sets up the text-to-speech engine.
class CameraPreviewFactory private constructor(
    private val mode: Int,
    private val enabled: Boolean,
    private val resultState: MutableState<Any?>,
    private val source: Any,
    private val holder: Any,
) : Function1<Any?, Any?> {
    /**
     * The permission flag becomes enabled and is forwarded to CameraBinder, and holder must stay a
     * LifecycleOwner for the cast in invoke.
     */
    constructor(
        clearUriState: (Any?) -> Unit,
        photoSavedHandler: MutableState<Any?>,
        lifecycleOwner: LifecycleOwner,
        hasCameraPermission: Boolean,
    ) : this(
        mode = 0,
        enabled = hasCameraPermission,
        resultState = photoSavedHandler,
        source = clearUriState,
        holder = lifecycleOwner,
    )

    constructor(
        voiceEnabled: Boolean,
        context: Context,
        tts: MutableState<Any?>,
        ttsReady: MutableState<Any?>,
    ) : this(
        mode = 1,
        enabled = voiceEnabled,
        resultState = tts,
        source = context,
        holder = ttsReady,
    )

    override fun invoke(p1: Any?): Any? {
        when (this.mode) {
            0 -> {
                // In the camera mode the argument must be a Context, or this cast throws.
                val context = p1 as Context
                val callback = source as (Any?) -> Unit
                val previewView = PreviewView(context)
                previewView.implementationMode = PreviewView.ImplementationMode.COMPATIBLE
                previewView.scaleType = PreviewView.ScaleType.FILL_CENTER
                val providerFuture = ProcessCameraProvider.getInstance(context)
                // The binder runs on the main thread only once the provider future completes, so
                // the view returned below can be on screen before any camera is bound to it.
                providerFuture.addListener(
                    CameraBinder(
                        providerFuture,
                        callback,
                        resultState,
                        holder as LifecycleOwner,
                        enabled,
                        previewView,
                    ),
                    ContextCompat.getMainExecutor(context),
                )
                return previewView
            }
            else -> {
                val context = source as Context
                val tts = holder as MutableState<Any?>
                // The ref stays null when voice is disabled, so the dispose effect then receives a
                // holder with no engine and resultState is left untouched.
                val ref = Ref.ObjectRef<TextToSpeech>()
                if (enabled) {
                    ref.element = TextToSpeech(context.applicationContext, TtsInitListener(tts))
                    resultState.value = ref.element
                }
                return VoiceTtsDisposeEffect(
                    ttsHolder = ref,
                    tts = resultState,
                    ttsReady = tts,
                )
            }
        }
    }
}
