package com.alnotec.mobile.util.voice

/** Понимание свободной речи: фраза, которую не разобрал [VoiceCommandParser], уходит сюда. */
interface VoiceAiInterpreter {
    /**
     * Turns the phrase into a command, given the route of the screen it was spoken on. Returns null
     * when nothing usable came back.
     */
    suspend fun interpret(text: String, screenId: String): VoiceCommand?
}
