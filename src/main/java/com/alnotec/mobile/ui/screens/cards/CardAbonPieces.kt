/*
 * Provides the pieces of a subscriber card: the title and back button for its top bar, a suspend
 * loader, and the detail rows drawn inside a column. The loader looks up one Vedomost row by code,
 * maps it to the domain model and passes the result to a callback. The caller then hands a
 * non-null Vedomost to AbonPersonContent. That function reads only that object and the shared date
 * formatter below.
 */
package com.alnotec.mobile.ui.screens.cards

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.alnotec.mobile.data.local.dao.VedomostDao
import com.alnotec.mobile.data.mapper.toVedomost
import com.alnotec.mobile.domain.model.Vedomost
import java.text.SimpleDateFormat
import java.util.Locale

/** The card's title: the subscriber's code (лицевой счёт). */
@Composable
internal fun CardAbonTitle(conscode: Int) {
    Text("Абонент $conscode")
}

/**
 * Back arrow for the top bar. It only forwards the tap to onBack, so the caller decides what
 * leaving means.
 */
@Composable
internal fun CardAbonNavIcon(onBack: () -> Unit) {
    IconButton(onClick = onBack) {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Назад")
    }
}

/** Reads the subscriber [conscode] from the list and hands it (null when it isn't there) to [onLoaded]. */
internal suspend fun loadVedomost(dao: VedomostDao, conscode: Int, onLoaded: (Vedomost?) -> Unit) {
    // The code goes in as a one-element list. firstOrNull plus the safe call turn a missing row
    // into null, and onLoaded is called once with whatever comes out.
    onLoaded(dao.findByConscodes(listOf(conscode)).firstOrNull()?.toVedomost())
}

/** The subscriber's details and signs, inside the "Абонент" section. */
@Composable
internal fun ColumnScope.AbonPersonContent(vedomost: Vedomost) {
    AbonRow("ФИО", vedomost.consname)
    // A blank stored address falls back to the one built by getFullAddress.
    AbonRow("Адрес", vedomost.adres.ifBlank { vedomost.getFullAddress() })
    // The ИИН and phone rows are skipped when blank, but the money rows below always show, even at
    // zero.
    if (vedomost.iin.isNotBlank()) AbonRow("ИИН", vedomost.iin)
    if (vedomost.mobile.isNotBlank()) AbonRow("Телефон", vedomost.mobile)
    AbonRow("Проживает", "${vedomost.qpeople} чел.")
    AbonRow("ОВМ", vedomost.whcode.toString())
    AbonRow("День графика", vedomost.gday.toString())
    AbonRow("К оплате", "${vedomost.koplateE} ₸")
    AbonRow("Долг", "${vedomost.dolg} ₸")
    AbonRow("Пеня", "${vedomost.peni} ₸")
    AbonRow("Долг ОВМ", "${vedomost.dolgowm} ₸")
    // The last-payment row appears only when pdate is set, with the amount and date on one line.
    vedomost.pdate?.let { AbonRow("Последняя оплата", "${vedomost.summa} ₸, " + DATE.format(it)) }
    AbonStatusRow("Отключён", vedomost.otkl)
    // The kind of disconnection is shown only for a disconnected subscriber whose kind is not
    // blank.
    if (vedomost.otkl && vedomost.vidotkl.isNotBlank()) AbonRow("Вид отключения", vedomost.vidotkl)
    AbonStatusRow("Предписание", vedomost.predpis)
    AbonStatusRow("Льготник", vedomost.lgot)
    AbonStatusRow("Вынос", vedomost.vynos)
    AbonStatusRow("ГКП", vedomost.gkp)
}

/**
 * Built once with the device locale. The pattern gives a two-digit day and month and a four-digit
 * year.
 */
private val DATE = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault())
