package com.alnotec.mobile.ui.screens.cards

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import com.alnotec.mobile.data.local.dao.PokazDao
import com.alnotec.mobile.data.mapper.toPokaz
import com.alnotec.mobile.domain.model.Pokaz
import com.alnotec.mobile.domain.repository.PhotoRepository
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * "Удалить" of the meter card's photo dialog: closes the dialog, deletes the photo file, clears
 * the meter's photo path and reloads the meter. The photo on the server stays.
 */
class FilterSelectAction(
    private val scope: CoroutineScope,
    private val dialogVisible: MutableState<Boolean>,
    private val dao: PokazDao,
    private val counterId: Int,
    private val pokazState: MutableState<Pokaz?>,
    @Suppress("unused") repository: PhotoRepository,
) : () -> Unit {
    override fun invoke() {
        dialogVisible.value = false
        scope.launch {
            pokazState.value?.localFilePhoto?.takeIf { it.isNotBlank() }?.let { File(it).delete() }
            dao.clearLocalPhotoPath(counterId)
            pokazState.value = dao.findByWcode(counterId)?.toPokaz()
        }
    }
}

/**
 * "Загрузить фото" of the meter card ([mode] 1): marks the card as loading and runs PhotoLoadTask,
 * which fetches the meter's photo from the server and shows it.
 */
class AppUpdateCallback(
    private val scope: CoroutineScope,
    private val loading: MutableState<Boolean>,
    private val statusText: MutableState<String?>,
    private val repository: PhotoRepository,
    private val pokaz: Pokaz,
    private val counterId: Int,
    private val dao: PokazDao,
    private val pokazState: MutableState<Pokaz?>,
    private val scale: MutableFloatState,
    private val offsetX: MutableFloatState,
    private val offsetY: MutableFloatState,
    private val mode: Int,
) : () -> Unit {
    override fun invoke() {
        if (mode != 1) return
        loading.value = true
        statusText.value = null
        scope.launch {
            PhotoLoadTask(repository, pokaz, counterId, dao, pokazState, scale, offsetX, offsetY, statusText, loading)()
        }
    }
}
