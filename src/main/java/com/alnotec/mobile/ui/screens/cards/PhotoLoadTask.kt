/*
 * Downloads the meter's photo and records it. The repository is asked for the file by the record's
 * device code, counterId and period time (null when period is null). On a non-Success result the
 * task only sets a not-found status and clears loading. On success it saves the local and remote
 * paths for counterId, resets zoom and pan to 1 and 0, reports success and clears loading.
 */
package com.alnotec.mobile.ui.screens.cards

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import com.alnotec.mobile.data.local.dao.PokazDao
import com.alnotec.mobile.data.mapper.toPokaz
import com.alnotec.mobile.data.repository.PhotoRepositoryImpl
import com.alnotec.mobile.domain.model.Pokaz
import com.alnotec.mobile.domain.model.ResultWrapper
import com.alnotec.mobile.domain.repository.PhotoRepository

class PhotoLoadTask(private val repository: PhotoRepository,
    private val pokaz: Pokaz,
    private val counterId: Int,
    private val dao: PokazDao,
    private val pokazState: MutableState<Pokaz?>,
    private val scale: MutableFloatState,
    private val offsetX: MutableFloatState,
    private val offsetY: MutableFloatState,
    private val statusText: MutableState<String?>,
    private val loading: MutableState<Boolean>) {
    suspend operator fun invoke() {
        val repositoryResult = (repository as PhotoRepositoryImpl).downloadPhoto(pokaz.fsbdvcode,
            counterId, pokaz.period?.time, false)
        if (repositoryResult !is ResultWrapper.Success) {
            statusText.value = "Фото не найдено на сервере"
            loading.value = false
            return
        }
        val downloadResult = repositoryResult.data
        dao.updatePhotoPath(downloadResult.file.absolutePath, downloadResult.remotePath, counterId)
        // Re-reading after the update makes pokazState carry the stored paths, so the screen
        // switches to the new photo.
        pokazState.value = dao.findByWcode(counterId)?.toPokaz()
        scale.floatValue = 1f
        offsetX.floatValue = 0f
        offsetY.floatValue = 0f
        statusText.value = "Фото загружено"
        loading.value = false
    }
}
