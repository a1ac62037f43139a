/*
 * Throttles camera frames and sends each accepted frame's image to ML Kit text recognition, along
 * with a rectangle covering the central band of the frame. A frame is analyzed only when isBusy is
 * false and at least 250 ms have passed since lastScanTime; otherwise it is closed at once. Both
 * states are owned by the caller and shared with it. Successful results go to a listener built
 * from onResult and the crop rectangle.
 */
package app.velraren.camera;

import android.graphics.Rect;
import android.media.Image;

import androidx.camera.core.ExperimentalGetImage;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.compose.runtime.MutableState;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.text.TextRecognizer;

import app.common.InsertListBlock;

import kotlin.jvm.functions.Function2;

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
    @ExperimentalGetImage
    public final void analyze(ImageProxy proxy) {
        MutableState isBusy = this.isBusy;
        MutableState lastScanTime = this.lastScanTime;
        TextRecognizer recognizer = this.recognizer;
        Function2 onResult = this.onResult;
        long currentTimeMillis = System.currentTimeMillis();
        // Analyze at most one frame every 250 ms and only while no recognition is in progress
        if (!(Boolean) isBusy.getValue() && currentTimeMillis - ((Number) lastScanTime.getValue()).longValue() >= 250L) {
            // The timestamp is updated before the image is checked, so a frame with no image still
            // starts a new 250 ms window.
            lastScanTime.setValue(currentTimeMillis);
            Image image = proxy.getImage();
            if (image == null) {
                proxy.close();
            } else {
                int rotationDegrees = proxy.getImageInfo().getRotationDegrees();
                InputImage inputImage = InputImage.fromMediaImage(image, rotationDegrees);
                int inputWidth = inputImage.getWidth();
                int inputHeight = inputImage.getHeight();
                // Central band of the frame: 80% of the width, 35% of the height
                int cropWidth = (int) (inputWidth * 0.8F);
                int cropHeight = (int) (inputHeight * 0.35F);
                // For a 1280x720 image, cropWidth is 1024 and cropHeight is 252, which gives the
                // rectangle left 128, top 234, right 1152, bottom 486.
                int left = (inputWidth - cropWidth) / 2;
                int top = (inputHeight - cropHeight) / 2;
                int right = (inputWidth + cropWidth) / 2;
                int bottom = (inputHeight + cropHeight) / 2;
                Rect cropRect = new Rect(left, top, right, bottom);
                Task task = recognizer.process(inputImage);
                InsertListBlock block = new InsertListBlock(4, onResult, cropRect);
                task.addOnSuccessListener(new TaskCallbackListener(block));
                // On this path the proxy is not closed here. Instead it is handed to a listener
                // attached to the recognition task's completion.
                task.addOnCompleteListener(new TaskCallbackListener(proxy));
            }
        } else {
            proxy.close();
        }
    }
}
