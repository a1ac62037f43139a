package com.alnotec.mobile.util.voice

import com.alnotec.mobile.util.AppLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

/**
 * Голосовое управление: принимает распознанную речь (долгое нажатие «Громкость +», кодовое слово),
 * превращает её в [VoiceCommand] и отдаёт обработчикам экранов.
 *
 * Фраза сначала разбирается на устройстве ([VoiceCommandParser]); не разобранная уходит облачному ИИ
 * ([VoiceAiInterpreter]), который сам решает, можно ли обращаться к серверу.
 */
class VoiceController(
    private val interpreter: VoiceAiInterpreter,
) {
    /**
     * Просьбы начать прослушивание одной фразы (долгое нажатие «Громкость +»). The buffer of one
     * lets tryEmit succeed with no collector suspended; a second press before the first is taken
     * replaces it.
     */
    val listenRequests = MutableSharedFlow<Unit>(
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )

    /** Маршрут текущего экрана; облачный ИИ получает его как контекст фразы. */
    @Volatile
    var screenId: String = ""

    /** Озвучивание ответов; null — говорить нечем (TTS выключен или ещё не готов). */
    @Volatile
    var speaker: ((String) -> Unit)? = null

    /** Обработчики по ключу экрана; "__global_nav__" — глобальный. Touched on the main thread only. */
    private val handlers = LinkedHashMap<String, (VoiceCommand) -> Boolean>()

    @Volatile
    private var commandListener: ((VoiceCommand) -> Unit)? = null

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private var pending: Job? = null

    /** Registers [handler] under [key], replacing one already there. It returns true when it acted. */
    fun register(key: String, handler: (VoiceCommand) -> Boolean) {
        handlers.remove(key)
        handlers[key] = handler
    }

    fun unregister(key: String) {
        handlers.remove(key)
    }

    /** A screen's listener gets the commands no registered handler took; null removes it. */
    fun setCommandListener(listener: ((VoiceCommand) -> Unit)?) {
        commandListener = listener
    }

    fun speak(text: String) {
        if (text.isNotBlank()) speaker?.invoke(text)
    }

    /**
     * Takes the recogniser's hypotheses for one phrase, best first. The first hypothesis the local
     * parser understands wins; if none, the best one goes to the cloud interpreter. A newer phrase
     * cancels one still waiting for the server.
     */
    fun onResults(matches: List<String>) {
        val phrases = matches.map { it.trim() }.filter { it.isNotEmpty() }
        if (phrases.isEmpty()) return
        pending?.cancel()
        pending = scope.launch {
            val command = phrases.firstNotNullOfOrNull { VoiceCommandParser.parse(it) }
                ?: interpreter.interpret(phrases.first(), screenId)
                ?: VoiceCommand.Unknown("")
            AppLogger.info("Голос: «${phrases.first()}» → $command", "Голос")
            try {
                dispatch(command)
            } catch (e: Exception) {
                AppLogger.error("Голос: команда не выполнена", "Голос", e)
            }
        }
    }

    /**
     * Handlers registered later (the screen on top) are asked first; the first that returns true
     * takes the command. What none takes goes to the screen's listener, or gets a spoken answer.
     */
    private fun dispatch(command: VoiceCommand) {
        if (handlers.values.toList().asReversed().any { it(command) }) return
        when (command) {
            is VoiceCommand.Unknown -> speak(command.say.ifBlank { "Команда не распознана" })
            VoiceCommand.ShowCommands -> speak(COMMANDS_HINT)
            else -> commandListener?.invoke(command) ?: speak("Эта команда здесь недоступна")
        }
    }

    private companion object {
        const val COMMANDS_HINT = "Скажите, например: открой ведомость, следующий, показание и число, " +
            "сохрани, сделай фото, отправь, который час, помощь."
    }
}
