/*
 * Stand-in for org.vosk.Model of Vosk, whose real class loads a Kaldi speech model through Vosk's native library
 * (the Android AAR is not served by the Maven registry here; the desktop jar has the library for Linux x86-64
 * only). WakeWordManager loads the folder it unpacked from the model download with it. Like the real one, it
 * refuses a folder that holds no model (no am/final.mdl or conf/model.conf); it reads nothing more, since the
 * SpeechService stand-in recognises no audio and the stand-in server's model archive is a placeholder.
 */
package org.vosk

import java.io.File
import java.io.IOException

class Model(path: String) {
    init {
        if (!File(path, "am/final.mdl").isFile || !File(path, "conf/model.conf").isFile) {
            throw IOException("Failed to create a model")
        }
    }
}
