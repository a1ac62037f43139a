/*
 * Builds the Показатели screen and the cards and charts it is made of. DashboardScreen collects
 * the view model's data and last-update time as state, and animates one progress value toward 1
 * once any subscribers are counted. It passes data, progress and the filter callbacks down to the
 * tile rows, the payment chart and DashboardContent. Taps leave through onFilter or onReadyToSend,
 * or reach the view model through DashboardLambda. The dialog at the end shows while the view
 * model's showDialog is set. The Canvas charts hand their drawing to drawer objects, and chartX
 * and drawDynamicsSeries give the shared geometry for bar series.
 */
package com.alnotec.mobile.ui.screens.dashboard

import android.graphics.Paint
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.dashboard.screen.DonutChartDrawer
import app.dashboard.screen.EmptyActionLambda
import app.dashboard.screen.GroupedBarChartDrawer
import app.dashboard.screen.InvokeActionLambda
import app.dashboard.screen.PaymentBarChartDrawer
import app.dashboard.screen.QueryFilterLambda
import app.dashboard.screen.TotalsBarChartDrawer
import app.dashboard.screen.TrendLineDrawer
import com.alnotec.mobile.data.local.dao.DayCount
import com.alnotec.mobile.domain.model.DashboardData
import com.alnotec.mobile.domain.model.PaymentDay
import com.alnotec.mobile.domain.model.SnytoPokVal
import com.alnotec.mobile.ui.components.HelpIconButton
import com.alnotec.mobile.ui.screens.svod.SectionTitle
import com.alnotec.mobile.ui.screens.svod.contentPadding
import org.koin.androidx.compose.koinViewModel
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Locale

/** Figures are grouped by thousands, as in Russian. */
@JvmField
val numberFormat: NumberFormat = NumberFormat.getIntegerInstance(Locale("ru"))

/**
 * Codes of the debt tiles, passed to QueryFilterLambda: 8–12 are the debt filters; any other
 * (NON_PAYERS) filters to the subscribers on the debtors list.
 */
object ExpenseCategory {
    // The values run 8 to 13 without gaps. NON_PAYERS is the only one outside the debt-filter
    // range described above.
    const val NRC = 8
    const val TECHNICAL_MAINTENANCE = 9
    const val GV_DEBT = 10
    const val SETI = 11
    const val DEBT_NEPLAT = 12
    const val NON_PAYERS = 13
}

/**
 * Показатели: tiles of the local figures (a tile with a filter opens the subscriber list through
 * onFilter with that SQL), the payments per day (a bar opens that day's payments), and charts.
 * onBack leaves, onReadyToSend opens the list of readings ready to send, onHelp the article.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DashboardScreen(
    title: String,
    onBack: () -> Unit,
    onReadyToSend: () -> Unit,
    onFilter: (String) -> Unit,
    onHelp: () -> Unit,
    viewModel: DashboardViewModel = koinViewModel(),
) {
    // collectAsState turns each view-model flow into State, so the screen recomposes on every new
    // emission.
    val data = viewModel.data.collectAsState()
    val lastUpdate = viewModel.lastUpdate.collectAsState()
    // The target flips to 1 once any subscriber is counted and animates over 800 ms. The tile rows
    // receive this value, so their bars grow in on first load and stay at 0 while the data is
    // empty.
    val progress = animateFloatAsState(if (data.value.totalSubscribers > 0) 1f else 0f, tween(800), label = "dashboard")
    // Remembered per onFilter, so the debt rows get the same lambda across recompositions. Each
    // tap builds a QueryFilterLambda with the tile's code and runs it at once.
    val onCategory = remember(onFilter) { { code: Int -> QueryFilterLambda(onFilter, code).invoke(); Unit } }
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(title.ifEmpty { "Показатели" }) },
                navigationIcon = {
                    IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Назад") }
                },
                actions = {
                    HelpIconButton(onClick = onHelp)
                    IconButton(onClick = { viewModel.refresh() }) { Icon(Icons.Filled.Refresh, contentDescription = "Обновить") }
                },
            )
        },
    ) { padding ->
        Column(
            Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(contentPadding),
            verticalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            // The stamp appears only once a last update is known. Its formatter uses the Russian
            // locale and is built anew on each recomposition.
            lastUpdate.value?.let {
                Text("Данные от ${SimpleDateFormat("dd.MM.yyyy HH:mm", Locale("ru")).format(it)}", fontSize = 12.sp, color = Color.Gray)
            }
            // These three row helpers are constructed and then invoked in place. The two debt rows
            // after them take the code callback instead of onFilter.
            DashboardSubscribersRow(onFilter, data, progress)()
            DashboardMetersRow(onFilter, data, progress)()
            DashboardDebtRow(onFilter, data, progress)()
            DebtIndicatorsRow(onCategory, data, progress)
            DebtNeplatRow(onCategory, data, progress)
            SectionTitle("Оплата по дням", 0.dp)
            // DashboardLambda(viewModel, 0) is the onSelect that receives the tapped day from the
            // chart.
            PaymentDaysChart(data.value.paymentDays, 160.dp, DashboardLambda(viewModel, 0))
            // contentPadding serves as the width argument, which the cards below use as inner
            // padding.
            DashboardContent(data.value, contentPadding, onReadyToSend)
        }
    }
    // The dialog sits outside the Scaffold and shows whenever showDialog is true. Dismissing goes
    // back through the view model, so that flag stays the only switch. A null selected day leaves
    // the number in the title blank.
    if (viewModel.showDialog.value) {
        AlertDialog(
            onDismissRequest = { viewModel.dismissDialog() },
            confirmButton = { DashboardActionButton(viewModel) },
            title = { Text("Оплата за ${viewModel.selectedDay.value ?: ""} число") },
            text = {
                if (viewModel.payments.value.isEmpty()) Text("Нет оплат")
                else LazyColumn(content = DashboardLambda(viewModel.payments, 2))
            },
        )
    }
}

/** The figures below the tiles: ready to send, reading progress, dynamics, per ОВМ. */
@JvmName("DashboardContent")
@Composable
fun DashboardContent(data: DashboardData, width: Dp, onClick: () -> Unit = {}) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // Full-width card. Its tap reaches onClick through InvokeActionLambda.
        ClickableStatCard("Готово к отправке", Color(0xFF2E7D32), width, Color(0xFFE8F5E9), onClick = InvokeActionLambda(0, onClick))
        DashboardOverview(data, width)
        DashboardDetails(data, width)
        DashboardSummary(data, width)
    }
}

@JvmName("DashboardOverview")
@Composable
fun DashboardOverview(data: DashboardData, width: Dp) {
    SectionTitle("Показания", width)
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // The ring is 72 dp, and the ring card and the remaining-count card share the row equally
        // through weight(1f).
        ProgressStatCard("Снято", data.readMeters, data.totalMeters, 72.dp, Color(0xFF43A047), Color(0xFFFFFFFF),
            Modifier.weight(1f), EmptyActionLambda(0), EmptyActionLambda(1))
        CountStatCard("Осталось", data.unreadMeters, width, Color(0xFFE53935), Modifier.weight(1f), EmptyActionLambda(2))
    }
}

@JvmName("DashboardDetails")
@Composable
fun DashboardDetails(data: DashboardData, width: Dp) {
    SectionTitle("Снято по дням / по графику", width)
    // Reading days and schedule days are merged into one label axis inside ComparisonChart.
    ComparisonChart(data.readingsByDay, data.scheduleByDay, 160.dp)
    SectionTitle("Оплата", width)
    // The same payment days feed both the trend line and the table below it.
    Sparkline(data.paymentDays, 48.dp, Color(0xFF1E88E5))
    ItemsTable(data.paymentDays, width)
}

@JvmName("DashboardSummary")
@Composable
fun DashboardSummary(data: DashboardData, width: Dp) {
    SectionTitle("Снято по ОВМ", width)
    // The width grows by 60 dp per ОВМ. For example, 7 entries give a 420 dp canvas, which scrolls
    // sideways inside SummaryChart.
    SummaryChart(data.readByWhcode, (data.readByWhcode.size * 60).dp, 160.dp)
    // Debt lines appear in this fixed order, each formatted by ItemsSection.
    StatListCard(
        "Долги", Color(0xFFC62828),
        listOf(
            "Общий долг" to data.kOplate, "Долг ИВМ" to data.debtIWM, "Долг ОВМ" to data.debtOWM,
            "НРЦ" to data.debtNRC, "ТехОбслуга" to data.debtTO, "Долг ГВ" to data.debtGV, "Сети" to data.debtSeti,
            "Долг Неплат." to data.debtNeplat,
        ),
        width, Color(0xFFFFEBEE),
    )
}

/** Label / value lines. */
@JvmName("ItemsSection")
@Composable
fun ItemsSection(items: List<Pair<String, Int>>, width: Dp, modifier: Modifier = Modifier) {
    // width is applied as horizontal padding, not as a size.
    Column(modifier.padding(horizontal = width)) {
        items.forEach { (label, value) ->
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                Text(label, fontSize = 13.sp)
                // Grouped by thousands with the Russian separator. For example, 1234567 shows as 1
                // 234 567.
                Text(numberFormat.format(value), fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
            }
        }
    }
}

/** Payments per day as a two-column table. */
@JvmName("ItemsTable")
@Composable
fun ItemsTable(items: List<PaymentDay>, width: Dp, modifier: Modifier = Modifier) {
    // Each day becomes an "N число" label. For example, day 5 with 12000 gives "5 число" and "12
    // 000".
    ItemsSection(items.map { "${it.day} число" to it.amount }, width, modifier)
}

/** The payment days, a week to a row; a tap on a day hands it to [onDayClick]. */
@Composable
fun PaymentDayGrid(days: List<PaymentDay>, onDayClick: (PaymentDay) -> Unit = {}) {
    Column {
        // chunked(7) makes rows of seven. A 30-day list gives four full rows and a last row of
        // two.
        days.chunked(7).forEach { week ->
            Row {
                // clickable comes before padding, so the tap area of each day cell includes its
                // padding.
                week.forEach { day ->
                    Column(Modifier.clickable { onDayClick(day) }.padding(6.dp)) {
                        Text("${day.day}", fontWeight = FontWeight.Bold)
                        Text(numberFormat.format(day.amount), fontSize = 11.sp)
                    }
                }
            }
        }
    }
}

@JvmName("CountStatCard")
@Composable
fun CountStatCard(title: String, count: Int, width: Dp, color: Color, modifier: Modifier = Modifier, onClick: () -> Unit = {}) {
    Card(modifier.clickable(onClick = onClick)) {
        // The inner padding is half the width argument.
        Column(Modifier.padding(width / 2), horizontalAlignment = Alignment.CenterHorizontally) {
            Text(numberFormat.format(count), color = color, fontSize = 22.sp, fontWeight = FontWeight.Bold)
            Text(title, fontSize = 12.sp, color = Color.Gray)
        }
    }
}

/** A ring of count out of total; a tap on the ring or on the text runs its action. */
@JvmName("ProgressStatCard")
@Composable
fun ProgressStatCard(
    title: String, count: Int, total: Int, width: Dp, color: Color, backgroundColor: Color,
    modifier: Modifier = Modifier, primaryAction: () -> Unit = {}, secondaryAction: () -> Unit = {},
) {
    Card(modifier, colors = CardDefaults.cardColors(containerColor = backgroundColor)) {
        Row(Modifier.padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
            // total is raised to at least 1 before it reaches the drawer, so 0 of 0 is passed as 0
            // of 1.
            Canvas(Modifier.size(width).clickable(onClick = primaryAction),
                onDraw = DonutChartDrawer(listOf(count to color), 8.dp, 1f, total.coerceAtLeast(1)))
            // The ring and the text carry separate clickables, so each part runs only its own
            // action.
            Column(Modifier.padding(start = 8.dp).clickable(onClick = secondaryAction)) {
                Text("${numberFormat.format(count)} / ${numberFormat.format(total)}", fontWeight = FontWeight.Bold)
                Text(title, fontSize = 12.sp, color = Color.Gray)
            }
        }
    }
}

@JvmName("ClickableStatCard")
@Composable
fun ClickableStatCard(title: String, color: Color, width: Dp, backgroundColor: Color, modifier: Modifier = Modifier, onClick: () -> Unit = {}) {
    // The whole card is the tap target, and fillMaxWidth is added after the caller's modifier.
    Card(modifier.fillMaxWidth().clickable(onClick = onClick), colors = CardDefaults.cardColors(containerColor = backgroundColor)) {
        Text(title, Modifier.padding(width), color = color, fontWeight = FontWeight.SemiBold)
    }
}

@JvmName("StatListCard")
@Composable
fun StatListCard(title: String, color: Color, entries: List<Pair<String, Int>>, width: Dp, backgroundColor: Color, modifier: Modifier = Modifier) {
    Card(modifier.fillMaxWidth(), colors = CardDefaults.cardColors(containerColor = backgroundColor)) {
        Text(title, Modifier.padding(start = width, top = 8.dp), color = color, fontWeight = FontWeight.SemiBold)
        ItemsSection(entries, width, Modifier.padding(bottom = 8.dp))
    }
}

/** The trend of the payments over the month's days. */
@JvmName("Sparkline")
@Composable
fun Sparkline(values: List<PaymentDay>, height: Dp, color: Color, modifier: Modifier = Modifier) {
    // A line needs two points.
    if (values.size < 2) return
    // Amounts are widened to Long for the drawer. The scale top is the largest amount, raised to
    // at least 1, so the drawer never gets a zero scale.
    val amounts = values.map { it.amount.toLong() }
    Canvas(modifier.fillMaxWidth().height(height),
        onDraw = TrendLineDrawer(amounts, color, (amounts.maxOrNull() ?: 1L).coerceAtLeast(1L).toFloat(), 1f))
}

/** Readings per day of the month against subscribers per schedule day (gday). */
@JvmName("ComparisonChart")
@Composable
fun ComparisonChart(primary: List<DayCount>, secondary: List<DayCount>, height: Dp, modifier: Modifier = Modifier) {
    // The union of both series' days, sorted. For example, readings on days 3 and 5 and a schedule
    // on days 5 and 8 give labels 3, 5 and 8.
    val labels = (primary.map { it.day } + secondary.map { it.day }).distinct().sorted()
    // The Paint is remembered, so it isn't rebuilt on every recomposition.
    val paint = remember { Paint().apply { color = Color.Gray.toArgb(); textAlign = Paint.Align.CENTER } }
    Canvas(modifier.fillMaxWidth().height(height), onDraw = GroupedBarChartDrawer(
        labels, Color(0xFF43A047), Color(0xFFFFA000).copy(alpha = 0.6f), paint,
        primary.associate { it.day to it.count }, 10f, 2f, secondary.associate { it.day to it.count },
    ))
}

/** Payments per day as 3-D bars; a tap reports the day under it. */
@JvmName("PaymentDaysChart")
@Composable
fun PaymentDaysChart(days: List<PaymentDay>, height: Dp, onSelect: (Int) -> Unit, modifier: Modifier = Modifier) {
    // An empty month shows a note instead of a blank canvas, and nothing below runs.
    if (days.isEmpty()) {
        Text("Нет оплат в этом месяце", fontSize = 12.sp, color = Color.Gray)
        return
    }
    val paint = remember { Paint().apply { color = Color.DarkGray.toArgb(); textAlign = Paint.Align.CENTER } }
    // The largest day sets the scale. coerceAtLeast(1) keeps it above zero when every amount is 0.
    val max = days.maxOf { it.amount }.coerceAtLeast(1).toFloat()
    // pointerInput is keyed on days, so a new list restarts tap detection with the new days.
    Canvas(
        modifier.fillMaxWidth().height(height).pointerInput(days) { detectPaymentBarTaps(days, onSelect) },
        onDraw = PaymentBarChartDrawer(days, max, 1f, Color(0xFF1E88E5), paint, paint),
    )
}

/** Meters and read meters per ОВМ, 60 dp per ОВМ; scrolls sideways. */
@JvmName("SummaryChart")
@Composable
fun SummaryChart(items: List<SnytoPokVal>, width: Dp, height: Dp, modifier: Modifier = Modifier) {
    // With no ОВМ entries, nothing is drawn, not even an empty box.
    if (items.isEmpty()) return
    val paint = remember { Paint().apply { color = Color.DarkGray.toArgb(); textAlign = Paint.Align.CENTER } }
    // Bars are scaled to the largest total, which is at least 1.
    val max = items.maxOf { it.total }.coerceAtLeast(1).toFloat()
    // The Box takes the available width and scrolls, while the canvas inside keeps its full
    // computed width.
    Box(modifier.fillMaxWidth().horizontalScroll(rememberScrollState())) {
        Canvas(Modifier.width(width).height(height),
            onDraw = TotalsBarChartDrawer(items, max, 1f, Color(0xFF90A4AE), Color(0xFF43A047), paint))
    }
}

/** A payment in the day's list. */
@Composable
fun PaymentItem(amount: String, memo: String, payee: String) {
    Column(Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            // The payee takes the spare width, which keeps the amount at the right edge.
            Text(payee, fontWeight = FontWeight.SemiBold, modifier = Modifier.weight(1f))
            Text(amount)
        }
        Text(memo, fontSize = 12.sp, color = Color.Gray)
    }
}

@Composable
private fun Tile(modifier: Modifier, onClick: (() -> Unit)?, content: @Composable () -> Unit) {
    // The click handler is added only when one is given, so a tile without a handler takes no
    // taps.
    Card(modifier.then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier)) {
        Column(Modifier.fillMaxWidth().padding(8.dp), horizontalAlignment = Alignment.CenterHorizontally) { content() }
    }
}

@Composable
private fun TileBar(progress: Float, color: Color) {
    Spacer(Modifier.height(4.dp))
    // The fraction is clamped to 0..1, so 0.5 fills half the tile and an out-of-range value can't
    // overflow or go negative.
    Box(Modifier.fillMaxWidth(progress.coerceIn(0f, 1f)).height(3.dp).background(color))
}

/**
 * Value, title and bar in one tile. maxLines = 1 keeps each text to a single line.
 */
@Composable
fun IndicatorTile(title: String, value: Int, progress: Float, chartColor: Color, modifier: Modifier = Modifier, onClick: (() -> Unit)? = null) {
    Tile(modifier, onClick) {
        Text(numberFormat.format(value), color = chartColor, fontSize = 18.sp, fontWeight = FontWeight.Bold, maxLines = 1)
        Text(title, color = Color.Gray, fontSize = 10.sp, maxLines = 1)
        TileBar(progress, chartColor)
    }
}

/** Two figures on one tile, each with its own tap. */
@Composable
fun IndicatorTilePair(
    label1: String, value1: Int, value2: Int, progress1: Float, color1: Color, color2: Color,
    modifier: Modifier = Modifier, onClick1: (() -> Unit)? = null, onClick2: (() -> Unit)? = null,
) {
    Card(modifier) {
        // Both figures and their taps go to IndicatorTilePairContent. The one bar below shows only
        // the first figure's progress and color.
        IndicatorTilePairContent(label1, value1, onClick1, color1, value2, onClick2, color2)
        TileBar(progress1, color1)
    }
}

/**
 * Same as IndicatorTile, with money passed as the value.
 */
@Composable
fun IndicatorTileLong(title: String, money: Int, progress: Float, chartColor: Color, modifier: Modifier = Modifier, onClick: (() -> Unit)? = null) {
    IndicatorTile(title, money, progress, chartColor, modifier, onClick)
}

/** A money tile with the per-day trend under it. */
@Composable
fun IndicatorTileLongSpark(title: String, money: Int, spark: List<PaymentDay>, progress: Float, chartColor: Color, modifier: Modifier = Modifier) {
    Tile(modifier, null) {
        Text(numberFormat.format(money), color = chartColor, fontSize = 18.sp, fontWeight = FontWeight.Bold, maxLines = 1)
        Text(title, color = Color.Gray, fontSize = 10.sp, maxLines = 1)
        // The trend is 24 dp times progress high, so it grows with the entry animation. With fewer
        // than two days, Sparkline draws nothing.
        Sparkline(spark, (24 * progress).dp, chartColor)
    }
}

/**
 * Unlike IndicatorTile, the tap handler is required.
 */
@Composable
fun DebtTile(title: String, value: Int, progress: Float, color: Color, modifier: Modifier = Modifier, onClick: () -> Unit) {
    IndicatorTile(title, value, progress, color, modifier, onClick)
}

/**
 * Unlike IndicatorTile, the tap handler is required.
 */
@Composable
fun NonPayerTile(title: String, count: Int, progress: Float, color: Color, modifier: Modifier = Modifier, onClick: () -> Unit) {
    IndicatorTile(title, count, progress, color, modifier, onClick)
}

/** Reads the animated progress where a tile takes a plain Float. */
fun State<Float>.readFloatState(): Float = value

/** X of a label: the span minX..minX+maxX spread over the width less 12 dp each side. */
fun chartX(minX: Float, maxX: Float, chartWidth: Float, scope: DrawScope, label: Int): Float {
    // Example: minX 1, maxX 30, a 400 px width and 12 dp as 24 px at 2× density. Label 16 lands at
    // 24 + 15/30 × 352 = 200.
    val pad = with(scope) { 12.dp.toPx() }
    return pad + (label - minX) / maxX * (chartWidth - 2 * pad)
}

/**
 * One series as bars of groupWidth less barGap at each label's X, scaled to the series' largest
 * value, each topped by a cap h high with r-rounded corners.
 */
fun drawDynamicsSeries(
    scope: DrawScope, chartHeight: Float, minX: Float, maxX: Float, chartWidth: Float,
    groupWidth: Float, barGap: Float, h: Float, r: Float, points: List<Pair<Int, Int>>, color: Color,
) {
    // An empty list returns before drawing anything. The largest value is at least 1, so an
    // all-zero series stays at the baseline.
    val max = points.maxOfOrNull { it.second }?.coerceAtLeast(1) ?: return
    // A bar is never thinner than 1 px, even when the gap exceeds the group width.
    val barWidth = (groupWidth - barGap).coerceAtLeast(1f)
    for ((label, value) in points) {
        // Each bar is centred on its label's X.
        val x = chartX(minX, maxX, chartWidth, scope, label) - barWidth / 2
        // The height scale excludes the cap, so the tallest bar plus its cap reaches the top. For
        // example, chartHeight 200, h 10 and value 50 of 100 give top = 200 − 0.5 × 190 = 105.
        val top = chartHeight - value.toFloat() / max * (chartHeight - h)
        // The body runs down to the baseline at 60% of the color's alpha.
        scope.drawRect(color.copy(alpha = color.alpha * 0.6f), Offset(x, top), Size(barWidth, chartHeight - top))
        // The cap sits just above the body, in the full color.
        scope.drawRoundRect(color, Offset(x, top - h), Size(barWidth, h), CornerRadius(r, r))
    }
}
