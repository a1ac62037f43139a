/*
 * Turns recognised speech into a VoiceCommand by sending the text and the current screen id to the
 * server. No request is made unless the text has content, the online-mode setting is on and the
 * network monitor reports internet. Null means nothing was recognised or could be asked. HTTP
 * failure, an empty body, a missing command and any non-cancellation exception all give null. A
 * server reply that names a command is mapped by exact string match. Commands that need an
 * argument fall back to Unknown, carrying the server's spoken text, when the argument is missing
 * or not recognised.
 */
package com.alnotec.mobile.data.repository

import com.alnotec.mobile.data.remote.SprnApi
import com.alnotec.mobile.data.remote.dto.VoiceCommandDto
import com.alnotec.mobile.data.remote.dto.VoiceContextDto
import com.alnotec.mobile.data.remote.dto.VoiceInterpretRequest
import com.alnotec.mobile.domain.repository.SettingsRepository
import com.alnotec.mobile.util.AppLogger
import com.alnotec.mobile.util.NetworkSignalMonitor
import com.alnotec.mobile.util.voice.FilterPreset
import com.alnotec.mobile.util.voice.NavTarget
import com.alnotec.mobile.util.voice.VoiceAiInterpreter
import com.alnotec.mobile.util.voice.VoiceCommand
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.first

/**
 * Понимание языка на сервере. Сервер вызывается только в онлайн-режиме
 * и при наличии связи.
 */
class VoiceAiInterpreterImpl(
    private val api: SprnApi,
    private val settings: SettingsRepository,
    private val networkMonitor: NetworkSignalMonitor,
) : VoiceAiInterpreter {

    override suspend fun interpret(text: String, screenId: String): VoiceCommand? {
        // A blank text returns before the settings and network are read.
        if (text.isBlank()) return null
        // Только онлайн и в режиме онлайн; офлайн сервер не дёргаем вовсе.
        val online = settings.observeOnlineMode().first()
        if (!online) return null
        // The signal is read once as its current value, so a connection that drops after this
        // check surfaces as an exception in the call below.
        if (!networkMonitor.signal.value.hasInternet) return null

        return try {
            val response = api.interpretVoice(
                VoiceInterpretRequest(
                    text,
                    VoiceContextDto(screenId),
                ),
            )
            if (!response.isSuccessful) {
                AppLogger.warn("Голос/облако: HTTP ${response.code()}", "Голос")
                return null
            }
            // A successful response with no body counts the same as no command.
            val dto = response.body() ?: return null
            // A reply without a command object gives null, not Unknown.
            dto.command?.toVoiceCommand()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Любая сетевая ошибка или ошибка разбора — логируем и возвращаем null.
            AppLogger.error(
                "Голос/облако: ошибка разбора",
                "Голос",
                e,
            )
            null
        }
    }

    /**
     * A command string that matches no branch, including a different case such as "Home", becomes
     * Unknown with the say text.
     */
    private fun VoiceCommandDto.toVoiceCommand(): VoiceCommand {
        // The argument branches check their argument before building the command. "set_reading"
        // with value 42 gives SetReading(42), but with no value it gives Unknown(say). "search"
        // needs a non-blank query. "filter" needs one of the four preset names. "navigate" and
        // "refresh" need one of the ten target names.
        return when (command) {
            "call" -> VoiceCommand.CallSubscriber
            "home" -> VoiceCommand.Home
            "back" -> VoiceCommand.Back
            "first" -> VoiceCommand.FirstItem
            "last" -> VoiceCommand.LastItem
            "next" -> VoiceCommand.Next
            "prev" -> VoiceCommand.Prev
            "time" -> VoiceCommand.SpeakTime
            "week" -> VoiceCommand.SpeakWeek
            "help" -> VoiceCommand.Help
            "cancel" -> VoiceCommand.Cancel
            "confirm" -> VoiceCommand.Confirm
            "sync" -> VoiceCommand.Sync
            "send" -> VoiceCommand.Send
            "photo" -> VoiceCommand.TakePhoto
            "flashlight_on" -> VoiceCommand.Flashlight(true)
            "flashlight_off" -> VoiceCommand.Flashlight(false)
            "navigate" -> target?.toNavTarget()?.let { VoiceCommand.Navigate(it) } ?: toUnknown()
            "show_commands" -> VoiceCommand.ShowCommands
            "paid_today_list" -> VoiceCommand.PaidTodayList
            "paid_today_total" -> VoiceCommand.PaidTodayTotal
            "paid_month_total" -> VoiceCommand.PaidMonthTotal
            "last_payment" -> VoiceCommand.LastPayment
            "exit_app" -> VoiceCommand.ExitApp
            "set_reading" -> value?.toInt()?.let { VoiceCommand.SetReading(it) } ?: toUnknown()
            "save" -> VoiceCommand.SaveReading
            "debt_over" -> value?.toInt()?.let { VoiceCommand.DebtOver(it) } ?: toUnknown()
            "search" -> query?.takeIf { it.isNotBlank() }?.let { VoiceCommand.Search(it) } ?: toUnknown()
            "consumption_over" -> value?.toInt()?.let { VoiceCommand.ConsumptionOver(it) } ?: toUnknown()
            "filter" -> preset?.toFilterPreset()?.let { VoiceCommand.ApplyFilter(it) } ?: toUnknown()
            "clear_filter" -> VoiceCommand.ClearFilter
            "refresh" -> target?.toNavTarget()?.let { VoiceCommand.RefreshData(it) } ?: toUnknown()
            else -> toUnknown()
        }
    }

    /**
     * A null say becomes an empty string, so Unknown always holds non-null text.
     */
    private fun VoiceCommandDto.toUnknown(): VoiceCommand =
        VoiceCommand.Unknown(say.orEmpty())

    /**
     * A null result makes the "navigate" and "refresh" branches fall back to Unknown.
     */
    private fun String.toNavTarget(): NavTarget? = when (this) {
        "menu" -> NavTarget.MENU
        "prom" -> NavTarget.PROM
        "svod" -> NavTarget.SVOD
        "peldelix" -> NavTarget.PELDELIX
        "neplat" -> NavTarget.NEPLAT
        "messaging" -> NavTarget.MESSAGING
        "backup" -> NavTarget.BACKUP
        "settings" -> NavTarget.SETTINGS
        "journal" -> NavTarget.JOURNAL
        "dashboard" -> NavTarget.DASHBOARD
        else -> null
    }

    /**
     * A null result makes the "filter" branch fall back to Unknown.
     */
    private fun String.toFilterPreset(): FilterPreset? = when (this) {
        "unsent" -> FilterPreset.UNSENT
        "not_read" -> FilterPreset.NOT_READ
        "with_photo" -> FilterPreset.WITH_PHOTO
        "no_photo" -> FilterPreset.NO_PHOTO
        else -> null
    }
}
