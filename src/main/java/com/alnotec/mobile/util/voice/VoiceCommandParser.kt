package com.alnotec.mobile.util.voice

import java.util.Locale

/**
 * Разбор фразы в команду на устройстве, без сети. Узнаёт русские фразы и казахские слова из
 * [VoiceWordKeys]; что не узнано, [VoiceController] отдаёт облачному ИИ.
 *
 * Words are compared in lower case with ё read as е. In the patterns below a word ending in `*`
 * matches any spoken word that starts with it ("фонар*" matches "фонарик"); other words must match
 * whole. Rules are tried top to bottom and the first match wins, so the narrower phrases come first.
 */
object VoiceCommandParser {

    /** Returns the command the phrase names, or null when it names none. */
    fun parse(text: String): VoiceCommand? {
        val p = Phrase(text)
        if (p.words.isEmpty()) return null
        return kazakh(p) ?: russian(p)
    }

    /**
     * Reads a number said in digits ("1534", "1 534") or in Russian or Kazakh words ("тысяча пятьсот
     * тридцать четыре", "бір мың бес жүз"). Returns null when the phrase holds no number.
     */
    fun parseNumber(text: String): Int? {
        val words = Phrase(text).words
        if (words.none { it in NUMBER_WORDS || it in HUNDRED_WORDS || it in THOUSAND_WORDS }) {
            // Digits only: the groups are joined, since recognisers split long numbers ("1 534").
            val digits = DIGITS.findAll(text).joinToString("") { it.value }
            return digits.toIntOrNull()
        }
        var total = 0L
        var current = 0L
        var seen = false
        for (w in words) {
            val value = w.toLongOrNull() ?: NUMBER_WORDS[w]
            when {
                value != null -> { current += value; seen = true }
                // Kazakh "екі жүз" is two hundred: жүз multiplies what was said before it.
                w in HUNDRED_WORDS -> { current = (if (current == 0L) 1 else current) * 100; seen = true }
                w in THOUSAND_WORDS -> { total += (if (current == 0L) 1 else current) * 1000; current = 0; seen = true }
                // The number ends at the first other word after it began.
                seen -> break
            }
            if (total + current > Int.MAX_VALUE) return null
        }
        return if (seen) (total + current).toInt() else null
    }

    private fun kazakh(p: Phrase): VoiceCommand? {
        for ((id, default) in VoiceWordKeys.all) {
            val end = p.end(VoiceWordKeys.wordOf(id, default))
            if (end < 0) continue
            val rest = p.from(end)
            val command = when (id) {
                "confirm" -> VoiceCommand.Confirm
                "cancel" -> VoiceCommand.Cancel
                "next" -> VoiceCommand.Next
                "prev" -> VoiceCommand.Prev
                "first" -> VoiceCommand.FirstItem
                "last" -> VoiceCommand.LastItem
                "set_reading" -> parseNumber(rest)?.let { VoiceCommand.SetReading(it) }
                "save" -> VoiceCommand.SaveReading
                "photo" -> VoiceCommand.TakePhoto
                "send" -> VoiceCommand.Send
                "sync" -> VoiceCommand.Sync
                "call" -> VoiceCommand.CallSubscriber
                "search" -> rest.takeIf { it.isNotBlank() }?.let { VoiceCommand.Search(it) }
                "clear_filter" -> VoiceCommand.ClearFilter
                "home" -> VoiceCommand.Home
                "back" -> VoiceCommand.Back
                "help" -> VoiceCommand.Help
                "time" -> VoiceCommand.SpeakTime
                else -> null
            }
            if (command != null) return command
        }
        return null
    }

    private fun russian(p: Phrase): VoiceCommand? {
        // ── Диалоги: только фраза целиком, чтобы «да» или «нет» внутри фразы ничего не подтверждали
        if (p.isOnly("да", "подтверждаю", "подтверди", "подтвердить", "верно", "ок", "окей", "хорошо")) {
            return VoiceCommand.Confirm
        }
        if (p.isOnly("нет", "отмена", "отмени", "отменить", "не надо")) return VoiceCommand.Cancel

        // ── Справки голосом
        if (p.has("который час", "сколько времени", "сколько сейчас времени", "время")) return VoiceCommand.SpeakTime
        if (p.has("день недели", "какой сегодня день", "какой день")) return VoiceCommand.SpeakWeekday
        if (p.has("какая неделя", "какая сейчас неделя", "номер недели", "неделя")) return VoiceCommand.SpeakWeek
        if (p.has("какое число", "какое сегодня число", "какая дата", "какая сегодня дата", "дата")) {
            return VoiceCommand.SpeakDate
        }

        // ── Фонарь: выключить, если сказано «выключи/погаси», иначе включить
        if (p.has("фонар*", "подсветк*")) {
            return VoiceCommand.Flashlight(!p.has("выключ*", "отключ*", "погас*", "убери"))
        }

        // ── Язык
        if (p.has("язык*", "переключ*", "говори*", "тіл*") || p.words.size == 1) {
            if (p.has("казах*", "казак*", "қазақ*")) return VoiceCommand.SwitchLanguage("kk")
            if (p.has("русск*", "орыс*")) return VoiceCommand.SwitchLanguage("ru")
        }

        if (p.has("анекдот*", "пошути", "шутк*", "рассмеши")) return VoiceCommand.TellJoke
        if (p.has("интернет*")) return VoiceCommand.InternetCheck
        if (p.has("связь", "связи", "сигнал*")) return VoiceCommand.ConnectionCheck
        if (p.has("какие команды", "список команд", "что ты умеешь", "что умеешь", "команды")) {
            return VoiceCommand.ShowCommands
        }
        if (p.has("помощь", "помоги", "справк*")) return VoiceCommand.Help

        // ── Оплаты: итоги раньше списков
        if (p.has("месяц*") && p.has("оплат*", "оплач*", "заплат*", "итог*", "сумм*")) return VoiceCommand.PaidMonthTotal
        if (p.has("сегодня")) {
            if (p.has("сколько", "итог*", "сумм*")) return VoiceCommand.PaidTodayTotal
            if (p.has("оплат*", "оплач*", "заплат*")) return VoiceCommand.PaidTodayList
        }
        if (p.has("последн* оплат*", "последн* платеж*")) return VoiceCommand.LastPayment
        if (p.has("оплат*", "оплач*", "заплат*") && p.has(*MORE)) {
            amount(p, *MORE)?.let { return VoiceCommand.PaidOver(it) }
        }

        // ── Долг, расход, ОВМ
        if (p.has("долг*", "задолжен*")) {
            if (p.has(*EQUAL)) amount(p, *EQUAL)?.let { return VoiceCommand.DebtEquals(it) }
            amount(p, *MORE)?.let { return VoiceCommand.DebtOver(it) }
        }
        if (p.has("расход*", "потреблен*")) amount(p, *MORE)?.let { return VoiceCommand.ConsumptionOver(it) }
        if (p.has("овм", "owm")) amount(p, "овм", "owm")?.let { return VoiceCommand.FilterOwm(it) }

        // ── Фильтры списка
        if (p.has("фильтр*") && p.has("сброс*", "очист*", "убер*", "сними", "отмени")) return VoiceCommand.ClearFilter
        if (p.has("без фильтр*")) return VoiceCommand.ClearFilter
        if (p.isOnly("все", "все абоненты", "показать все", "покажи все")) return VoiceCommand.ClearFilter
        if (p.has("неотправлен*", "не отправлен*")) return VoiceCommand.ApplyFilter(FilterPreset.UNSENT)
        if (p.has("неснят*", "не снят*", "не сняли", "без показани*", "непрочитан*", "не прочитан*")) {
            return VoiceCommand.ApplyFilter(FilterPreset.NOT_READ)
        }
        if (p.has("без фото*", "нет фото*", "без снимк*")) return VoiceCommand.ApplyFilter(FilterPreset.NO_PHOTO)
        if (p.has("с фото*", "со фото*", "с снимк*", "со снимк*")) return VoiceCommand.ApplyFilter(FilterPreset.WITH_PHOTO)
        if (p.has("отключен*", "отключк*")) return VoiceCommand.DisconnectedList
        if (p.has("без счетчик*", "нет счетчик*", "без прибор*")) return VoiceCommand.NoMeterList

        // ── Поиск по полю: аргумент — всё, что сказано после ключевого слова
        p.after("заводской номер", "заводск*")?.let { return VoiceCommand.SearchFactory(it) }
        p.after("лицевой счет", "лицев*")?.let { return VoiceCommand.SearchAccount(it) }
        p.after("номер телефона", "телефон*")?.takeIf { it.any(Char::isDigit) }
            ?.let { return VoiceCommand.SearchPhone(it) }
        p.after("дом", "дома")?.takeIf { it.any(Char::isDigit) }?.let { return VoiceCommand.SearchHouse(it) }
        p.after("адрес*", "улиц*")?.let { return VoiceCommand.SearchAddress(it) }
        p.after("найди", "найти", "поиск", "ищи", "искать")?.let { return VoiceCommand.Search(it) }

        // ── Показание
        if (p.has("показани*")) amount(p, "показани*")?.let { return VoiceCommand.SetReading(it) }
        if (p.has("сохран*", "запиш*", "записать", "запомни")) return VoiceCommand.SaveReading

        // ── Обмен с сервером
        if (p.has("синхрониз*", "с сервера")) return VoiceCommand.Sync
        if (p.has("обнов*")) {
            return VoiceCommand.RefreshData(if (p.has("пром*", "юрид*")) NavTarget.PROM else NavTarget.PELDELIX)
        }
        if (p.has("отправ*", "выгруз*")) return VoiceCommand.Send

        // ── Фото, звонок
        if (p.has("фото*", "сфотограф*", "снимок", "сфоткай")) return VoiceCommand.TakePhoto
        if (p.has("позвон*", "звонок", "набери")) return VoiceCommand.CallSubscriber

        // ── Приложение
        if (p.has("домой", "на главную", "главн* меню", "главн* экран")) return VoiceCommand.Home
        if (p.has("выход", "выйди", "выйти", "закрой приложение", "закрыть приложение")) return VoiceCommand.ExitApp
        if (p.isOnly("назад", "вернись", "вернуться", "обратно", "вернись назад", "иди назад")) return VoiceCommand.Back

        // ── Перемещение по списку, раньше экранов: «следующий абонент» — не переход в ведомость
        if (p.has("следующ*", "дальше", "далее", "вперед")) return VoiceCommand.Next
        if (p.has("предыдущ*", "прошл*")) return VoiceCommand.Prev
        if (p.has("перв*", "в начало")) return VoiceCommand.FirstItem
        if (p.has("последн*", "в конец")) return VoiceCommand.LastItem

        // ── Переход на экран
        navTarget(p)?.let { return VoiceCommand.Navigate(it) }

        // ── Одно число — это показание
        if (p.words.all { it.toLongOrNull() != null || it in NUMBER_WORDS || it in HUNDRED_WORDS || it in THOUSAND_WORDS }) {
            parseNumber(p.from(0))?.let { return VoiceCommand.SetReading(it) }
        }
        return null
    }

    private fun navTarget(p: Phrase): NavTarget? = when {
        p.has("ведомост*", "абонент*", "бытов*") -> NavTarget.PELDELIX
        p.has("пром*", "юрид*") -> NavTarget.PROM
        p.has("должник*", "неплат*", "задолжник*") -> NavTarget.NEPLAT
        p.has("дашборд*", "статистик*", "панел*") -> NavTarget.DASHBOARD
        p.has("свод*", "проверк*") -> NavTarget.SVOD
        p.has("настройк*") -> NavTarget.SETTINGS
        p.has("журнал*") -> NavTarget.JOURNAL
        p.has("сообщени*", "переписк*", "рассылк*", "смс") -> NavTarget.MESSAGING
        p.has("резерв*", "бэкап*", "копи*") -> NavTarget.BACKUP
        p.has("меню") -> NavTarget.MENU
        else -> null
    }

    /** The number said after the first of the given words, or anywhere in the phrase. */
    private fun amount(p: Phrase, vararg after: String): Int? =
        p.after(*after)?.let { parseNumber(it) } ?: parseNumber(p.from(0))

    /** A phrase split into words: as spoken, and in the form the patterns are written in. */
    private class Phrase(text: String) {
        val spoken: List<String> = text.split(NON_WORD).filter { it.isNotEmpty() }
        val words: List<String> = spoken.map { it.lowercase(Locale.ROOT).replace('ё', 'е') }
        private val line = words.joinToString(" ")

        /** Index of the word after the first occurrence of [pattern], or -1 when it does not occur. */
        fun end(pattern: String): Int {
            val parts = pattern.split(' ')
            for (start in 0..words.size - parts.size) {
                if (parts.indices.all { matches(words[start + it], parts[it]) }) return start + parts.size
            }
            return -1
        }

        fun has(vararg patterns: String): Boolean = patterns.any { end(it) >= 0 }

        fun isOnly(vararg phrases: String): Boolean = phrases.any { line == it }

        /** The words as spoken from index [start] on, joined by spaces. */
        fun from(start: Int): String = spoken.drop(start).joinToString(" ")

        /** What is said after the first of [patterns] that occurs; null if none occurs or nothing follows. */
        fun after(vararg patterns: String): String? = patterns.firstNotNullOfOrNull { pattern ->
            end(pattern).takeIf { it >= 0 }?.let { from(it) }?.takeIf { it.isNotBlank() }
        }

        private fun matches(word: String, part: String): Boolean =
            if (part.endsWith('*')) word.startsWith(part.dropLast(1)) else word == part
    }

    private val NON_WORD = Regex("[^\\p{L}\\p{Nd}]+")
    private val DIGITS = Regex("\\d+")

    private val MORE = arrayOf("больше", "свыше", "более", "от", "выше")
    private val EQUAL = arrayOf("равен", "равна", "равно", "равный", "ровно")

    private val NUMBER_WORDS: Map<String, Long> = mapOf(
        "ноль" to 0, "один" to 1, "одна" to 1, "одну" to 1, "два" to 2, "две" to 2, "три" to 3,
        "четыре" to 4, "пять" to 5, "шесть" to 6, "семь" to 7, "восемь" to 8, "девять" to 9,
        "десять" to 10, "одиннадцать" to 11, "двенадцать" to 12, "тринадцать" to 13,
        "четырнадцать" to 14, "пятнадцать" to 15, "шестнадцать" to 16, "семнадцать" to 17,
        "восемнадцать" to 18, "девятнадцать" to 19, "двадцать" to 20, "тридцать" to 30,
        "сорок" to 40, "пятьдесят" to 50, "шестьдесят" to 60, "семьдесят" to 70,
        "восемьдесят" to 80, "девяносто" to 90, "сто" to 100, "двести" to 200, "триста" to 300,
        "четыреста" to 400, "пятьсот" to 500, "шестьсот" to 600, "семьсот" to 700,
        "восемьсот" to 800, "девятьсот" to 900,
        // родительный падеж: «больше пяти тысяч»
        "одной" to 1, "одного" to 1, "двух" to 2, "трех" to 3, "четырех" to 4, "пяти" to 5, "шести" to 6,
        "семи" to 7, "восьми" to 8, "девяти" to 9, "десяти" to 10, "двадцати" to 20, "тридцати" to 30,
        "пятидесяти" to 50, "ста" to 100, "двухсот" to 200, "трехсот" to 300, "пятисот" to 500,
        "одиннадцати" to 11, "двенадцати" to 12, "тринадцати" to 13, "четырнадцати" to 14,
        "пятнадцати" to 15, "шестнадцати" to 16, "семнадцати" to 17, "восемнадцати" to 18,
        "девятнадцати" to 19, "сорока" to 40, "шестидесяти" to 60, "семидесяти" to 70,
        "восьмидесяти" to 80, "девяноста" to 90, "четырехсот" to 400, "шестисот" to 600,
        "семисот" to 700, "восьмисот" to 800, "девятисот" to 900,
        // казахские
        "нөл" to 0, "бір" to 1, "екі" to 2, "үш" to 3, "төрт" to 4, "бес" to 5, "алты" to 6,
        "жеті" to 7, "сегіз" to 8, "тоғыз" to 9, "он" to 10, "жиырма" to 20, "отыз" to 30,
        "қырық" to 40, "елу" to 50, "алпыс" to 60, "жетпіс" to 70, "сексен" to 80, "тоқсан" to 90,
    )
    private val HUNDRED_WORDS = setOf("жүз")
    private val THOUSAND_WORDS = setOf("тысяча", "тысячи", "тысяч", "тысячу", "мың")
}
