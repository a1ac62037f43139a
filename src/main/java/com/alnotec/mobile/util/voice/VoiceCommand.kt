package com.alnotec.mobile.util.voice

/**
 * Голосовая команда. Экранные обработчики (ведомость, пром) и глобальный обработчик получают её от
 * [VoiceController] и разбирают по типу.
 */
sealed interface VoiceCommand {

    // ── Диалоги ───────────────────────────────────
    data object Confirm : VoiceCommand
    data object Cancel : VoiceCommand

    // ── Список: поиск и фильтры ───────────────────
    /** Поиск по имени и адресу; query — сказанный текст как есть. */
    data class Search(val query: String) : VoiceCommand
    data class ApplyFilter(val preset: FilterPreset) : VoiceCommand
    data object ClearFilter : VoiceCommand

    // ── Показание ─────────────────────────────────
    data class SetReading(val reading: Int) : VoiceCommand
    data object SaveReading : VoiceCommand

    // ── Перемещение по списку ─────────────────────
    data object Next : VoiceCommand
    data object Prev : VoiceCommand
    data object FirstItem : VoiceCommand
    data object LastItem : VoiceCommand

    // ── Фото, обмен с сервером, абонент ───────────
    data object TakePhoto : VoiceCommand
    data object Sync : VoiceCommand
    data object Send : VoiceCommand
    data object CallSubscriber : VoiceCommand
    data object LastPayment : VoiceCommand

    // ── Навигация и приложение ────────────────────
    data class Navigate(val target: NavTarget) : VoiceCommand
    data object Home : VoiceCommand
    data object Back : VoiceCommand
    data object Help : VoiceCommand
    data object ShowCommands : VoiceCommand
    data class Flashlight(val on: Boolean) : VoiceCommand
    data object ExitApp : VoiceCommand
    /** Переключение языка; code — "ru" или "kk". */
    data class SwitchLanguage(val code: String) : VoiceCommand

    // ── Справки голосом ───────────────────────────
    data object SpeakTime : VoiceCommand
    data object SpeakDate : VoiceCommand
    data object SpeakWeekday : VoiceCommand
    data object SpeakWeek : VoiceCommand
    data object TellJoke : VoiceCommand
    data object InternetCheck : VoiceCommand
    data object ConnectionCheck : VoiceCommand

    // ── Данные ведомости ──────────────────────────
    data class RefreshData(val target: NavTarget) : VoiceCommand
    data class PaidOver(val amount: Int) : VoiceCommand
    data class DebtOver(val amount: Int) : VoiceCommand
    data class DebtEquals(val amount: Int) : VoiceCommand
    data class ConsumptionOver(val amount: Int) : VoiceCommand
    data class FilterOwm(val owmCode: Int) : VoiceCommand
    data object DisconnectedList : VoiceCommand
    data object NoMeterList : VoiceCommand
    data object PaidTodayList : VoiceCommand
    data object PaidTodayTotal : VoiceCommand
    data object PaidMonthTotal : VoiceCommand

    // ── Поиск по полю; аргумент — сказанный текст, цифры из него выбирает обработчик ──
    data class SearchFactory(val number: String) : VoiceCommand
    data class SearchAccount(val code: String) : VoiceCommand
    data class SearchPhone(val phone: String) : VoiceCommand
    data class SearchHouse(val house: String) : VoiceCommand
    data class SearchAddress(val query: String) : VoiceCommand

    /** Команда не понята; say — что ответить вслух (может быть пустым). */
    data class Unknown(val say: String) : VoiceCommand
}
