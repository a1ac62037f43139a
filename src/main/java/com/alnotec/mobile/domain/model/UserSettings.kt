package com.alnotec.mobile.domain.model

/**
 * Коды активной учётки контролёра, которыми экраны и загрузки адресуют сервер.
 *
 * userCode — чей список запрашивается (idcontr), siteCode — кем сняты показания (curruser),
 * ambarId — чьё хранилище фото на сервере (fsbdvcode в /photo/available и /photo/download).
 */
data class UserSettings(
    val userCode: String,
    val siteCode: String,
    val ambarId: String,
)
