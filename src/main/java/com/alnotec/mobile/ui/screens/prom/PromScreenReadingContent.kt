/*
 * Connects the prom view model and the screen's state holders to ReadingContent. Displayed values
 * come from the current PromUiState, edits go to viewModel.setInput, and every click only sets a
 * MutableState owned by the caller. For a photo click, the selected meter is passed to
 * onPhotoClick with three callbacks. Each callback first stores the sequence number it receives in
 * index and then raises exactly one of photo, error or loading. Whatever watches those flags can
 * therefore read index once a flag turns true.
 */
package com.alnotec.mobile.ui.screens.prom

import android.content.Context

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.alnotec.mobile.domain.repository.PhotoRepository

/**
 * The photo and box clicks do nothing without a selected meter. The OK click only hands
 * checkWarning a callback that sets warningState, and when that callback runs is decided inside
 * the view model.
 */
@Composable
internal fun PromScreenReadingContent(
    viewModel: PromViewModel,
    uiState: State<PromUiState>,

    photoRepository: PhotoRepository,
    context: Context,
    launcher: ManagedActivityResultLauncher<*, *>,
    warningState: MutableState<Boolean>,
    index: MutableIntState,
    photo: MutableState<Boolean>,
    error: MutableState<Boolean>,
    loading: MutableState<Boolean>,
    target: MutableState<Boolean>,
) {
    // With no selected meter, wcode is 0 and both editMode and locked are false, because null == false
    // is false. With editable = true, editMode is true and locked is false.
    ReadingContent(
        reading = uiState.value.input,
        wcode = uiState.value.selectedProm?.wcode ?: 0,
        editMode = uiState.value.selectedProm?.editable ?: false,
        locked = uiState.value.selectedProm?.editable == false,
        synced = uiState.value.synced,
        onReadingChange = viewModel::setInput,
        onOkClick = { viewModel.checkWarning { warningState.value = true } },
        onPhotoClick = { uiState.value.selectedProm?.let { prom ->
            onPhotoClick(
                prom = prom,
                photoRepository = photoRepository,
                context = context,
                launcher = launcher,
                onLaunchCamera = { seq ->
                    index.value = seq
                    photo.value = true
                },
                onError = { seq ->
                    index.value = seq
                    error.value = true
                },
                onLoading = { seq ->
                    index.value = seq
                    loading.value = true
                },
            )
        } },
        onBoxClick = { uiState.value.selectedProm?.let { target.value = true } },
    )
}
