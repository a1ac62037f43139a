/*
 * Records a saved photo file and its URI in Compose state, then launches the activity-result
 * launcher with that URI.
 */
package app.capture

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import java.io.File

class PhotoSavedHandler(
    private val launcher: ManagedActivityResultLauncher<Uri, *>,
    private val fileState: MutableState<File?>,
    private val uriState: MutableState<Uri?>,
    private val mode: Int,
) : (File, Uri) -> Unit {
    override fun invoke(file: File, uri: Uri) {
        // Both branches do the same work, so mode does not change the outcome, and the state is
        // written before launching so it already holds the file and URI when the result comes
        // back.
        when (mode) {
            0 -> {
                fileState.value = file
                uriState.value = uri
                launcher.launch(uri)
            }
            else -> {
                fileState.value = file
                uriState.value = uri
                launcher.launch(uri)
            }
        }
    }
}
