/*
 * Records whether the text-to-speech engine initialised, storing true or false in a Compose state
 * so that the UI can recompose when the engine becomes usable.
 */
package app.speech;

import android.speech.tts.TextToSpeech;

import androidx.compose.runtime.MutableState;

public final class TtsInitListener implements TextToSpeech.OnInitListener {
    public final MutableState ready;

    public TtsInitListener(MutableState mutableState) {
        this.ready = mutableState;
    }

    @Override // android.speech.tts.TextToSpeech.OnInitListener
    public final void onInit(int status) {
        // Status 0 is TextToSpeech.SUCCESS. Any other status, including errors, is stored as
        // false.
        Boolean boolValueOf = status == 0;
        this.ready.setValue(boolValueOf);
    }
}
