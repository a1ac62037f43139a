/*
 * Builds and binds the camera use cases once the camera provider is ready. It creates a preview
 * that draws into the given PreviewView, an analysis use case that passes frames to a
 * TextRecognitionAnalyzer on the analysis executor, and a capture use case. It then binds all
 * three to the back camera under the lifecycle owner. The capture use case and the bound Camera
 * are published through the shared Compose states, and the torch setting is applied last.
 */
package app.velraren.camera

import android.util.Log
import android.util.Size
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.compose.runtime.MutableState
import androidx.lifecycle.LifecycleOwner
import com.google.common.util.concurrent.ListenableFuture
import com.google.mlkit.vision.text.TextRecognizer
import java.util.concurrent.ExecutorService

class CameraBinder(
    val cameraProviderFuture: ListenableFuture<ProcessCameraProvider>,
    val analysisExecutor: ExecutorService,
    val imageCaptureState: MutableState<ImageCapture?>,
    val cameraState: MutableState<Camera?>,
    val lifecycleOwner: LifecycleOwner,
    val torchEnabled: Boolean,
    val previewView: PreviewView,
    val isBusy: MutableState<Boolean>,
    val lastScanTime: MutableState<Long>,
    val textRecognizer: com.google.mlkit.vision.text.TextRecognizer,
    val onDetected: (text: com.google.mlkit.vision.text.Text, cropRect: android.graphics.Rect) -> Unit,
) : Runnable {
    override fun run() {
        // When this runs as the future's completion listener, get() returns the finished provider
        // without waiting.
        val cameraProvider = cameraProviderFuture.get()
        val preview = Preview.Builder().build().also { useCase ->
            useCase.setSurfaceProvider(previewView.surfaceProvider)
        }
        // The target size is a preference, so CameraX may pick the nearest supported resolution.
        // KEEP_ONLY_LATEST drops frames that arrive while the analyzer is still working, so the
        // analyzer only ever receives the newest frame.
        val analyzer = ImageAnalysis.Builder()
            .setTargetResolution(Size(1280, 720))
            .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
            .build()
            .also { useCase ->
                useCase.setAnalyzer(
                    analysisExecutor,
                    TextRecognitionAnalyzer(
                        isBusy,
                        lastScanTime,
                        textRecognizer,
                        onDetected,
                    ),
                )
            }
        val imageCapture = ImageCapture.Builder()
            .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
            .build()

        // Set before binding; the catch below clears this state again when the binding below
        // fails.
        imageCaptureState.value = imageCapture
        val cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA
        try {
            // Removing every earlier binding, for example from a previous run, keeps those use
            // cases from competing with the new set for the camera.
            cameraProvider.unbindAll()
            cameraState.value = cameraProvider.bindToLifecycle(lifecycleOwner, cameraSelector, preview, analyzer, imageCapture)
            val camera = cameraState.value
            // The torch can only be set once a bound Camera exists. If binding produced no camera,
            // the null check skips this step.
            camera?.cameraControl?.enableTorch(torchEnabled)
        } catch (e: Exception) {
            // A failed binding leaves the preview without a camera
            Log.e("CameraBinder", "Binding camera use cases failed", e)
            imageCaptureState.value = null
            cameraState.value = null
        }
    }
}
