/*
 * Turns recognised voice commands into actions on the peldelix view model and on the shared
 * Compose states behind the screen's prompts. VoiceCommandRegistration ties one
 * VoiceCommandHandler to the controller for the life of a DisposableEffect, and the handler
 * dispatches each command on its type. Search, filter and clear commands rewrite the view model's
 * query, clear subscriber and reload from page 0. Prompt commands read and reset the warning,
 * error, call, confirm and send states in a fixed order, and navigation commands step through
 * items or pages. The handler returns true when a command was acted on and false when nothing
 * applied.
 */
package app.peldelix

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.alnotec.mobile.domain.repository.PhotoRepository
import com.alnotec.mobile.domain.usecase.ReadingValidation
import com.alnotec.mobile.ui.screens.peldelix.PeldelixViewModel
import com.alnotec.mobile.ui.screens.peldelix.SelectionSource
import com.alnotec.mobile.ui.screens.peldelix.dialPhone
import com.alnotec.mobile.ui.screens.peldelix.requestPhotoCapture
import com.alnotec.mobile.util.voice.FilterPreset
import com.alnotec.mobile.util.voice.VoiceCommand
import com.alnotec.mobile.util.voice.VoiceController
import com.alnotec.mobile.util.PhotoStamper
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

// Registers the screen's voice command handler and releases it when the effect leaves composition
class VoiceCommandRegistration(
    private val voiceController: VoiceController,
    private val viewModel: PeldelixViewModel,
    private val context: Context,
    private val warningState: MutableState<String?>,
    private val errorState: MutableState<String?>,
    private val photoRepository: PhotoRepository,
    private val photoLauncher: ManagedActivityResultLauncher<String, Boolean>,
    private val pageIndex: MutableIntState,
    private val photoState: MutableState<PhotoStamper.Stamp?>,
    private val pendingState: MutableState<File?>,
    private val uploadState: MutableState<Boolean>,
    private val callState: MutableState<Pair<String, String>?>,
    private val confirmState: MutableState<Boolean>,
    private val sendState: MutableState<Boolean>
) : (DisposableEffectScope) -> DisposableEffectResult {

    /**
     * Registers under the key "peldelix" and unregisters the same key on dispose, so the handler is
     * active only while this effect stays in composition.
     */
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        voiceController.register(
            "peldelix",
            VoiceCommandHandler(
                viewModel, voiceController, context, warningState, errorState, photoRepository,
                photoLauncher, pageIndex, photoState, pendingState, uploadState, callState,
                confirmState, sendState
            )
        )
        return scope.onDispose { voiceController.unregister("peldelix") }
    }
}

class VoiceCommandHandler(
    private val viewModel: PeldelixViewModel,
    private val voiceController: VoiceController,
    private val context: Context,
    private val warningState: MutableState<String?>,
    private val errorState: MutableState<String?>,
    private val photoRepository: PhotoRepository,
    private val photoLauncher: ManagedActivityResultLauncher<String, Boolean>,
    private val pageIndex: MutableIntState,
    private val photoState: MutableState<PhotoStamper.Stamp?>,
    private val pendingState: MutableState<File?>,
    private val uploadState: MutableState<Boolean>,
    private val callState: MutableState<Pair<String, String>?>,
    private val confirmState: MutableState<Boolean>,
    private val sendState: MutableState<Boolean>
) : (VoiceCommand) -> Boolean {

    override fun invoke(command: VoiceCommand): Boolean {
        val viewModel = viewModel
        // False is returned only by the explicit early returns. Every branch that completes falls
        // through to the true at the end.
        when (command) {
            // ── Диалоги ───────────────────────────────────
            is VoiceCommand.Confirm -> {
                // Only the first pending prompt is answered, in this order: warning, call,
                // confirm, send. For example, with both a warning and a send pending, the reading
                // is confirmed and the send prompt stays open.
                when {
                    warningState.value != null -> {
                        warningState.value = null
                        viewModel.confirmSaveReading()
                    }
                    callState.value != null -> {
                        // The pair holds the name first and the number second, as stored by
                        // CallSubscriber. The second element is dialled, and then the prompt is
                        // cleared.
                        dialPhone(context, callState.value!!.second)
                        callState.value = null
                    }
                    confirmState.value -> {
                        confirmState.value = false
                        viewModel.syncFromServer()
                    }
                    sendState.value -> {
                        sendState.value = false
                        viewModel.requestSendReadings()
                    }
                    else -> return false
                }
            }

            // ── Отмена ────────────────────────────────────
            is VoiceCommand.Cancel -> {
                // Any single open prompt is enough to clear all five together. With none open, the
                // command is reported as unhandled.
                if (warningState.value != null || errorState.value != null ||
                    confirmState.value || sendState.value || callState.value != null) {
                    warningState.value = null
                    errorState.value = null
                    confirmState.value = false
                    sendState.value = false
                    callState.value = null
                } else {
                    return false
                }
            }

            // ── Поиск ───────────────────────────────────
            is VoiceCommand.Search -> {
            // Keeps only letters, decimal digits and spaces, then trims, collapses runs of
            // whitespace and caps the result at 40 chars. For example, "main st.,12" becomes "main
            // st 12". No quote character survives, so the text can sit inside the LIKE literals
            // below.
            val cleaned = ("[^\\p{L}\\p{Nd} ]".toRegex().replace(command.query, " ").trim())
                .replace("\\s+".toRegex(), " ").take(40)

            // When nothing searchable is left, the command still counts as handled and the current
            // query is left as it is.
            if (cleaned.isBlank()) return true

            val upper = cleaned.uppercase()
            val capitalized = cleaned.replaceFirstChar { it.uppercase() }

            // Matches consname in the cleaned, upper-case and first-letter-capitalised spellings,
            // and strtname in the last two only. For "main st 12" the patterns are %main st 12%,
            // %MAIN ST 12% and %Main st 12%.
            val query = buildString {
                append("(v.consname LIKE '%")
                append(cleaned)
                append("%' OR ")
                append("v.consname LIKE '%")
                append(upper)
                append("%' OR ")
                append("v.consname LIKE '%")
                append(capitalized)
                append("%' OR ")
                append("v.strtname LIKE '%")
                append(upper)
                append("%' OR ")
                append("v.strtname LIKE '%")
                append(capitalized)
                append("%')")
            }

            viewModel._state.value = viewModel._state.value.copy(
                query = query,
                subscriber = ""
            )
            // Unlike the wcode callback, this reload passes no SelectionSource.
            viewModel.loadPage(0, true)
        }

            // ── Фильтры ────────────────────────────────
            is VoiceCommand.ApplyFilter -> {
            val sql = when (command.preset) {
                // Selects rows with upload = 0, a non-negative new_currcount and a non-empty
                // local_file_photo. They must also meet one of three conditions: max_lastdate is
                // null, or the 15th of max_lastdate's local month differs from period's local
                // date, or those dates match but new_currcount differs from max_currcount. Both
                // timestamps are divided by 1000 so that 'unixepoch' reads them as seconds.
                FilterPreset.UNSENT ->
                    """
                    p.upload = 0 AND p.new_currcount >= 0
                    AND p.local_file_photo IS NOT NULL AND p.local_file_photo != ''
                    AND (
                      (
                        p.max_lastdate IS NULL OR
                        DATE(strftime('%Y', p.max_lastdate/1000, 'unixepoch', 'localtime') || '-' ||
                             strftime('%m', p.max_lastdate/1000, 'unixepoch', 'localtime') || '-15')
                          != DATE(p.period/1000, 'unixepoch', 'localtime')
                      )
                      OR
                      (
                        p.max_lastdate IS NOT NULL
                        AND DATE(strftime('%Y', p.max_lastdate/1000, 'unixepoch', 'localtime') || '-' ||
                                 strftime('%m', p.max_lastdate/1000, 'unixepoch', 'localtime') || '-15')
                            = DATE(p.period/1000, 'unixepoch', 'localtime')
                        AND p.new_currcount != p.max_currcount
                      )
                    )
                    """.trimIndent()
                FilterPreset.NOT_READ -> "p.new_currcount < 0"
                FilterPreset.WITH_PHOTO -> "p.local_file_photo IS NOT NULL AND p.local_file_photo != ''"
                FilterPreset.NO_PHOTO -> "(p.local_file_photo IS NULL OR p.local_file_photo = '')"
            }
            
            viewModel._state.value = viewModel._state.value.copy(
                query = sql,
                subscriber = ""
            )
            viewModel.loadPage(0, true)
        }

            is VoiceCommand.ClearFilter -> {
            // A reload happens only when a query is set. An already empty query leaves the page
            // alone, yet the command still counts as handled.
            if (viewModel._state.value.query.isNotBlank()) {
                viewModel._state.value = viewModel._state.value.copy(
                    query = "", subscriber = ""
                )
                viewModel.loadPage(0, true)
            }
        }

            // ── Показание ──────────────────────────────
            is VoiceCommand.SetReading -> {
                viewModel.setInput(command.reading.toString())
            }

            is VoiceCommand.SaveReading -> {
                // A pending warning makes a second save confirm it. Otherwise validation runs: a
                // Warning opens the warning prompt, which Confirm or another save then accepts, an
                // Invalid shows the error, and any other result does nothing in this branch.
                when {
                    warningState.value != null -> {
                        warningState.value = null
                        viewModel.confirmSaveReading()
                    }
                    else -> {
                        when (val r = viewModel.validateReading()) {
                            is ReadingValidation.Warning -> {
                                warningState.value = r.message
                            }
                            is ReadingValidation.Invalid -> {
                                errorState.value = r.message
                            }
                            else -> {}
                        }
                    }
                }
            }

            // ── Навигация ──────────────────────────────
            is VoiceCommand.Next -> {
            val items = viewModel._state.value.items
            if (items.isNotEmpty()) {
                val curId = viewModel._state.value.selectedItem?.key
                // idx is -1 when nothing is selected or the selection is not among this page's
                // items, and then the first item is chosen. From the last item, nextPage runs
                // instead. For example, with 20 items and index 19 selected, the page advances.
                val idx = items.indexOfFirst { it.key == curId }
                if (idx == -1) {
                    viewModel.selectItem(items.first(), SelectionSource.AUTO_NEXT)
                } else if (idx < items.size - 1) {
                    viewModel.selectItem(items[idx + 1], SelectionSource.AUTO_NEXT)
                } else {
                    viewModel.nextPage()
                }
            }
        }
        
        is VoiceCommand.Prev -> {
            val items = viewModel._state.value.items
            if (items.isNotEmpty()) {
                val curId = viewModel._state.value.selectedItem?.key
                val idx = items.indexOfFirst { it.key == curId }
                // Index 0 and -1 both lead to prevPage. So stepping back from the first item, or
                // with no selection on this page, changes the page.
                if (idx > 0) {
                    viewModel.selectItem(items[idx - 1], SelectionSource.MANUAL)
                } else {
                    viewModel.prevPage()
                }
            }
        }

            // ── Фото ───────────────────────────────────
            is VoiceCommand.TakePhoto -> {
            // Without a current pokaz the command is unhandled. Otherwise its wcode and conscode
            // are passed to the capture request together with the current time.
            val pokaz = viewModel.state.value.currentPokaz ?: return false
            requestPhotoCapture(
                photoRepository = photoRepository,
                context = context,
                cameraPermissionLauncher = photoLauncher,
                photoPageIndex = pageIndex,
                currentStamp = photoState,
                pendingPhotoFile = pendingState,
                showCamera = uploadState,
                vmCode = pokaz.wcode,
                accountNumber = pokaz.conscode,
                now = Date()
            )
        }

            // ── Синхронизация ──────────────────────────
            is VoiceCommand.Sync -> {
                viewModel.syncFromServer()
            }

            is VoiceCommand.Send -> {
                viewModel.requestSendReadings()
            }

            // ── Навигация по страницам ─────────────────
            is VoiceCommand.FirstItem -> {
            // No reload happens when the list is already on page 0.
            if (viewModel._state.value.page != 0) viewModel.loadPage(0, true)
        }
        
        is VoiceCommand.LastItem -> {
            // Computes the index of the page holding the last row as (total - 1) / pageSize. For
            // example, total 45 with pageSize 20 gives 2, and total 40 gives 1. An empty result
            // maps to page 0, and the reload is skipped when that page is already shown.
            val last = if (viewModel._state.value.total > 0) (viewModel._state.value.total - 1) / viewModel._state.value.pageSize else 0
            if (viewModel._state.value.page != last) viewModel.loadPage(last, true)
        }

            // ── Вызов абонента ───────────────────────────
            is VoiceCommand.CallSubscriber -> {
            // With no selected vedomost the command is unhandled. A blank mobile is only announced
            // by voice. Otherwise the name and number pair is stored for Confirm to dial or Cancel
            // to drop.
            val subscriber = viewModel.state.value.selectedItem?.vedomost ?: return false

            if (subscriber.mobile.isBlank()) {
                voiceController.speak("У абонента нет номера телефона")
            } else {
                callState.value = subscriber.consname to subscriber.mobile
            }
        }

            // ── Последняя оплата (платеж + дата) ───────────────────
            is VoiceCommand.LastPayment -> {
            val subscriber = viewModel.state.value.selectedItem?.vedomost ?: return false
            
            // pdate is formatted as day, full month name and year in the Russian locale. A null
            // pdate leads to the spoken sentence without a date or sum.
            val paymentDate = subscriber.pdate?.let { date ->
                val sdf = SimpleDateFormat("d MMMM yyyy", Locale("ru"))
                sdf.format(date)
            }
            
            val response = if (paymentDate != null) {
                "${subscriber.consname}: последняя оплата ${paymentDate}, ${subscriber.summa} тг"
            } else {
                "${subscriber.consname}: оплат не зарегистрировано"
            }
            
            voiceController.speak(response)
        }

            else -> return false
        }

        return true
    }
}
