package com.alnotec.mobile.domain.usecase

object Constants {
    /** Сколько wcode уходит в один запрос проверки и скачивания фото (один ZIP). */
    const val PHOTOS_PER_REQUEST = 50
}
