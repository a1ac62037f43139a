package com.alnotec.mobile.domain.usecase

import android.content.Context
import com.alnotec.mobile.data.local.dao.PokazDao
import com.alnotec.mobile.data.local.dao.PromDao
import com.alnotec.mobile.util.MultiUserStore

/** Восстановление путей к фото (тело — repairPhotoPaths). */
class RepairPhotoPathUseCase(
    val context: Context,
    val pokazDao: PokazDao,
    val promDao: PromDao,
) {
    /** Для контролёра [fsbdvcode], по умолчанию — активного; пустой код — ничего не делает. */
    suspend operator fun invoke(fsbdvcode: String? = MultiUserStore(context).getActiveFsbdvcode()): String =
        if (fsbdvcode.isNullOrBlank()) "" else repairPhotoPaths(this, fsbdvcode)
}
