/*
 * Wraps a text recognition analyzer as a plain CameraX ImageAnalysis.Analyzer.
 */
package app.camera;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;

import app.velraren.camera.TextRecognitionAnalyzer;

/**
 * Forwards each frame to the wrapped analyzer.
 */
public final class ForwardingAnalyzer implements ImageAnalysis.Analyzer {

    public final ImageAnalysis.Analyzer delegate;

    public ForwardingAnalyzer(TextRecognitionAnalyzer delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void analyze(ImageProxy imageProxy) {
        ImageAnalysis.Defaults defaults = ImageAnalysis.DEFAULT_CONFIG;
        // The frame is not closed here. CameraX needs it closed before it delivers the next frame,
        // so closing it is left to the delegate.
        delegate.analyze(imageProxy);
    }
}
