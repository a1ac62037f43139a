/*
 * Keeps the whole subscriber-and-meter list screen in one PeldelixState flow and changes it by
 * copying that state. Pages are read with raw SQL over tblVedomost joined to tblPokaz: where and
 * from build the condition and its arguments, a count query fixes the total and clamps the page, a
 * LIMIT/OFFSET query picks conscode/wcode pairs, and the repository fills in the rows. loadPage is
 * the one path that replaces items, selection and pending count, and search, sorting, paging,
 * server sync, photo saving and sending all end by calling it. Sending is two steps:
 * requestSendReadings stores a precheck in state, then confirmSend runs the send and keeps its
 * progress in sendProgress.
 */
package com.alnotec.mobile.ui.screens.peldelix

import android.graphics.Bitmap
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.sqlite.db.SimpleSQLiteQuery
import app.peldelix.SendCountLambda
import app.peldelix.SendProgressLambda
import com.alnotec.mobile.data.local.SprnDatabase
import com.alnotec.mobile.data.repository.PeldelixRepositoryImpl
import com.alnotec.mobile.domain.model.Pokaz
import com.alnotec.mobile.domain.model.ResultWrapper
import com.alnotec.mobile.domain.model.SendEvent
import com.alnotec.mobile.domain.model.SendEventKind
import com.alnotec.mobile.domain.model.SendProgress
import com.alnotec.mobile.domain.repository.PeldelixRepository
import com.alnotec.mobile.domain.repository.SettingsRepository
import com.alnotec.mobile.domain.usecase.ReadingValidation
import com.alnotec.mobile.domain.usecase.ValidateReadingUseCase
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

/**
 * Список абонентов и приборов контролёра (ведомость): страницы, сортировка, фильтр и быстрый
 * поиск, ввод показаний, загрузка с сервера и отправка.
 */
class PeldelixViewModel(
    private val repository: PeldelixRepository,
    private val database: SprnDatabase,
    private val settings: SettingsRepository,
) : ViewModel() {

    /**
     * Most writers re-read _state.value when they copy after a suspension, so fields changed
     * meanwhile by other calls are not overwritten.
     */
    val _state = MutableStateFlow(PeldelixState())
    val state: StateFlow<PeldelixState> = _state.asStateFlow()

    private val validateReadingUseCase = ValidateReadingUseCase()
    /**
     * Only the newest page load may finish: loadPage cancels this job first, so an older, slower
     * query cannot replace a newer page.
     */
    private var pageJob: Job? = null
    /**
     * confirmSend cancels a send still running before it starts another.
     */
    private var sendJob: Job? = null

    /**
     * Открывает ведомость контролёра. Условие query (с экрана фильтра) заменяет текущее и
     * считается принятым: onConsumed убирает его из записи навигации.
     */
    fun load(fsbdvcode: String, chiefname: String, query: String?, onConsumed: () -> Unit) {
        // Set before any loading, because where and countPending read fsbdvcode from the state.
        _state.value = _state.value.copy(fsbdvcode = fsbdvcode, chiefname = chiefname)
        // A null query keeps the filter already in state; a non-null one replaces it and clears
        // subscriber.
        if (query != null) {
            _state.value = _state.value.copy(query = query, subscriber = "")
            onConsumed()
        }
        viewModelScope.launch {
            // A failing settings read is ignored, and only positive values are applied.
            val fontSize = runCatching { settings.subscribersFontSize.first() }.getOrNull()
            if (fontSize != null && fontSize > 0) _state.value = _state.value.copy(rowMode = fontSize.toFloat())
            // «Абонентов на странице (Население)» from the settings: a size other than the one
            // the first page was asked with loads that page again.
            val pageSize = runCatching { settings.pageSize.first() }.getOrNull()
            if (pageSize != null && pageSize > 0 && pageSize != _state.value.pageSize) {
                _state.value = _state.value.copy(pageSize = pageSize)
                // This runs after the load started on the last line of load, and its cancel of
                // pageJob makes this reload the one that wins.
                loadPage(_state.value.page, true, SelectionSource.AUTO_NEXT)
            }
        }
        // Starts at once with the current page size (PAGE_SIZE, 50, unless changed), before the
        // coroutine above has read the settings.
        loadPage(_state.value.page, true, SelectionSource.AUTO_NEXT)
    }

    /** WHERE списка: ведомость контролёра, условие фильтра и быстрый поиск (значение — параметром). */
    private fun where(s: PeldelixState, args: MutableList<Any>): String {
        // fsbdvcode is always the first argument; arguments are added in the same order as their ?
        // placeholders, which queryPage relies on.
        val sb = StringBuilder("v.fsbdvcode = ?")
        args += s.fsbdvcode
        if (s.query.isNotBlank()) sb.append(" AND (").append(s.query).append(")")
        if (s.quickFilterText.isNotBlank()) {
            val field = s.quickFilterField
            if (field.numeric) {
                // Numeric columns are cast to text so LIKE can match part of the digits: quick
                // text 12 matches conscode 41230.
                sb.append(" AND CAST(").append(field.column).append(" AS TEXT) LIKE ?")
            } else {
                sb.append(" AND ").append(field.column).append(" LIKE ?")
            }
            // The trimmed text is wrapped in % for a contains match and bound as a parameter for
            // the single ? just added.
            args += "%" + s.quickFilterText.trim() + "%"
        }
        return sb.toString()
    }

    /** Подписка на прибор: без "p." в условии абоненты без прибора тоже попадают в список. */
    private fun from(condition: String): String {
        // Decided on the whole WHERE text, quick search included. With LEFT JOIN, a subscriber
        // with no tblPokaz row gives a NULL p.wcode, which queryPage reads as 0.
        val join = if (PeldelixRepositoryImpl.pokazPrefixRegex.containsMatchIn(condition)) "INNER JOIN" else "LEFT JOIN"
        return "FROM tblVedomost v $join tblPokaz p ON p.conscode = v.conscode"
    }

    /**
     * Загружает страницу page (за границами — ближайшую). resetToFirst выбирает первую строку
     * страницы; иначе выбор остаётся, если строка есть на странице.
     */
    @JvmOverloads
    fun loadPage(page: Int, resetToFirst: Boolean = false, source: SelectionSource = SelectionSource.AUTO_NEXT) {
        pageJob?.cancel()
        pageJob = viewModelScope.launch {
            _state.value = _state.value.copy(isLoading = true)
            // Snapshot taken after isLoading is set; the queries use it, so filter or sort changes
            // made later need another loadPage.
            val s = _state.value
            try {
                val loaded = withContext(Dispatchers.IO) { queryPage(s, page) }
                // target can differ from the page asked for when that page is out of range.
                val (items, total, target) = loaded
                val counts = repository.getMeterStatusForSubscribers(items.map { it.vedomost.conscode }.distinct())
                // keep is the row with the same key on the new page, so a kept selection carries
                // freshly loaded meter data.
                val keep = s.selectedItem?.let { sel -> items.firstOrNull { it.key == sel.key } }
                val selected = if (resetToFirst || keep == null) items.firstOrNull() else keep
                // Suspending calls come before the copy, so the copy starts from the latest state.
                val pending = countPending(s.fsbdvcode)
                _state.value = _state.value.copy(
                    items = items,
                    total = total,
                    page = target,
                    pokazCounts = counts,
                    selectedItem = selected,
                    selectionSource = if (selected === keep) _state.value.selectionSource else source,
                    input = inputFor(selected),
                    pendingCount = pending,
                    isLoading = false,
                )
            } catch (e: CancellationException) {
                // Cancellation is rethrown so a load replaced by a newer one ends without an error
                // message.
                throw e
            } catch (e: Exception) {
                // On other errors items and selection stay as they were; only the message is set.
                _state.value = _state.value.copy(isLoading = false, message = "Ошибка загрузки: ${e.message}")
            }
        }
    }

    /** Страница списка: строки, их общее число и номер страницы, ограниченный числом страниц. */
    private suspend fun queryPage(s: PeldelixState, page: Int): Triple<List<PeldelixItem>, Int, Int> {
        val args = mutableListOf<Any>()
        val where = where(s, args)
        val from = from(where)
        // The count uses the same FROM, WHERE and arguments as the page query, so total and page
        // agree.
        val total = database.query(SimpleSQLiteQuery("SELECT COUNT(*) $from WHERE $where", args.toTypedArray())).use { c ->
            if (c.moveToFirst()) c.getInt(0) else 0
        }
        val target = pageInRange(page, total, s.pageSize)
        val keys = mutableListOf<Pair<Int, Int>>()
        // LIMIT and OFFSET follow the filter arguments, matching the order of the ? marks:
        // pageSize 50 and target 2 give LIMIT 50 OFFSET 100.
        val pageArgs = (args + s.pageSize + target * s.pageSize).toTypedArray()
        database.query(
            SimpleSQLiteQuery(
                "SELECT v.conscode, IFNULL(p.wcode, 0) $from WHERE $where ORDER BY ${s.sortMode.orderBy} LIMIT ? OFFSET ?",
                pageArgs
            )
        ).use { c -> while (c.moveToNext()) keys += c.getInt(0) to c.getInt(1) }
        // Subscribers and meters are fetched in two batched calls rather than one per row; wcode 0
        // means no meter and is left out.
        val subscribers = repository.getSubscribersByConscodes(keys.map { it.first })
        val meters = repository.getMetersByWcodes(keys.map { it.second }.filter { it != 0 })
        // Rows keep the SQL order; a conscode missing from subscribers drops its row, and a
        // missing meter gets a placeholder Pokaz with wcode 0.
        val items = keys.mapNotNull { (conscode, wcode) ->
            val vedomost = subscribers[conscode] ?: return@mapNotNull null
            PeldelixItem(vedomost, meters[wcode] ?: Pokaz(conscode = conscode, wcode = 0))
        }
        return Triple(items, total, target)
    }

    /**
     * Counts unsent readings for the whole statement, ignoring the filter and quick search.
     */
    private suspend fun countPending(fsbdvcode: String): Int = withContext(Dispatchers.IO) {
        database.query(
            SimpleSQLiteQuery(
                "SELECT COUNT(*) FROM tblPokaz WHERE fsbdvcode = ? AND upload = 0 AND editable = 1 AND new_currcount >= 0",
                arrayOf<Any>(fsbdvcode)
            )
        ).use { c -> if (c.moveToFirst()) c.getInt(0) else 0 }
    }

    /**
     * A negative newCurrcount counts as no reading and shows an empty field.
     */
    private fun inputFor(item: PeldelixItem?): String =
        item?.pokaz?.newCurrcount?.takeIf { it >= 0 }?.toString() ?: ""

    /**
     * All paging goes through pageInRange, so prevPage on page 0 just reloads page 0 with the
     * first row selected.
     */
    fun nextPage() = loadPage(_state.value.page + 1, true)

    fun prevPage() = loadPage(_state.value.page - 1, true)

    fun goToPage(page: Int) = loadPage(page, true)

    fun selectItem(item: PeldelixItem, source: SelectionSource = SelectionSource.MANUAL) {
        // Replaces any typed but unsaved text with the stored reading of the newly chosen row.
        _state.value = _state.value.copy(selectedItem = item, selectionSource = source, input = inputFor(item))
    }

    fun setInput(text: String) {
        _state.value = _state.value.copy(input = text)
    }

    fun setQuickFilterField(field: QuickFilterField) {
        _state.value = _state.value.copy(quickFilterField = field)
        // The field alone changes nothing while the search text is empty, so no reload then.
        if (_state.value.quickFilterText.isNotBlank()) applySearch()
    }

    fun setSearchText(text: String) {
        _state.value = _state.value.copy(quickFilterText = text)
        // Every change reloads from page 0; cancelling pageJob keeps only the last keystroke's
        // result.
        applySearch()
    }

    fun applySearch() = loadPage(0, true)

    fun clearSearch() {
        _state.value = _state.value.copy(quickFilterText = "")
        loadPage(0, true)
    }

    fun onSortModeChange(mode: SortMode) {
        _state.value = _state.value.copy(sortMode = mode)
        // A new order moves rows across pages, so the list restarts at page 0.
        loadPage(0, true)
    }

    fun clearMessage() {
        _state.value = _state.value.copy(message = null)
    }

    /** Загрузка ведомости с сервера; затем первая страница. */
    fun syncFromServer() {
        val code = _state.value.fsbdvcode
        // Without a statement code nothing is downloaded and the state is left unchanged.
        if (code.isBlank()) return
        viewModelScope.launch {
            _state.value = _state.value.copy(isSyncing = true, isProcessing = true, progressText = "Загрузка данных", progressDetail = "")
            val result = repository.syncFromServer(code) { _, text ->
                _state.value = _state.value.copy(progressDetail = text)
            }
            _state.value = _state.value.copy(
                isSyncing = false,
                isProcessing = false,
                message = when (result) {
                    is ResultWrapper.Success -> "Загружено абонентов: ${result.data}"
                    is ResultWrapper.Error -> result.message
                    else -> null
                },
            )
            loadPage(0, true, SelectionSource.AUTO_NEXT)
        }
    }

    /** Проверяет набранное показание выбранного прибора; верное сразу сохраняется. */
    fun validateReading(): ReadingValidation {
        val pokaz = _state.value.currentPokaz ?: return ReadingValidation.Invalid("Не выбран прибор учёта")
        // A Valid result starts the save in the background; the validation is returned before the
        // save finishes.
        val validation = validateReadingUseCase(pokaz, _state.value.input)
        if (validation is ReadingValidation.Valid) confirmSaveReading()
        return validation
    }

    /** Сохраняет показание выбранного прибора (с записью в журнал) и выбирает следующую строку. */
    fun confirmSaveReading() {
        val s = _state.value
        val item = s.selectedItem ?: return
        // Input that is not a whole number is silently ignored, so validateReading should come
        // first.
        val value = s.input.trim().toIntOrNull() ?: return
        viewModelScope.launch {
            repository.saveReading(item.pokaz.wcode, value, s.chiefname.ifBlank { s.fsbdvcode })
            // The meter is read back after saving so the row shows stored values; if it is not
            // found the old pokaz stays.
            val saved = repository.getMetersByWcodes(listOf(item.pokaz.wcode))[item.pokaz.wcode] ?: item.pokaz
            // Built from the latest items, not from the snapshot, in case a page load replaced
            // them during the save.
            val items = _state.value.items.map { if (it.key == item.key) it.copy(pokaz = saved) else it }
            val index = items.indexOfFirst { it.key == item.key }
            val pending = countPending(s.fsbdvcode)
            _state.value = _state.value.copy(
                items = items,
                pendingCount = pending,
                message = "Сохранено: $value",
            )
            // With 50 rows per page, 120 in total, saving row 49 of page 0: (0+1)*50 = 50 < 120,
            // so page 1 loads with its first row selected.
            if (index >= 0 && index < items.size - 1) {
                selectItem(items[index + 1], SelectionSource.AUTO_NEXT)
            } else if ((_state.value.page + 1) * _state.value.pageSize < _state.value.total) {
                loadPage(_state.value.page + 1, true, SelectionSource.AUTO_NEXT)
            } else {
                // On the last row of the last page the same row is selected again as MANUAL,
                // refreshing its input with the saved value.
                items.firstOrNull { it.key == item.key }?.let { selectItem(it, SelectionSource.MANUAL) }
            }
        }
    }

    /** Путь к снятому фото прибора wcode; возвращает текст сообщения. */
    suspend fun savePhoto(wcode: Int, file: File, captured: Boolean): String {
        // A cancelled capture or a missing file stores nothing.
        if (!captured || !file.exists()) return "Фото не сохранено"
        repository.savePhotoPath(file.absolutePath, wcode)
        // Reloads the current page without reset, keeping the selection while refreshing its data.
        loadPage(_state.value.page)
        return "Фото сохранено"
    }

    /**
     * Результат сканера для прибора pokaz: распознанное показание (только цифры) ставится в поле
     * ввода, если прибор выбран; сохраняет его пользователь. Возвращает текст сообщения.
     */
    fun applyScan(pokaz: Pokaz, reading: String?, number: String?, mark: String?, confidence: Int, image: Bitmap?): String {
        // Only digits are kept: a reading of 12 3a4 gives 1234.
        val digits = reading?.filter { it.isDigit() }.orEmpty()
        if (digits.isEmpty()) return "Показание не распознано"
        // The field is filled only if the scanned meter is the selected one; the message is
        // returned either way.
        if (_state.value.currentPokaz?.wcode == pokaz.wcode) setInput(digits)
        return "Распознано: $digits"
    }

    /**
     * Выход из списка: с неотправленными показаниями сначала спросить (если в настройках включено
     * «Предупреждать о неотправленных показаниях»).
     */
    fun requestExit() {
        viewModelScope.launch {
            // If the setting cannot be read, the warning is on.
            val warn = runCatching { settings.unsentWarningEnabled.first() }.getOrDefault(true)
            // pendingCount is the value from the last page load or save.
            if (warn && _state.value.pendingCount > 0) {
                _state.value = _state.value.copy(showUnsentAlert = true)
            } else {
                _state.value = _state.value.copy(goBack = true)
            }
        }
    }

    fun dismissUnsentAlert(goBack: Boolean) {
        _state.value = _state.value.copy(showUnsentAlert = false, goBack = goBack)
    }

    /** Проверка перед отправкой; с фильтром — только по нему. */
    fun requestSendReadings() {
        val s = _state.value
        viewModelScope.launch {
            // The precheck is limited to the current filter when one is set, taken from the
            // snapshot s.
            val precheck = repository.precheckSend(s.fsbdvcode, s.query)
            // Clears the unsent alert, since sending can be started from it.
            _state.value = _state.value.copy(
                showUnsentAlert = false,
                precheck = precheck,
                sendComment = if (s.query.isNotBlank()) "По фильтру" else "",
            )
        }
    }

    fun cancelSend() {
        _state.value = _state.value.copy(precheck = null)
    }

    /** Отправка показаний с фото; ход — в sendProgress. */
    fun confirmSend() {
        val s = _state.value
        // Without a precheck from requestSendReadings nothing is sent.
        val precheck = s.precheck ?: return
        sendJob?.cancel()
        _state.value = s.copy(
            precheck = null,
            sendProgress = SendProgress(
                isRunning = true,
                title = "Отправка показаний",
                startedAt = System.currentTimeMillis(),
                skippedNoPhoto = precheck.withoutPhoto,
                skippedNoReading = precheck.photoWithoutReading,
                totalReady = precheck.toSend,
                withFilter = s.sendComment.isNotBlank(),
            ),
        )
        sendJob = viewModelScope.launch {
            // Statement, inspector and filter come from the snapshot taken when the send was
            // confirmed.
            val result = repository.sendReadingsWithEvents(
                s.fsbdvcode, s.chiefname.ifBlank { s.fsbdvcode },
                SendProgressLambda(this@PeldelixViewModel, 0),
                SendProgressLambda(this@PeldelixViewModel, 1),
                SendCountLambda(this@PeldelixViewModel, 0),
                s.query,
            )
            // Reads the latest sendProgress rather than the one set above, so changes made while
            // sending are kept.
            val prev = _state.value.sendProgress ?: SendProgress()
            _state.value = _state.value.copy(
                sendProgress = prev.copy(
                    isRunning = false,
                    progress = 1f,
                    finishedAt = System.currentTimeMillis(),
                    finishedOk = result is ResultWrapper.Success,
                    events = if (result is ResultWrapper.Error) {
                        // The error event goes in front of earlier events.
                        listOf(SendEvent(System.currentTimeMillis(), SendEventKind.ERROR, result.message)) + prev.events
                    } else prev.events,
                ),
            )
            // Reloads the page so rows and pendingCount show the state after sending.
            loadPage(_state.value.page)
        }
    }

    fun dismissSendProgress() {
        _state.value = _state.value.copy(sendProgress = null)
    }

    fun retrySend() {
        _state.value = _state.value.copy(sendProgress = null)
        // A retry starts again from the precheck, so the counts are taken anew.
        requestSendReadings()
    }

    companion object {
        /** Номер страницы в пределах 0..последняя (для пустого списка — 0). */
        fun pageInRange(page: Int, total: Int, pageSize: Int): Int {
            // With total 120 and size 50 the last page is 119/50 = 2, so page 5 becomes 2; total
            // 100 gives 1; an empty list gives 0.
            val last = if (total > 0) (total - 1) / pageSize else 0
            return page.coerceIn(0, last)
        }
    }
}
