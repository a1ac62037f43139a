package app.velraren.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.media.Image;
import android.os.SystemClock;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.SettableImageProxy;
import androidx.compose.runtime.MutableState;

import com.google.android.gms.common.internal.LibraryVersion;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.mlkit_vision_common.zzii;
import com.google.android.gms.internal.mlkit_vision_common.zzin;
import com.google.android.gms.internal.mlkit_vision_common.zzio;
import com.google.android.gms.internal.mlkit_vision_common.zziq;
import com.google.android.gms.internal.mlkit_vision_common.zziv;
import com.google.android.gms.internal.mlkit_vision_common.zziw;
import com.google.android.gms.internal.mlkit_vision_common.zzmi;
import com.google.android.gms.internal.mlkit_vision_common.zzmj;
import com.google.android.gms.internal.mlkit_vision_common.zzmk;
import com.google.android.gms.internal.mlkit_vision_common.zzms;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.common.MlKitException;
import com.google.mlkit.common.sdkinternal.MLTaskExecutor;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.common.internal.ImageConvertUtils;
import com.google.mlkit.vision.common.internal.zza;
import com.google.mlkit.vision.text.TextRecognizer;
import com.google.mlkit.vision.text.internal.TextRecognizerImpl;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import app.common.InsertListBlock;

import kotlin.jvm.functions.Function2;

/**
 * Throttles camera frames, runs text recognition on the full frame and passes results to onResult
 * together with a central crop rectangle. isBusy is only read here.
 */
public final class TextRecognitionAnalyzer implements ImageAnalysis.Analyzer {
    public final MutableState isBusy;
    public final MutableState lastScanTime;
    public final TextRecognizer recognizer;
    public final Function2 onResult;

    public TextRecognitionAnalyzer(MutableState isBusy, MutableState lastScanTime, TextRecognizer recognizer, Function2 onResult) {
        this.isBusy = isBusy;
        this.lastScanTime = lastScanTime;
        this.recognizer = recognizer;
        this.onResult = onResult;
    }

    @Override
    public final void a(SettableImageProxy proxy) {
        MutableState isBusy = this.isBusy;
        MutableState lastScanTime = this.lastScanTime;
        TextRecognizer recognizer = this.recognizer;
        Function2 onResult = this.onResult;
        // lastScanTime must hold a wall-clock value from System.currentTimeMillis. If the clock
        // moves backwards, the difference is negative and frames are skipped until it catches up.
        long currentTimeMillis = System.currentTimeMillis();
        // Analyze at most one frame every 250 ms and only while no recognition is in progress
        if (!(Boolean) isBusy.getValue() && currentTimeMillis - ((Number) lastScanTime.getValue()).longValue() >= 250L) {
            // The timestamp is updated before the image is checked, so a frame without an image
            // still uses up its 250 ms slot.
            lastScanTime.setValue(currentTimeMillis);
            Image image = proxy.f.b0();
            if (image == null) {
                proxy.close();
            } else {
                int rotationDegrees = proxy.i.d();
                // Measures only the time spent building the InputImage, which is reported as
                // latency in the log event.
                long startTime = SystemClock.elapsedRealtime();
                InputImage.c(rotationDegrees);
                Preconditions.a("Only JPEG and YUV_420_888 are supported now",
                        image.getFormat() == 256 || image.getFormat() == 35);
                Image.Plane[] planes = image.getPlanes();
                InputImage inputImage;
                int dataSize;
                // JPEG frames are decoded into a bitmap and rotated up front. Here dataSize is the
                // compressed byte count.
                if (image.getFormat() == 256) {
                    dataSize = image.getPlanes()[0].getBuffer().limit();
                    Preconditions.a("Only JPEG is supported now", image.getFormat() == 256);
                    Image.Plane[] jpegPlanes = image.getPlanes();
                    if (jpegPlanes == null || jpegPlanes.length != 1) {
                        throw new IllegalArgumentException("Unexpected image format, JPEG should have exactly 1 image plane");
                    }
                    ByteBuffer buffer = jpegPlanes[0].getBuffer();
                    ((Buffer) buffer).rewind();
                    int remaining = buffer.remaining();
                    byte[] bytes = new byte[remaining];
                    buffer.get(bytes);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, remaining);
                    Bitmap rotatedBitmap = ImageConvertUtils.a(bitmap, rotationDegrees, bitmap.getWidth(), bitmap.getHeight());
                    inputImage = new InputImage(rotatedBitmap);
                } else {
                    // Each plane buffer is rewound so the frame is read from its start.
                    for (Image.Plane plane : planes) {
                        if (plane.getBuffer() != null) {
                            ((Buffer) plane.getBuffer()).rewind();
                        }
                    }
                    int width = image.getWidth();
                    int height = image.getHeight();
                    inputImage = new InputImage(image, width, height, rotationDegrees);
                    // Estimate of a 4:2:0 frame built from the first plane: a limit of 307200
                    // gives 460800.
                    dataSize = image.getPlanes()[0].getBuffer().limit() * 3 / 2;
                }
                int format = image.getFormat();
                int height = image.getHeight();
                int width = image.getWidth();
                zzmj tracker = zzms.a();
                long latency = SystemClock.elapsedRealtime() - startTime;
                zziv eventKey = zziv.INPUT_IMAGE_CONSTRUCTION;
                tracker.getClass();
                long now = SystemClock.elapsedRealtime();
                HashMap lastSent = tracker.i;
                // ML Kit input-image logging, sent at most once every 30 seconds
                if (lastSent.get(eventKey) == null || now - (Long) lastSent.get(eventKey) > TimeUnit.SECONDS.toMillis(30L)) {
                    lastSent.put(eventKey, now);
                    zzin imageEvent = new zzin();
                    // -1 is reported as BITMAP. Formats not listed here, JPEG among them, are
                    // reported as UNKNOWN_FORMAT.
                    imageEvent.c = format != -1
                            ? format != 35
                            ? format != 842094169
                            ? format != 16 ? format != 17 ? zzii.UNKNOWN_FORMAT : zzii.NV21 : zzii.NV16 : zzii.YV12
                            : zzii.YUV_420_888 : zzii.BITMAP;
                    imageEvent.b = zzio.ANDROID_MEDIA_IMAGE;
                    // The mask clears the sign bit, so a negative value is logged as a large
                    // positive one, for example -1 becomes 2147483647.
                    imageEvent.d = Integer.valueOf(dataSize).intValue() & 0x7fffffff;
                    imageEvent.f = Integer.valueOf(height).intValue() & 0x7fffffff;
                    imageEvent.e = Integer.valueOf(width).intValue() & 0x7fffffff;
                    imageEvent.a = Long.valueOf(latency) & 0x7fffffffffffffffL;
                    imageEvent.g = Integer.valueOf(rotationDegrees).intValue() & 0x7fffffff;
                    zziq imageEventDetails = new zziq(imageEvent);
                    zziw eventWrapper = new zziw();
                    eventWrapper.c = imageEventDetails;
                    zzmk logEvent = new zzmk(eventWrapper);
                    Task pending = tracker.e;
                    String modelName = pending.h() ? (String) pending.f() : LibraryVersion.c.a(tracker.g);
                    MLTaskExecutor.c().execute(new zzmi(tracker, logEvent, modelName));
                }
                int inputWidth = inputImage.c;
                int inputHeight = inputImage.d;
                // Central band of the frame: 80% of the width, 35% of the height
                int cropWidth = (int) (inputWidth * 0.8F);
                int cropHeight = (int) (inputHeight * 0.35F);
                // Example: a 1280x720 input gives cropWidth 1024 and cropHeight 252, so the
                // rectangle is 128, 234, 1152, 486. Odd remainders are truncated by integer
                // division.
                int left = (inputWidth - cropWidth) / 2;
                int top = (inputHeight - cropHeight) / 2;
                int right = (inputWidth + cropWidth) / 2;
                int bottom = (inputHeight + cropHeight) / 2;
                Rect cropRect = new Rect(left, top, right, bottom);
                // The recognizer must be a TextRecognizerImpl; any other implementation throws
                // ClassCastException here.
                TextRecognizerImpl recognizerImpl = (TextRecognizerImpl) recognizer;
                Task task;
                // A closed detector and an input smaller than 32 pixels on either side both
                // produce a failed Task rather than an exception, so the listeners below are still
                // attached.
                synchronized (recognizerImpl) {
                    if (recognizerImpl.e.get()) {
                        task = Tasks.b(new MlKitException("This detector is already closed!", 14));
                    } else if (inputImage.c >= 32 && inputImage.d >= 32) {
                        task = recognizerImpl.f.a(recognizerImpl.h, new zza(recognizerImpl, inputImage), recognizerImpl.g.a);
                    } else {
                        task = Tasks.b(new MlKitException("InputImage width and height should be at least 32!", 3));
                    }
                }
                // The frame is recognised in full; cropRect travels to onResult only through this
                // block.
                InsertListBlock block = new InsertListBlock(4, onResult, cropRect);
                task.d(new TaskCallbackListener(block));
                // On this path the proxy is not closed in this method; it is handed to the second
                // listener on the task.
                task.b(new TaskCallbackListener(proxy));
            }
        } else {
            // Skipped frames are closed at once, because ImageAnalysis delivers no further frames
            // until the current one is closed.
            proxy.close();
        }
    }
}
