package com.alnotec.mobile.data.local.entity

import androidx.room.Entity

/**
 * A row of tblProm. (aboncode, wcode) is the primary key, so there is one row per meter of an
 * account. aboncode and wcode have no defaults and must always be given. newCurrcount and
 * idreason start at -1 until a new reading or reason is stored.
 */
@Entity(tableName = "tblProm", primaryKeys = ["aboncode", "wcode"])
data class PromEntity(
    val fsbdvcode: String = "", //номер прибора
    val whcode: Int = 0, //код точки учета
    val nplat: Int = 0, //номер квартиры
    val aboncode: Int, //номер абонентского счета
    val naim: String = "", //наименование
    val adres: String = "", //адрес
    val wcode: Int, //марка счетчика
    val mesto: String = "", //место установки
    val factnumb: String = "", //заводской номер
    val dateset: Long? = null, //дата установки
    val preLastdate: Long? = null, //дата предыдущего показания
    val preCurrcount: Int = 0, //предыдущее показание
    val maxLastdate: Long? = null, //дата последнего объема
    val maxCurrcount: Int = 0, //последний объем
    val newLastdate: Long? = null, //дата последнего НОВОГО показания
    val newCurrcount: Int = -1, //последнее НОВОЕ показание
    val curruser: String = "", //ФИО абонента
    val period: Long? = null, //дата периода отчетного
    val ddata: Long? = null, //дата показания
    val upload: Boolean = false, //статус загрузки
    val nesnyt: Boolean = true, //статус незасняты
    val remoteFilePhoto: String = "", //путь к удаленной фотографии
    val localFilePhoto: String = "", // путь к локальной фотографии
    val photoUpload: Boolean = false, // статус загрузки фото
    val idreason: Int = -1, // номер причины незаснятия
    val editable: Boolean = true //доступ редактирования
)
