package com.alnotec.mobile.ui.screens.cards

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Business
import androidx.compose.material.icons.filled.Speed
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.alnotec.mobile.data.local.dao.PromDao
import com.alnotec.mobile.data.mapper.toProm
import com.alnotec.mobile.domain.model.Prom
import com.alnotec.mobile.ui.screens.prom.promConsumption
import com.alnotec.mobile.ui.theme.surfaceColor
import com.alnotec.mobile.ui.theme.tertiaryColor
import com.alnotec.mobile.util.DateUtils
import org.koin.compose.koinInject

/** Card of one industrial meter (route "card_prom_wcount/{wcode}"), opened from the prom list. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CardPromWcountScreen(onBack: () -> Unit, wcode: Int) {
    val dao = koinInject<PromDao>()
    val prom = remember { mutableStateOf<Prom?>(null) }
    LaunchedEffect(wcode) { prom.value = dao.findByWcode(wcode)?.toProm() }
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Прибор учёта $wcode") },
                navigationIcon = {
                    IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Назад") }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = surfaceColor,
                    titleContentColor = Color.White,
                    navigationIconContentColor = Color.White,
                ),
            )
        },
    ) { padding ->
        Column(
            Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            prom.value?.let { p ->
                IconSection("Прибор учёта", Icons.Filled.Speed, surfaceColor) { PromMeterRows(p) }
                IconSection("Абонент", Icons.Filled.Business, tertiaryColor) {
                    PromCardRow("Наименование", p.naim)
                    PromCardRow("Адрес", p.adres)
                    PromCardRow("№ договора", p.nplat.toString())
                    PromCardRow("Код абонента", p.aboncode.toString())
                }
            }
        }
    }
}

/** The meter's own lines: codes, place, the three readings with their dates and the volume. */
@Composable
internal fun PromMeterRows(p: Prom) {
    PromCardRow("Код ВМ", p.wcode.toString())
    PromCardRow("Заводской №", p.factnumb)
    PromCardRow("Место", p.mesto.ifBlank { "—" })
    PromCardRow("ОВМ", p.whcode.toString())
    PromCardRow("Установлен", DateUtils.formatShortDate(p.dateset))
    PromCardRow("Пред. показание", "${p.preCurrcount} (${DateUtils.formatShortDate(p.preLastdate)})")
    PromCardRow("Тек. показание", "${p.maxCurrcount} (${DateUtils.formatShortDate(p.maxLastdate)})")
    if (p.newCurrcount >= 0) {
        PromCardRow("Новое показание", "${p.newCurrcount} (${DateUtils.formatShortDate(p.newLastdate)})")
    }
    PromCardRow("Расход", "${promConsumption(p)} м³")
    PromCardRow("Фото", if (p.hasPhoto) "есть" else "нет")
    PromCardRow("Состояние", if (p.isUploaded) "отправлено" else if (p.newCurrcount >= 0) "снято (не отпр.)" else "не снято")
}

@Composable
internal fun PromCardRow(label: String, value: String) {
    Row(Modifier.fillMaxWidth()) {
        Text(label, color = Color.Gray, modifier = Modifier.weight(1f))
        Text(value, fontWeight = FontWeight.Medium, modifier = Modifier.weight(1.4f))
    }
}

/** A rounded card with a tinted icon and title above the section's lines. */
@Composable
internal fun IconSection(title: String, icon: ImageVector, color: Color, content: @Composable ColumnScope.() -> Unit) {
    Card(shape = RoundedCornerShape(16.dp), elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)) {
        Column(Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(icon, contentDescription = null, tint = color, modifier = Modifier.size(20.dp))
                Spacer(Modifier.width(8.dp))
                Text(title, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold, color = color)
            }
            content()
        }
    }
}
