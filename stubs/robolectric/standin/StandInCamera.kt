// Stand-in for the phone's back camera and for ML Kit's on-device text recognition, which can't
// run here (no camera, no native OCR engine). Under Robolectric the shadows below take the place
// of the device behind CameraX's and ML Kit's public calls: the app's own code still builds the
// CameraX use cases, binds them, sets its analyzer, takes pictures and asks ML Kit to recognise
// text; the stand-in hands it frames of what the camera is pointed at (StandInCamera.text drawn on
// a frame) and that text as recognised. Registered for every Robolectric run in
// src/test/resources/robolectric.properties.
package standin

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.media.Image
import android.net.Uri
import androidx.camera.core.Camera
import androidx.camera.core.CameraControl
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy
import androidx.camera.core.UseCase
import androidx.camera.core.impl.TagBundle
import androidx.camera.core.impl.utils.ExifData
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.lifecycle.LifecycleOwner
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.Text
import com.google.mlkit.vision.text.TextRecognizer
import com.google.mlkit.vision.text.TextRecognizerOptionsInterface
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import java.io.ByteArrayOutputStream
import java.lang.reflect.Proxy
import java.nio.ByteBuffer
import java.util.concurrent.Executor

/** What the stand-in camera sees and the analyzers it feeds. */
object StandInCamera {
    /** Text on the meter face the camera is pointed at, one line a row. */
    @Volatile
    var text: String = "Меркурий 201\n№ 40512397\n0 0 1 2 8 4"

    /** Torch state the app last set. */
    @Volatile
    var torch: Boolean = false

    /** Use cases bound by the app, the analyzers it set on its ImageAnalysis use cases. */
    internal val bound = mutableListOf<UseCase>()
    internal val analyzers = mutableMapOf<ImageAnalysis, Pair<Executor, ImageAnalysis.Analyzer>>()

    /** A frame: the text in dark letters on a light meter face. */
    fun frame(): Bitmap {
        val bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.LTGRAY)
        val paint = Paint().apply { color = Color.BLACK; textSize = 48f }
        text.lines().forEachIndexed { i, line -> canvas.drawText(line, 40f, 120f + i * 80f, paint) }
        return bitmap
    }

    fun jpeg(): ByteArray = ByteArrayOutputStream().also { frame().compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()

    /** Shows [count] frames to every analyzer of a bound ImageAnalysis, one after another. */
    fun showFrames(count: Int) {
        val targets = synchronized(this) { analyzers.filterKeys { it in bound }.values.toList() }
        repeat(count) { targets.forEach { (executor, analyzer) -> executor.execute { analyzer.analyze(FrameProxy(jpeg())) } } }
    }

    fun reset() {
        synchronized(this) {
            bound.clear()
            analyzers.clear()
        }
        torch = false
    }
}

/** A JPEG frame as CameraX hands it to analyzers and capture callbacks. */
class FrameProxy(private val bytes: ByteArray) : ImageProxy {
    private var crop = Rect(0, 0, 640, 480)
    private val image = FrameImage(bytes)
    override fun close() {}
    override fun getCropRect(): Rect = crop
    override fun setCropRect(rect: Rect?) { crop = rect ?: Rect(0, 0, 640, 480) }
    override fun getFormat(): Int = android.graphics.ImageFormat.JPEG
    override fun getHeight(): Int = 480
    override fun getWidth(): Int = 640
    override fun getPlanes(): Array<ImageProxy.PlaneProxy> = arrayOf(object : ImageProxy.PlaneProxy {
        override fun getRowStride(): Int = 0
        override fun getPixelStride(): Int = 0
        override fun getBuffer(): ByteBuffer = ByteBuffer.wrap(bytes)
    })
    override fun getImageInfo(): ImageInfo = object : ImageInfo {
        override fun getTagBundle(): TagBundle = TagBundle.emptyBundle()
        override fun getTimestamp(): Long = System.nanoTime()
        override fun getRotationDegrees(): Int = 0
        override fun getSensorToBufferTransformMatrix(): Matrix = Matrix()
        override fun populateExifData(exifBuilder: ExifData.Builder) {}
    }
    override fun getImage(): Image = image
    override fun toBitmap(): Bitmap = StandInCamera.frame()
}

/** The frame as an android.media.Image (JPEG, one plane). */
class FrameImage(private val bytes: ByteArray) : Image() {
    override fun getFormat(): Int = android.graphics.ImageFormat.JPEG
    override fun getWidth(): Int = 640
    override fun getHeight(): Int = 480
    override fun getTimestamp(): Long = System.nanoTime()
    override fun getTransform(): Int = 0
    override fun getScalingMode(): Int = 0
    override fun getPlanes(): Array<Plane> = arrayOf(object : Plane() {
        override fun getRowStride(): Int = 0
        override fun getPixelStride(): Int = 0
        override fun getBuffer(): ByteBuffer = ByteBuffer.wrap(bytes)
    })
    override fun close() {}
}

/** ML Kit's recognizer: reads the text the stand-in camera is pointed at. */
class StandInTextRecognizer : TextRecognizer {
    private fun result(): Task<Text> = Tasks.forResult(Text(StandInCamera.text, emptyList<Text.TextBlock>()))
    override fun process(image: InputImage): Task<Text> = result()
    override fun process(image: com.google.android.odml.image.MlImage): Task<Text> = result()
    override fun process(bitmap: Bitmap, rotationDegrees: Int): Task<Text> = result()
    override fun process(image: Image, rotationDegrees: Int): Task<Text> = result()
    override fun process(image: Image, rotationDegrees: Int, matrix: Matrix): Task<Text> = result()
    override fun process(buffer: ByteBuffer, width: Int, height: Int, rotationDegrees: Int, format: Int): Task<Text> = result()
    override fun getDetectorType(): Int = com.google.mlkit.vision.interfaces.Detector.TYPE_TEXT_RECOGNITION
    override fun getOptionalFeatures(): Array<com.google.android.gms.common.Feature> = emptyArray()
    override fun close() {}
}

@Implements(className = "com.google.mlkit.vision.text.TextRecognition", isInAndroidSdk = false)
class ShadowTextRecognition {
    companion object {
        @JvmStatic
        @Implementation
        fun getClient(options: TextRecognizerOptionsInterface): TextRecognizer {
            // On a device ML Kit's init provider has set up its context before the app asks.
            com.google.mlkit.common.sdkinternal.MlKitContext.initializeIfNeeded(org.robolectric.RuntimeEnvironment.getApplication())
            return StandInTextRecognizer()
        }
    }
}

@Implements(className = "androidx.camera.lifecycle.ProcessCameraProvider\$Companion", isInAndroidSdk = false)
class ShadowProcessCameraProviderCompanion {
    @Implementation
    fun getInstance(context: Context): ListenableFuture<ProcessCameraProvider> = Futures.immediateFuture(provider)

    companion object {
        // The library's own process-wide instance (made when the class loads), never initialised.
        private val provider: ProcessCameraProvider by lazy {
            org.robolectric.util.ReflectionHelpers.getStaticField(ProcessCameraProvider::class.java, "sAppInstance")
        }
    }
}

@Implements(ProcessCameraProvider::class, isInAndroidSdk = false)
class ShadowProcessCameraProvider {
    @Implementation
    fun unbindAll() {
        synchronized(StandInCamera) { StandInCamera.bound.clear() }
    }

    @Implementation
    fun bindToLifecycle(owner: LifecycleOwner, selector: CameraSelector, vararg useCases: UseCase): Camera {
        synchronized(StandInCamera) { StandInCamera.bound.addAll(useCases) }
        return camera
    }

    companion object {
        private val control: CameraControl = Proxy.newProxyInstance(
            CameraControl::class.java.classLoader, arrayOf(CameraControl::class.java),
        ) { _, method, args ->
            if (method.name == "enableTorch") StandInCamera.torch = args[0] as Boolean
            if (ListenableFuture::class.java.isAssignableFrom(method.returnType)) Futures.immediateFuture(null) else null
        } as CameraControl

        private val camera: Camera = Proxy.newProxyInstance(
            Camera::class.java.classLoader, arrayOf(Camera::class.java),
        ) { _, method, _ -> if (method.name == "getCameraControl") control else null } as Camera
    }
}

@Implements(ImageAnalysis::class, isInAndroidSdk = false)
class ShadowImageAnalysis {
    @RealObject
    lateinit var real: ImageAnalysis

    @Implementation
    fun setAnalyzer(executor: Executor, analyzer: ImageAnalysis.Analyzer) {
        synchronized(StandInCamera) { StandInCamera.analyzers[real] = executor to analyzer }
    }

    @Implementation
    fun clearAnalyzer() {
        synchronized(StandInCamera) { StandInCamera.analyzers.remove(real) }
    }
}

@Implements(ImageCapture::class, isInAndroidSdk = false)
class ShadowImageCapture {
    @Implementation
    fun takePicture(executor: Executor, callback: ImageCapture.OnImageCapturedCallback) {
        executor.execute { callback.onCaptureSuccess(FrameProxy(StandInCamera.jpeg())) }
    }

    @Implementation
    fun takePicture(options: ImageCapture.OutputFileOptions, executor: Executor, callback: ImageCapture.OnImageSavedCallback) {
        val file = options.file!!
        file.writeBytes(StandInCamera.jpeg())
        executor.execute { callback.onImageSaved(ImageCapture.OutputFileResults(Uri.fromFile(file))) }
    }
}
