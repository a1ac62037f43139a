/*
 * Acts as one function object whose job depends on which constructor built it. Given a
 * LazyListScope, it adds a NePlatKvitItem row for each receipt in the current UI state. Given a
 * String, it starts a notes update for the stored receipt's conscode in the view model's scope and
 * clears notesState.
 */
package com.alnotec.mobile.ui.screens.neplat

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.lifecycle.viewModelScope
import app.eltalin.KvitCodeLambda
import com.alnotec.mobile.domain.model.NePlatKvit
import kotlinx.coroutines.launch

// kind 0: LazyColumn content listing the receipts; kind 1: saves edited notes for a receipt
internal class NePlatActionHandler private constructor(
    private val kind: Int,
    private val viewModel: NePlatViewModel,
    private val notesState: MutableState<String?>,
    private val payload: Any
) : (Any?) -> Unit {

    /**
     * Builds kind 0. The payload is the State holder itself, so its value is read only when the
     * handler is invoked.
     */
    constructor(state: State<NePlatUiState>, viewModel: NePlatViewModel, notesState: MutableState<String?>) : this(0, viewModel, notesState, state)

    /**
     * Builds kind 1 for one receipt, kept as the payload until the new notes text arrives.
     */
    constructor(viewModel: NePlatViewModel, kvit: NePlatKvit, notesState: MutableState<String?>) : this(1, viewModel, notesState, kvit)

    override operator fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                // The casts are unchecked, so the argument's type must match the kind or a
                // ClassCastException is thrown.
                val state = payload as State<NePlatUiState>
                val scope = value as LazyListScope
                val kvits = state.value.kvits
                scope.itemsIndexed(items = kvits, key = KvitCodeLambda()) { index, kvit ->
                    NePlatKvitItem(index, kvit, viewModel, state, notesState)
                }
            }
            else -> {
                val kvit = payload as NePlatKvit
                val newNotes = value as String
                val conscode = kvit.conscode

                viewModel.viewModelScope.launch {
                    viewModel.updateNotes(conscode, newNotes)
                }
                // The notes state is cleared at once, without waiting for the launched update to
                // finish.
                notesState.value = null
            }
        }
    }
}
