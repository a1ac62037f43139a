package com.alnotec.mobile.ui.screens.velraren

import android.graphics.Bitmap

/**
 * Состояние сканера показаний: распознанные показание, серийный номер и тип прибора с
 * уверенностью (доля кадров, согласных с показанием), счётчик запросов снимка, фонарик,
 * автоснимок и замороженный кадр.
 */
data class VelraRenUiState(
    @JvmField val reading: String? = null,
    @JvmField val confidence: Int = 0,
    @JvmField val serialNumber: String? = null,
    @JvmField val stableFrames: Int = 0,
    @JvmField val meterType: String? = null,
    @JvmField val captureRequest: Int = 0,
    @JvmField val torchEnabled: Boolean = false,
    @JvmField val autoCaptureEnabled: Boolean = true,
    @JvmField val capturedImage: Bitmap? = null,
    @JvmField val capturedPath: String? = null,
) {
    /** Кадр заморожен, пока есть снимок: распознавание стоит до сброса. */
    val isFrozen: Boolean get() = capturedImage != null
}
