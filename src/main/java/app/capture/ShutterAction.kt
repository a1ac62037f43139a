/*
 * Handles a shutter press by taking one picture into a fresh cache file, with a shared busy flag
 * keeping presses from overlapping. It deletes the earlier capture first. It then hands the
 * temporary file and all screen state to MeterPhotoCaptureSaveCallback, which runs on the main
 * executor when saving finishes.
 */
package app.capture

import android.content.Context
import androidx.camera.core.ImageCapture
import androidx.compose.runtime.MutableState
import androidx.core.content.ContextCompat
import android.net.Uri
import com.alnotec.mobile.ui.screens.photo.MeterPhotoCaptureSaveCallback
import java.io.File
import kotlinx.coroutines.CoroutineScope

class ShutterAction(
    private val imageCaptureState: MutableState<ImageCapture?>,
    private val context: Context,
    private val busy: MutableState<Boolean>,
    private val savedFile: MutableState<File?>,
    private val targetFile: File,
    private val scope: CoroutineScope,
    private val photoUriState: MutableState<Uri?>,
    private val errorState: MutableState<String?>,
    private val flashState: MutableState<Boolean>,
    private val statusState: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        val capture = imageCaptureState.value ?: return
        // A missing ImageCapture returns before busy is read or set. Setting busy before the
        // capture starts makes any further press return here until the flag is cleared again.
        if (busy.value) return
        busy.value = true
        // The millisecond timestamp keeps successive temporary names distinct.
        val tmp = File(context.cacheDir, "meterphoto_tmp_${System.currentTimeMillis()}.jpg")
        // Drop the previous capture unless it is the target file itself.
        var previous: File? = null
        val existing = savedFile.value
        // The file must still exist and differ from targetFile by absolute path, so a capture
        // already stored at the target is never deleted here.
        if (existing != null && existing.exists() && existing.absolutePath != targetFile.absolutePath) {
            previous = existing
        }
        if (previous != null) previous.delete()
        capture.takePicture(
            ImageCapture.OutputFileOptions.Builder(tmp).build(),
            ContextCompat.getMainExecutor(context),
            MeterPhotoCaptureSaveCallback(
                tmpFile = tmp,
                scope = scope,
                savedFile = savedFile,
                busy = busy,
                photoUriState = photoUriState,
                errorState = errorState,
                flashState = flashState,
                statusState = statusState,
            ),
        )
    }
}
