/*
 * Adapts MeterPhotoCaptureDisposeEffect to the DisposableEffect lambda shape: each call ignores
 * the scope and builds a new result from the capturing flag, the temporary file and the photo URI
 * state.
 */
package app.capture

import android.net.Uri
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import com.alnotec.mobile.ui.screens.photo.MeterPhotoCaptureDisposeEffect
import java.io.File

class PhotoDisposeEffect(
    private val capturing: MutableState<Boolean>,
    private val tempFile: File,
    private val photoUri: MutableState<Uri?>,
) : (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        return MeterPhotoCaptureDisposeEffect(capturing, tempFile, photoUri)
    }
}
