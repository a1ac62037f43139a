/*
 * Serves as the body of a DisposableEffect that connects voice commands to the prom screen. Each
 * time the effect starts, it builds a VoiceCommandHandler from the screen's states and view model
 * and registers it with the VoiceController under the "prom" key. The returned VoiceDisposeEffect
 * holds the same controller and is what the effect runtime calls when the effect leaves or
 * restarts.
 */
package app.prom.actions

import android.content.Context
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.alnotec.mobile.domain.repository.PhotoRepository
import com.alnotec.mobile.ui.screens.prom.PromViewModel
import com.alnotec.mobile.util.voice.VoiceController

class PromVoiceEffect(
    private val voiceController: VoiceController,
    private val viewModel: PromViewModel,
    private val selectedState: MutableState<String?>,
    private val photoRepository: PhotoRepository,
    private val context: Context,
    private val photoLauncher: ManagedActivityResultLauncher<*, *>,
    private val listIndex: MutableIntState,
    private val readingState: MutableState<Uri?>,
    private val warningState: MutableState<Boolean>,
    private val syncDialog: MutableState<Boolean>,
    private val sendDialog: MutableState<Boolean>,
    private val filterState: MutableState<Boolean>,
) : (DisposableEffectScope) -> DisposableEffectResult {

    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        // Arguments bind by position, not by name, so reordering either parameter list changes
        // which state each handler field drives.
        val commandHandler = VoiceCommandHandler(
            viewModel,
            selectedState,
            photoRepository,
            context,
            photoLauncher,
            listIndex,
            readingState,
            warningState,
            syncDialog,
            sendDialog,
            filterState,
        )
        voiceController.register(
            "prom",
            commandHandler,
        )
        return VoiceDisposeEffect(voiceController)
    }
}
