package com.alnotec.mobile.domain.repository

import java.io.File

/** Фото прибора к отправке: код прибора и файл на устройстве. */
data class PhotoUploadItem(
    val wcode: Int,
    val file: File,
)

/**
 * Итог отправки одного фото: ok и путь на сервере, либо текст ошибки.
 */
data class PhotoUploadBatchItemResult(
    val wcode: Int,
    val remotePath: String? = null,
    val ok: Boolean,
    val error: String? = null,
)

/** Фото, скачанное с сервера: файл на устройстве и путь на сервере ("" — сервер его не сообщил). */
data class DownloadedPhoto(
    val file: File,
    val remotePath: String,
)

/** Фото в резерве на сервере по видам: имя файла -> размер в байтах. */
data class ReservedPhotos(
    val peldelix: Map<String, Long>,
    val prom: Map<String, Long>,
)
