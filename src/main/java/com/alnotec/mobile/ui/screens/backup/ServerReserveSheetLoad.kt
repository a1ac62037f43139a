/*
 * Loads the data for the server reserve sheet into Compose state. The loading flag is raised first
 * and lowered at the end. In between, the code builds a text status line for the database snapshot
 * and fills the local and server photo key lists for the current user. Composables that read these
 * MutableState fields recompose as each value is written.
 */
package com.alnotec.mobile.ui.screens.backup

import androidx.compose.runtime.MutableState
import com.alnotec.mobile.domain.model.ResultWrapper
import com.alnotec.mobile.domain.repository.AuthRepository
import com.alnotec.mobile.domain.repository.PhotoRepository
import com.alnotec.mobile.domain.repository.SyncRepository

internal class ServerReserveSheetLoad(
    private val syncRepository: SyncRepository,
    private val photoRepository: PhotoRepository,
    private val loading: MutableState<Boolean>,
    private val authRepository: AuthRepository,
    private val dbStatus: MutableState<String>,
    private val localPhotoKeys: MutableState<List<String>>,
    private val serverPhotoKeys: MutableState<List<String>>,
) {
    // Последовательно: статус снимка БД на сервере, затем списки фото в резерве
    suspend fun load() {
        loading.value = true
        val user = runCatching { authRepository.getCurrentUser() }.getOrNull()
        // If the user lookup throws or returns null, the code is empty, and that empty code is
        // still passed to getReservedPhotos.
        val userCode = user?.fsbdvcode ?: ""

        dbStatus.value =
            when (val r = syncRepository.reserveDbStatus()) {
                is ResultWrapper.Success -> {
                    val s = r.data
                    // Size is shown as sizeBytes divided by 1024 and labelled КБ.
                    if (s.exists) "Снимок БД: ${s.date} · ${s.sizeBytes / 1024} КБ" else "Снимок БД: нет"
                }
                else -> "Снимок БД: н/д"
            }

        when (val r = photoRepository.getReservedPhotos(userCode)) {
            is ResultWrapper.Success -> {
                localPhotoKeys.value =
                    r.data.peldelix.keys
                        .toList()
                serverPhotoKeys.value =
                    r.data.prom.keys
                        .toList()
            }
            else -> {}
        }
        loading.value = false
    }
}
