package com.alnotec.mobile.util.voice

/**
 * Казахские слова голосовых команд: пары (ключ команды, слово). Ключи — имена команд, как их
 * называет сервер (VoiceAiInterpreterImpl). [VoiceCommandParser] узнаёт команду по слову где угодно
 * во фразе; "set_reading" и "search" берут аргументом то, что сказано после слова. Экран «Изменить
 * слова команд (каз.)» показывает этот список.
 */
object VoiceWordKeys {
    val all: List<Pair<String, String>> = listOf(
        "confirm" to "иә",
        "cancel" to "жоқ",
        "next" to "келесі",
        "prev" to "алдыңғы",
        "first" to "бірінші",
        "last" to "соңғы",
        "set_reading" to "көрсеткіш",
        "save" to "сақта",
        "photo" to "суретке түсір",
        "send" to "жібер",
        "sync" to "жаңарт",
        "call" to "қоңырау шал",
        "search" to "ізде",
        "clear_filter" to "сүзгіні тазала",
        "home" to "басты бет",
        "back" to "артқа",
        "help" to "көмек",
        "time" to "сағат неше",
    )

    /**
     * Слова, заменённые пользователем (ключ команды → слово), как их хранит SettingsRepository;
     * ключа нет — действует слово из [all].
     */
    @Volatile
    var custom: Map<String, String> = emptyMap()

    /** The word the parser listens for: the user's own, else the default. */
    fun wordOf(id: String, default: String): String = custom[id] ?: default
}
