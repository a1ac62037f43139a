package com.alnotec.mobile.ui.screens.cards

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Business
import androidx.compose.material.icons.filled.Speed
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.alnotec.mobile.data.local.dao.PromDao
import com.alnotec.mobile.data.mapper.toProm
import com.alnotec.mobile.domain.model.Prom
import com.alnotec.mobile.ui.theme.surfaceColor
import com.alnotec.mobile.ui.theme.tertiaryColor
import kotlinx.coroutines.flow.first
import org.koin.compose.koinInject

/** Card of an industrial subscriber (route "card_prom_abon/{aboncode}") with its meters. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CardPromAbonScreen(onBack: () -> Unit, aboncode: Int) {
    val dao = koinInject<PromDao>()
    val meters = remember { mutableStateOf<List<Prom>>(emptyList()) }
    LaunchedEffect(aboncode) {
        val row = dao.findByAboncode(aboncode) ?: return@LaunchedEffect
        meters.value = dao.observeByFsbdvcode(row.fsbdvcode).first().filter { it.aboncode == aboncode }.map { it.toProm() }
    }
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Абонент $aboncode") },
                navigationIcon = {
                    IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Назад") }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = tertiaryColor,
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
            meters.value.firstOrNull()?.let { p ->
                IconSection("Абонент", Icons.Filled.Business, tertiaryColor) {
                    PromCardRow("Наименование", p.naim)
                    PromCardRow("Адрес", p.adres)
                    PromCardRow("№ договора", p.nplat.toString())
                    PromCardRow("Код абонента", p.aboncode.toString())
                    PromCardRow("Приборов учёта", meters.value.size.toString())
                }
            }
            meters.value.forEach { p ->
                IconSection("Прибор учёта №${p.wcode}", Icons.Filled.Speed, surfaceColor) { PromMeterRows(p) }
            }
        }
    }
}
