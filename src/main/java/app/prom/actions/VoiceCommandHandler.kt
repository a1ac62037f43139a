/*
 * Turns one recognised voice command into view-model calls or changes to shared dialog and photo
 * states, and returns whether the command was acted on. Search and filter commands build SQL-like
 * filter strings for setFilter. Navigation commands find the selected Prom by wcode in the current
 * list. Save, Confirm and Cancel form a two-step flow through validationError, confirmSync and
 * confirmSend.
 */
package app.prom.actions

import android.content.Context
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.alnotec.mobile.domain.repository.PhotoRepository
import com.alnotec.mobile.domain.usecase.ReadingValidation
import com.alnotec.mobile.ui.screens.prom.PromViewModel
import com.alnotec.mobile.ui.screens.prom.startPhotoCapture
import com.alnotec.mobile.util.voice.VoiceCommand
import java.util.Locale

class VoiceCommandHandler(
    private val viewModel: PromViewModel,
    private val validationError: MutableState<String?>,
    private val photoRepository: PhotoRepository,
    private val context: Context,
    private val photoLauncher: ManagedActivityResultLauncher<*, *>,
    private val photoIndex: MutableIntState,
    private val photoUri: MutableState<Uri?>,
    private val photoFlag: MutableState<Boolean>,
    private val photoState: MutableState<Boolean>,
    private val confirmSync: MutableState<Boolean>,
    private val confirmSend: MutableState<Boolean>,
) : (VoiceCommand) -> Boolean {

    override fun invoke(command: VoiceCommand): Boolean {
        val isSearch = command is VoiceCommand.Search
        // Starts as true. Only three cases set it to false: TakePhoto without a selection, Confirm
        // or Cancel with nothing pending, and commands not listed here.
        var handled = true
        var index = 0
        if (isSearch) {
            val search = command as VoiceCommand.Search
            val rawQuery = search.query
            // only letters, digits and spaces remain, so the query is safe to put into the filter
            val cleaned = Regex("[^\\p{L}\\p{Nd} ]").replace(rawQuery, " ").trim()
            // Example: "main st., 5!" is cleaned to "main st  5", collapsed to "main st 5", and
            // then cut to at most 40 characters.
            val limited = Regex("\\s+").replace(cleaned, " ").take(40)
            // A blank query leaves the filter as it was but still counts as handled.
            if (!limited.isBlank()) {
                val locale = Locale.ROOT
                // The ROOT locale keeps case mapping independent of the device language; "main st
                // 5" gives "MAIN ST 5" and the capitalized form "Main st 5".
                val upper = limited.uppercase(locale)
                val capitalized = if (limited.length > 0) {
                    val firstChar = limited[0].toString()
                    val firstUpper = firstChar.uppercase(locale)
                    val firstUpperText = firstUpper.toString()
                    val rest = limited.substring(1)
                    firstUpperText + rest
                } else {
                    limited
                }
                // search name and address as spoken, in upper case and capitalized
                val b = StringBuilder()
                    .append("(naim LIKE '%")
                    .append(limited)
                    .append("%' OR naim LIKE '%")
                    .append(upper)
                    .append("%' OR naim LIKE '%")
                // All five LIKE terms sit in one parenthesised OR group, and adres is matched only
                // in its upper and capitalized forms, never as spoken.
                b.append(capitalized)
                    .append("%' OR adres LIKE '%")
                    .append(upper)
                    .append("%' OR adres LIKE '%")
                    .append(capitalized)
                    .append("%')")
                val filter = b.toString()
                viewModel.setFilter(filter)
            }
        } else if (command is VoiceCommand.ApplyFilter) {
            val preset = command.preset
            val ordinal = preset.ordinal
            // Presets map by enum ordinal, so reordering the preset enum changes which filter each
            // preset selects. Ordinal 1, for example, keeps rows with a negative new_currcount,
            // and any ordinal above 3 throws.
            val s = when (ordinal) {
                0 -> "upload = 0 AND new_currcount >= 0 AND local_file_photo != ''"
                1 -> "new_currcount < 0"
                2 -> "local_file_photo IS NOT NULL AND local_file_photo != ''"
                3 -> "(local_file_photo IS NULL OR local_file_photo = '')"
                else -> throw NoWhenBranchMatchedException()
            }
            viewModel.setFilter(s)
        } else if (command == VoiceCommand.ClearFilter) {
            viewModel.setFilter("")
        } else if (command is VoiceCommand.SetReading) {
            val r = command.reading
            // The spoken reading reaches setInput as its toString text.
            viewModel.setInput(r.toString())
        } else {
            val isSaveReading = command == VoiceCommand.SaveReading
            if (isSaveReading) {
                // A pending warning means this is the second Save, so the warning is dropped and
                // the save confirmed. Otherwise the reading is validated, and only a Warning
                // result is kept, waiting for the next Save or Confirm; other results leave
                // nothing pending here.
                if (validationError.value != null) {
                    validationError.value = null
                    viewModel.confirmSaveReading()
                } else {
                    val validation = viewModel.validateReading()
                    if (validation is ReadingValidation.Warning) {
                        validationError.value = validation.message
                    }
                }
            } else {
                val isNext = command == VoiceCommand.Next
                var prevIndex = -1
                if (isNext) {
                    val items = viewModel.uiState.value.items
                    if (items.isNotEmpty()) {
                        // Counts positions until the selected Prom's wcode matches; running off
                        // the end sets index to -1. selectedProm is read on each pass, and with no
                        // selection nothing matches.
                        val iterator = items.iterator()
                        while (true) {
                            if (!iterator.hasNext()) {
                                index = -1
                                break
                            }
                            val prom = iterator.next()
                            val selected = viewModel.uiState.value.selectedProm
                            if (selected != null && prom.wcode == selected.wcode) {
                                break
                            }
                            index++
                        }
                        // With no match, the first item is selected; a match at the last position
                        // does nothing. Example: with three items and the second selected, index
                        // is 1 and items[2] is selected.
                        if (index == -1) {
                            viewModel.selectItem(items.first(), true)
                        } else if (index < items.size - 1) {
                            viewModel.selectItem(items[index + 1], true)
                        }
                    }
                } else if (command == VoiceCommand.Prev) {
                    val items = viewModel.uiState.value.items
                    if (items.isNotEmpty()) {
                        index = 0
                        for (prom in items) {
                            val selected = viewModel.uiState.value.selectedProm
                            if (selected != null && prom.wcode == selected.wcode) {
                                prevIndex = index
                                break
                            }
                            index++
                        }
                        // prevIndex stays -1 when nothing matches and is 0 on the first item, so
                        // neither case selects anything. Unlike Next, this passes false to
                        // selectItem.
                        if (prevIndex > 0) {
                            viewModel.selectItem(items[prevIndex - 1], false)
                        }
                    }
                } else if (command == VoiceCommand.TakePhoto) {
                    val selected = viewModel.uiState.value.selectedProm
                    if (selected != null) {
                        startPhotoCapture(
                            photoRepository,
                            context,
                            photoLauncher,
                            photoIndex,
                            photoUri,
                            photoFlag,
                            photoState,
                            selected.wcode,
                            selected.nplat,
                            selected.period,
                        )
                    } else {
                        // A photo needs a selected Prom for its wcode, nplat and period, so
                        // without one the command is reported as not handled.
                        handled = false
                    }
                } else if (command == VoiceCommand.Sync) {
                    viewModel.syncFromServer()
                } else if (command == VoiceCommand.Send) {
                    viewModel.handleSend()
                } else if (command == VoiceCommand.FirstItem) {
                    val prom = viewModel.uiState.value.items.firstOrNull()
                    if (prom != null) {
                        viewModel.selectItem(prom, true)
                    }
                } else if (command == VoiceCommand.LastItem) {
                    val prom = viewModel.uiState.value.items.lastOrNull()
                    if (prom != null) {
                        viewModel.selectItem(prom, true)
                    }
                } else {
                    val isConfirm = command == VoiceCommand.Confirm
                    if (isConfirm) {
                        // Pending confirmations are checked in a fixed order: reading warning,
                        // then sync, then send. Only the first one found is cleared and carried
                        // out.
                        if (validationError.value != null) {
                            validationError.value = null
                            viewModel.confirmSaveReading()
                        } else if (confirmSync.value) {
                            confirmSync.value = false
                            viewModel.syncFromServer()
                        } else if (confirmSend.value) {
                            confirmSend.value = false
                            viewModel.handleSend()
                        } else {
                            handled = false
                        }
                    } else if (command == VoiceCommand.Cancel) {
                        // Cancel clears all three pending states together and counts as handled
                        // only if at least one of them was set.
                        if (validationError.value != null || confirmSync.value || confirmSend.value) {
                            validationError.value = null
                            val b = false
                            confirmSync.value = b
                            confirmSend.value = b
                        } else handled = false
                    } else {
                        handled = false
                    }
                }
            }
        }
        return handled
    }
}
