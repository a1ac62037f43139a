package com.alnotec.mobile.ui.screens.peldelix

import com.alnotec.mobile.domain.model.Pokaz
import com.alnotec.mobile.domain.model.SendPrecheck
import com.alnotec.mobile.domain.model.SendProgress
import com.alnotec.mobile.domain.model.Vedomost

/** Строка списка: абонент и один его прибор (wcode 0 — прибора нет). */
data class PeldelixItem(val vedomost: Vedomost, val pokaz: Pokaz) {
    /** Ключ строки: абонент и прибор. */
    val key: String get() = "${vedomost.conscode}_${pokaz.wcode}"

    /** Подпись выбранной строки: лицевой счёт и ФИО. */
    val title: String get() = "${vedomost.conscode} ${vedomost.consname}"
}

/** Откуда пришёл выбор строки: нажатие или переход к следующей после сохранения/загрузки. */
enum class SelectionSource { MANUAL, AUTO_NEXT }

/** Порядок списка: по приборам (код ВМ) или по абонентам (адрес). */
enum class SortMode(val orderBy: String) {
    BY_DEVICE("p.wcode, v.conscode"),
    BY_CLIENT("v.strtname, v.house, v.apartm, v.conscode, p.wcode"),
}

/** Поле быстрого поиска: подпись, столбец и вид клавиатуры. */
enum class QuickFilterField(val label: String, val column: String, val numeric: Boolean) {
    CONSCODE("Л/счёт", "v.conscode", true),
    NAME("ФИО", "v.consname", false),
    STREET("Улица", "v.strtname", false),
    WCODE("Код ВМ", "p.wcode", true),
    FACTNUMB("Зав.№", "p.factnumb", false),
}

data class PeldelixState(
    val fsbdvcode: String = "",
    val chiefname: String = "",
    val items: List<PeldelixItem> = emptyList(),
    val selectedItem: PeldelixItem? = null,
    val selectionSource: SelectionSource = SelectionSource.MANUAL,
    /** По абоненту: (всего приборов, снятых в периоде). */
    val pokazCounts: Map<Int, Pair<Int, Int>> = emptyMap(),
    val page: Int = 0,
    val pageSize: Int = PAGE_SIZE,
    val total: Int = 0,
    /** Условие фильтра (SQL по p./v.), пришедшее с экрана фильтра или голосом. */
    val query: String = "",
    val subscriber: String = "",
    val sortMode: SortMode = SortMode.BY_CLIENT,
    val quickFilterField: QuickFilterField = QuickFilterField.CONSCODE,
    val quickFilterText: String = "",
    /** Показание, набранное для выбранного прибора. */
    val input: String = "",
    val rowMode: Float = 12f,
    val isLoading: Boolean = false,
    val isSyncing: Boolean = false,
    val isProcessing: Boolean = false,
    val progressText: String = "",
    val progressDetail: String = "",
    val message: String? = null,
    /** Показаний, сохранённых и ещё не отправленных. */
    val pendingCount: Int = 0,
    val showUnsentAlert: Boolean = false,
    val goBack: Boolean = false,
    val precheck: SendPrecheck? = null,
    val sendComment: String = "",
    val sendProgress: SendProgress? = null,
    val sparkyOverlayProgress: Float = 0f,
    val sparkyOverlaySubtitle: String = "",
) {
    val currentPokaz: Pokaz? get() = selectedItem?.pokaz

    /** Строки полосы прибора над списком: прибор выбранной строки. */
    val results: List<PeldelixItem> get() = listOfNotNull(selectedItem)

    companion object {
        const val PAGE_SIZE = 50
    }
}
