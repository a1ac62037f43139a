/*
 * Draws the subscriber filter screen and its reusable widgets. The screen collects
 * VedFilterViewModel's FilterState and loads the inspector's lists whenever a non-blank fsbdvcode
 * arrives. The apply and clear buttons come from VedFilterScreenActions, and the section menu from
 * VedFilterScreenMenu; both are invoked with the top bar's scopes. Each of the four sections gets
 * the ViewModel and the State holder itself, and reads the current value when it draws. The rest
 * of the file holds the shared widgets: the switches, the text fields with a dropdown of recent
 * values, the street list and small labels.
 */
package com.alnotec.mobile.ui.screens.filter

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Flag
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Payments
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Speed
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.filter.callbacks.EmptyTextChangeHandler
import app.filter.callbacks.FilterSelection
import com.alnotec.mobile.ui.theme.surfaceColor
import com.alnotec.mobile.ui.theme.tertiaryColor
import org.koin.androidx.compose.koinViewModel

/**
 * The subscriber filter ("filter" route). [fsbdvcode] is the signed-in inspector, whose streets,
 * sections and marks the lists offer. "Найти" hands the built condition to [onFilterClick],
 * "Сбросить" clears the fields, back leaves without a change.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun VedFilterScreen(
    fsbdvcode: String?,
    onFilterClick: (String) -> Unit,
    onBackClick: () -> Unit,
    viewModel: VedFilterViewModel = koinViewModel(),
) {
    // Kept as a State holder, not unwrapped with by, so the helper objects and sections can read
    // .value themselves at draw or click time.
    val filterState = viewModel.state.collectAsState()
    // Keyed on fsbdvcode, so the lists are loaded again whenever the inspector changes. A null or
    // blank code skips the load and leaves the current lists in place.
    LaunchedEffect(fsbdvcode) {
        if (!fsbdvcode.isNullOrBlank()) viewModel.load(fsbdvcode)
    }
    // Remembered only across recompositions; it is not saved, so a configuration change closes the
    // menu.
    val menuExpanded = remember { mutableStateOf(false) }
    // Rebuilt when onFilterClick changes, so apply always hands the condition to the current
    // callback.
    val actions = remember(viewModel, onFilterClick) { VedFilterScreenActions(viewModel, onFilterClick) }
    // Shares the same expanded flag with the icon below, so the menu object can close the menu
    // itself.
    val menu = remember(viewModel) { VedFilterScreenMenu(menuExpanded, filterState, viewModel) }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Фильтр") },
                navigationIcon = {
                    IconButton(onClick = onBackClick) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Назад")
                    }
                },
                actions = {
                    actions(this)
                    IconButton(onClick = { menuExpanded.value = true }) {
                        // This button only opens the menu; what the menu lists is drawn by the
                        // menu object.
                        Icon(Icons.Filled.MoreVert, contentDescription = "Участок")
                    }
                    DropdownMenu(expanded = menuExpanded.value, onDismissRequest = { menuExpanded.value = false }) {
                        // The menu object is called with the DropdownMenu's column scope, so its
                        // items stack like normal menu entries.
                        menu(this)
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = tertiaryColor,
                    titleContentColor = Color.White,
                    navigationIconContentColor = Color.White,
                    actionIconContentColor = Color.White,
                ),
            )
        },
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // The section line appears only once a non-blank section has been chosen.
            if (filterState.value.section.isNotBlank()) {
                Text("Участок: ${filterState.value.section}", fontWeight = FontWeight.Medium)
            }
            // Every section receives the same State holder, so an update from any field redraws
            // them all from one FilterState.
            IconSection("Абонент", Icons.Filled.Person, tertiaryColor) { FilterSectionContent(viewModel, filterState) }
            IconSection("Прибор учёта", Icons.Filled.Speed, surfaceColor) { MeterFilterSectionContent(viewModel, filterState) }
            IconSection("Суммы", Icons.Filled.Payments, surfaceColor) { AmountFilterSectionContent(viewModel, filterState) }
            IconSection("Признаки", Icons.Filled.Flag, tertiaryColor) { VedFilterSectionContent(viewModel, filterState) }
        }
    }
}

/** A switch with its label; the whole row toggles. [color] tints the switch when it is on. */
@JvmName("CompactSwitch")
@Composable
fun CompactSwitch(
    label: String,
    checked: Boolean,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    onCheckedChange: (Boolean) -> Unit,
) {
    // The whole row is made toggleable, so a tap on the label also flips the switch. The Switch
    // below gets no handler, so it does not take taps itself and the row reads as a single switch.
    Row(
        modifier = modifier.toggleable(value = checked, role = Role.Switch, onValueChange = onCheckedChange),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // With no colour given the defaults apply; otherwise only the track colour of the on state
        // changes.
        Switch(
            checked = checked,
            onCheckedChange = null,
            colors = if (color == Color.Unspecified) SwitchDefaults.colors() else SwitchDefaults.colors(checkedTrackColor = color),
        )
        Spacer(Modifier.width(8.dp))
        Text(label, style = MaterialTheme.typography.bodyMedium)
    }
}

/** A small labelled switch, label first. */
@Composable
fun MiniSwitch(text: String, checked: Boolean, onChange: (Boolean) -> Unit) {
    // Same pattern as CompactSwitch: the row takes the taps and the inner switch has no handler,
    // but the label comes first.
    Row(
        modifier = Modifier.toggleable(value = checked, role = Role.Switch, onValueChange = onChange),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(text, style = MaterialTheme.typography.bodySmall)
        Spacer(Modifier.width(6.dp))
        Switch(checked = checked, onCheckedChange = null)
    }
}

/**
 * A text field of the filter with the field's recent values ([highlighted]) in a dropdown. A field
 * that holds a value is drawn in the accent colour; [accent] draws an empty one in the second
 * accent.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HighlightedFilterField(
    label: String,
    value: String,
    modifier: Modifier = Modifier,
    accent: Boolean = false,
    highlighted: List<String> = emptyList(),
    onValueChange: (String) -> Unit,
) {
    // Each field keeps its own open flag, so opening one dropdown leaves the others closed.
    val expanded = remember { mutableStateOf(false) }
    // Opens only when there are recent values, so the flag can be true while nothing is shown.
    ExposedDropdownMenuBox(
        expanded = expanded.value && highlighted.isNotEmpty(),
        onExpandedChange = { expanded.value = it },
        modifier = modifier,
    ) {
        // The content is built and then invoked with the box's scope. The second argument says
        // whether the field holds a non-blank value, which decides its accent colour.
        HighlightedFilterFieldContent(label, value.isNotBlank(), accent, value, onValueChange, highlighted, expanded)(this)
    }
}

/** A plain text field of the filter. */
@JvmName("FilterField")
@Composable
fun FilterField(
    label: String,
    value: String,
    modifier: Modifier = Modifier,
    keyboardType: KeyboardType = KeyboardType.Text,
    onChange: (String) -> Unit,
) {
    // Unlike filterField, this one leaves the width to the caller's modifier and uses a larger
    // 18sp text.
    OutlinedTextField(
        value = value,
        onValueChange = onChange,
        modifier = modifier,
        label = { Text(label) },
        singleLine = true,
        textStyle = TextStyle(fontSize = 18.sp),
        shape = RoundedCornerShape(12.dp),
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
    )
}

/** The street list: "Все улицы" clears the street, a street sets it; either closes the list. */
@Composable
internal fun DropdownMenuContent(
    expanded: Boolean,
    onExpandedChange: (Boolean) -> Unit,
    filterState: State<FilterState>,
    viewModel: VedFilterViewModel,
) {
    // A closed list draws no items at all.
    if (!expanded) return
    // The clearing entry always comes first, above the streets.
    DropdownMenuItem(
        text = { Text("Все улицы") },
        onClick = {
            viewModel.update(EmptyTextChangeHandler(3))
            onExpandedChange(false)
        },
    )
    // Streets appear in list order. Each sends its own text as the street field
    // (FilterState.STREET) before closing the list.
    filterState.value.streets.forEach { street ->
        DropdownMenuItem(
            text = { Text(street) },
            onClick = {
                viewModel.update(FilterSelection(street, FilterState.STREET))
                onExpandedChange(false)
            },
        )
    }
}

/**
 * Shows the dropdown arrow, which points the other way while the list is open.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun TrailingIconContent(expanded: Boolean) {
    // Drawn by the material defaults, so it matches the look of other exposed dropdowns.
    ExposedDropdownMenuDefaults.TrailingIcon(expanded = expanded)
}

/**
 * The label of the mark field.
 */
@Composable
internal fun VedFilterLabel() {
    // A fixed label; the field's current value is drawn elsewhere.
    Text("Марка")
}

/**
 * The label of the entry that means no mark is chosen.
 */
@Composable
internal fun VedFilterAllItemsLabel() {
    Text("Все марки")
}

/**
 * Shows one entry's text exactly as it is stored.
 */
@Composable
internal fun DropdownItemLabel(item: String) {
    Text(item)
}
