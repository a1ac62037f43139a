/*
 * Draws the industrial meters filter and passes the condition built from it back to the caller.
 * The screen collects PromFilterViewModel's state and creates thirteen PromFilterCallback objects,
 * one per command number, which the text fields and switches call on each edit. The check button
 * calls buildSql at click time, so it always reads the latest texts and switches. The clear button
 * goes through ClearFilterAction. filterField and IconSection are the shared building blocks;
 * IconSection is also used by the subscriber filter screen.
 */
package com.alnotec.mobile.ui.screens.filter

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
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Business
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Flag
import androidx.compose.material.icons.filled.Speed
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import app.filter.callbacks.ClearFilterAction
import app.filter.callbacks.PromFilterCallback
import com.alnotec.mobile.ui.theme.surfaceColor
import com.alnotec.mobile.ui.theme.tertiaryColor
import org.koin.androidx.compose.koinViewModel

/**
 * The industrial meters filter (route "prom_filter"): [onFilterClick] gets the condition for the
 * prom list, [onBackClick] leaves without one.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PromFilterScreen(
    onFilterClick: (String) -> Unit,
    onBackClick: () -> Unit,
    viewModel: PromFilterViewModel = koinViewModel(),
) {
    // Every state change recomposes the screen, so the fields and switches show the values just
    // stored by the callbacks.
    val state by viewModel.state.collectAsState()
    // Kept across recompositions and rebuilt only when the viewModel changes, so the button keeps
    // one handler object.
    val onClear = remember(viewModel) { ClearFilterAction(viewModel, 0) }
    // One callback per control; the numbers are PromFilterCallback's commands.
    val on = remember(viewModel) { (0..12).map { PromFilterCallback(viewModel, it) } }
    // The top bar holds back, clear and apply; the body is one scrolling column of three sections.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Фильтр") },
                navigationIcon = {
                    IconButton(onClick = onBackClick) {
                        // Leaves through onBackClick only; no condition is built or passed back.
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Назад")
                    }
                },
                actions = {
                    IconButton(onClick = onClear) { Icon(Icons.Filled.Clear, contentDescription = "Сбросить") }
                    IconButton(onClick = { onFilterClick(viewModel.buildSql()) }) {
                        // The condition is built inside the click handler, not during composition,
                        // so a field edited just before the tap is included.
                        Icon(Icons.Filled.Check, contentDescription = "Применить")
                    }
                },
            )
        },
    ) { padding ->
        val t = state.texts
        // The Scaffold padding comes before the scroll and the 16dp padding after it, so the
        // margin scrolls with the content while the bars stay clear.
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // Each field reads its text by the ViewModel's field number but writes through a
            // command number, and the two differ. For example, "№ договора" shows texts[2] and
            // sends command 4. Moving a field means changing both numbers together.
            IconSection("Абонент", Icons.Filled.Business, tertiaryColor) {
                filterField("Наименование", t[PromFilterViewModel.NAIM], onChange = on[1])
                filterField("Адрес", t[PromFilterViewModel.ADRES], onChange = on[2])
                filterField("№ договора", t[PromFilterViewModel.NPLAT], keyboardType = KeyboardType.Number, onChange = on[4])
                filterField("Код абонента", t[PromFilterViewModel.ABONCODE], keyboardType = KeyboardType.Number, onChange = on[3])
                // buildSql keeps this field only if it parses as a whole number.
                filterField("ОВМ", t[PromFilterViewModel.WHCODE], keyboardType = KeyboardType.Number, onChange = on[6])
            }
            IconSection("Прибор учёта", Icons.Filled.Speed, surfaceColor) {
                // Command 0 writes this field, even though its text sits at WCODE.
                filterField("Код ВМ", t[PromFilterViewModel.WCODE], keyboardType = KeyboardType.Number, onChange = on[0])
                // Matched as a substring with LIKE, not as an exact number.
                filterField("Заводской №", t[PromFilterViewModel.FACTNUMB], onChange = on[12])
                filterField("Место", t[PromFilterViewModel.MESTO], onChange = on[11])
                // Compared with the meter's consumption, new_currcount minus pre_currcount, as a
                // lower bound; there is no upper bound here.
                filterField("Расход от", t[PromFilterViewModel.CONSUMPTION_FROM], keyboardType = KeyboardType.Number, onChange = on[5])
            }
            // The switches read toggles by their position in this list but send a different
            // command. For example, "С фото" shows toggles[2] and sends command 8. The list order
            // must therefore stay in line with PromFilterViewModel.TOGGLES.
            IconSection("Признаки", Icons.Filled.Flag, tertiaryColor) {
                // Switch i is the voice preset of the same order: commands 7, 9, 8, 10.
                listOf("Снято, не отправлено" to 7, "Не снято" to 9, "С фото" to 8, "Без фото" to 10)
                    .forEachIndexed { i, (label, command) ->
                        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                            // The weight takes the free width, which pushes the switch to the
                            // row's end.
                            Text(label, modifier = Modifier.weight(1f))
                            Switch(checked = state.toggles[i], onCheckedChange = on[command])
                        }
                    }
            }
        }
    }
}

/** A plain text field of the filter. */
@JvmName("filterField")
@Composable
fun filterField(
    label: String,
    value: String,
    modifier: Modifier = Modifier,
    keyboardType: KeyboardType = KeyboardType.Text,
    onChange: (String) -> Unit,
) {
    // The field always fills the width, because fillMaxWidth is added after the caller's modifier.
    OutlinedTextField(
        value = value,
        onValueChange = onChange,
        modifier = modifier.fillMaxWidth(),
        label = { Text(label) },
        singleLine = true,
        shape = RoundedCornerShape(12.dp),
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
    )
}

/** A rounded card with a tinted icon and title above the section's fields. */
@JvmName("IconSection")
@Composable
fun IconSection(title: String, icon: ImageVector, color: Color, content: @Composable ColumnScope.() -> Unit) {
    // The card wraps the header row and the section's fields together.
    Card(
        shape = RoundedCornerShape(16.dp),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
    ) {
        // Stacks the header and the content with an 8dp gap between every child.
        Column(Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The icon has no content description because the title next to it already names
                // the section.
                Icon(icon, contentDescription = null, tint = color, modifier = Modifier.size(20.dp))
                Spacer(Modifier.width(8.dp))
                Text(title, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold, color = color)
            }
            // The content runs in this Column's scope, so the fields stack under the header with
            // the same spacing.
            content()
        }
    }
}
