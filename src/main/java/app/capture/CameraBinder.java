/*
 * Runnable that builds a preview use case drawing into the given PreviewView and an image capture
 * use case tuned for low latency, then hands the capture use case to the callback. It then binds
 * both to the lifecycle on the default back camera and publishes the bound Camera through the
 * shared MutableState. Last, it sets the torch from the stored flag. Binding errors are logged,
 * while errors raised before binding, including a failed provider future, propagate unchanged.
 */
package app.capture;

import android.util.Log;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.compose.runtime.MutableState;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;

import kotlin.jvm.functions.Function1;

public final class CameraBinder implements Runnable {
    public final ListenableFuture cameraFuture;
    public final Function1 onCapture;
    public final MutableState cameraState;
    public final LifecycleOwner lifecycleOwner;
    public final boolean enableTorch;
    public final PreviewView previewView;

    public CameraBinder(ListenableFuture listenableFuture, Function1 onAction, MutableState mutableState, LifecycleOwner lifecycleOwner, boolean enableTorch, PreviewView previewView) {
        this.cameraFuture = listenableFuture;
        this.onCapture = onAction;
        this.cameraState = mutableState;
        this.lifecycleOwner = lifecycleOwner;
        this.enableTorch = enableTorch;
        this.previewView = previewView;
    }

    @Override
    public final void run() {
        try {
            MutableState cameraState = this.cameraState;
            LifecycleOwner lifecycleOwner = this.lifecycleOwner;
            boolean torch = this.enableTorch;
            // get() blocks until the provider is ready. A failed or interrupted future throws a
            // checked exception, which the outer catch rethrows as it is.
            ProcessCameraProvider processCameraProvider = (ProcessCameraProvider)this.cameraFuture.get();
            Function1 onAction = this.onCapture;
            Preview.Builder builder = new Preview.Builder();
            Preview preview = builder.build();
            PreviewView previewView = this.previewView;
            // The surface provider is attached before binding, so frames can reach the view once
            // the camera starts.
            preview.setSurfaceProvider(previewView.getSurfaceProvider());
            ImageCapture.Builder builder2 = new ImageCapture.Builder();
            int captureMode = ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY;
            builder2.setCaptureMode(captureMode);
            ImageCapture imageCapture = builder2.build();
            // The callback gets the capture use case before binding is attempted, so it receives
            // it even when binding below fails.
            onAction.invoke(imageCapture);
            // Failures from here on are logged. cameraState keeps its earlier value and the
            // torch is left unchanged.
            try {
                // Clears whatever was bound by an earlier run, so the new preview and capture pair
                // replaces it rather than adding to it.
                processCameraProvider.unbindAll();
                Camera camera = processCameraProvider.bindToLifecycle(lifecycleOwner, CameraSelector.DEFAULT_BACK_CAMERA, preview, imageCapture);
                cameraState.setValue(camera);
                // The camera is read back from the state, and null is checked before its control
                // is reached, so a null state value skips the torch call.
                camera = (Camera)cameraState.getValue();
                if (camera != null) {
                    CameraControl cameraControl = camera.getCameraControl();
                    if (cameraControl != null) {
                        cameraControl.enableTorch(torch);
                    }
                }
            }
            catch (Exception e) {
                Log.e("CameraBinder", "Binding camera use cases failed", e);
            }
        }
        catch (Throwable throwable) {
            // Runnable.run cannot declare checked exceptions, so they leave here unwrapped instead
            // of being wrapped in a RuntimeException.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows any throwable, checked ones included, without wrapping it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
