package com.alnotec.mobile.domain.usecase

/**
 * Показание, отклонённое сервером (pending_failed): поля с сервера (wcode, currcount, lastdate,
 * ddata, snote, curruser) и локальные поля прибора и абонента для экрана.
 */
data class FailedUpload(
    val wcode: Int,
    val currcount: Int,
    val lastdate: String?,
    val ddata: String?,
    val snote: String,
    val curruser: String,
    val factnumb: String,
    val preCurrcount: Int,
    val preLastdate: Long?,
    val consname: String,
    val adres: String,
) {
    /** Ключ строки списка: одно и то же показание прибора отклоняется один раз. */
    val key: String get() = "$wcode:${lastdate.orEmpty()}"

    /** Номер прибора; null — нет. */
    val number: Int? get() = wcode.takeIf { it > 0 }

    val title: String get() = consname
    val subtitle: String get() = adres
    val meterNumber: Int get() = wcode
    val serialNumber: String get() = factnumb
    val reading: Int get() = currcount

    /** Причина отказа, как её записал сервер. */
    val serverError: String get() = snote
}
