/*
 * Creates the camera preview view and starts the camera setup that fills it. It makes a
 * PreviewView, asks for the process-wide camera provider, and registers a CameraBinder as that
 * future's listener on the main thread. The view is returned at once, and binding happens later,
 * after the provider resolves. Until then, imageCaptureState and cameraState keep whatever values
 * they held before.
 */
package app.velraren.camera

import android.content.Context
import androidx.camera.core.Camera
import androidx.camera.core.ImageCapture
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.compose.runtime.MutableState
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import com.google.mlkit.vision.text.TextRecognizer
import java.util.concurrent.ExecutorService

class CameraPreviewFactory(
    val analysisExecutor: ExecutorService,
    val imageCaptureState: MutableState<ImageCapture?>,
    val cameraState: MutableState<Camera?>,
    val lifecycleOwner: LifecycleOwner,
    val torchEnabled: Boolean,
    val isBusy: MutableState<Boolean>,
    val lastScanTime: MutableState<Long>,
    val textRecognizer: TextRecognizer,
    val onDetected: (text: com.google.mlkit.vision.text.Text, cropRect: android.graphics.Rect) -> Unit,
) : (Context) -> PreviewView {
    override fun invoke(context: Context): PreviewView {
        val previewView = PreviewView(context).apply {
            // COMPATIBLE mode renders through a TextureView, so the preview can be layered and
            // transformed like an ordinary view.
            implementationMode = PreviewView.ImplementationMode.COMPATIBLE
        }
        
        val cameraProviderFuture = ProcessCameraProvider.getInstance(context)
        // The listener runs on the main thread because CameraX requires bindToLifecycle to be
        // called there.
        val executor = ContextCompat.getMainExecutor(context)
        
        cameraProviderFuture.addListener(
            CameraBinder(
                cameraProviderFuture = cameraProviderFuture,
                analysisExecutor = analysisExecutor,
                imageCaptureState = imageCaptureState,
                cameraState = cameraState,
                lifecycleOwner = lifecycleOwner,
                torchEnabled = torchEnabled,
                previewView = previewView,
                isBusy = isBusy,
                lastScanTime = lastScanTime,
                textRecognizer = textRecognizer,
                onDetected = onDetected,
            ),
            executor
        )
        
        // The returned view is blank until the listener binds the preview use case to its surface
        // provider.
        return previewView
    }
}
