package com.alnotec.mobile.ui.screens.photo

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alnotec.mobile.data.repository.PhotoRepositoryImpl
import com.alnotec.mobile.domain.model.Reason
import com.alnotec.mobile.domain.repository.PeldelixRepository
import com.alnotec.mobile.domain.repository.PhotoRepository
import com.alnotec.mobile.util.AppLogger
import com.alnotec.mobile.util.PhotoFiles
import com.alnotec.mobile.util.UserPaths
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import java.io.File
import java.util.Date

/**
 * Экран фото прибора (маршрут photo/{wcode}): причины снятия из справочника, файл для снимка
 * системной камерой и запись пути снимка в строку прибора.
 */
class PhotoViewModel(
    private val peldelixRepository: PeldelixRepository,
    private val photoRepository: PhotoRepository,
) : ViewModel() {

    private val _reasons = MutableStateFlow<List<Reason>>(emptyList())
    val reasons: StateFlow<List<Reason>> = _reasons.asStateFlow()

    init {
        viewModelScope.launch { _reasons.value = peldelixRepository.getReasons() }
    }

    /** Файл снимка прибора в папке отправки текущего контролёра, с именем по коду и дате. */
    fun photoFile(wcode: Int): File {
        val dir = UserPaths.getSubmissionDir((photoRepository as PhotoRepositoryImpl).context, false)
        return File(dir, PhotoFiles.fileName(wcode, Date()))
    }

    /** Снимок сделан: путь записывается в строку прибора; пустой файл (отмена камеры) удаляется. */
    suspend fun savePhoto(wcode: Int, file: File, reasonId: Int): Boolean {
        if (!file.exists() || file.length() == 0L) {
            file.delete()
            return false
        }
        peldelixRepository.savePhotoPath(file.absolutePath, wcode)
        AppLogger.info("Фото прибора сохранено", "Фото", "wcode" to wcode, "причина" to reasonId)
        return true
    }
}
