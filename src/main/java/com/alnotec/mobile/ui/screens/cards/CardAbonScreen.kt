/*
 * Builds the subscriber card screen for one vedomostId. It loads the Vedomost record once, while
 * the meter list comes from a live PokazDao Flow mapped to Pokaz, so meter changes redraw the
 * screen without a reload. Both feed a LazyColumn in a Scaffold, whose top bar has back, help and,
 * when available, dial actions. AbonSection is the shared card frame for the person and meter
 * sections. Each meter is laid out as label–value rows, and AbonStatusRow gives a label with a
 * yes/no badge.
 */
package com.alnotec.mobile.ui.screens.cards

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CameraAlt
import androidx.compose.material.icons.filled.NoPhotography
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.alnotec.mobile.data.local.dao.PokazDao
import com.alnotec.mobile.data.local.dao.VedomostDao
import com.alnotec.mobile.data.mapper.toPokaz
import com.alnotec.mobile.domain.model.Pokaz
import com.alnotec.mobile.domain.model.Vedomost
import com.alnotec.mobile.ui.components.HelpIconButton
import com.alnotec.mobile.ui.theme.surfaceColor
import com.alnotec.mobile.ui.theme.tertiaryColor

import org.koin.compose.koinInject

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CardAbonScreen(
    vedomostId: Int,
    onBack: () -> Unit,
    onAction: () -> Unit = {},
) {
    val ctx = LocalContext.current
    // Both DAOs are resolved from Koin at composition time rather than passed in, so the caller
    // supplies only the id and callbacks.
    val vedomostDao = koinInject<VedomostDao>()
    val pokazDao = koinInject<PokazDao>()

    // Null until loadVedomost delivers a result; the person section and the dial action stay
    // hidden until then.
    var vedomost by remember { mutableStateOf<Vedomost?>(null) }
    // Keyed on vedomostId, so the load runs once per id and restarts, cancelling the previous one,
    // when the id changes.
    LaunchedEffect(vedomostId) {
        loadVedomost(vedomostDao, vedomostId) { vedomost = it }
    }

    // Remembering the Flow per vedomostId keeps collectAsState on one subscription across
    // recompositions; without it each recomposition would create and collect a fresh query Flow.
    val pokazFlow = remember(vedomostId) { pokazDao.observeByConscode(vedomostId) }
    // Starts as an empty list until the DAO emits, then updates on every emission.
    val pokazEntities by pokazFlow.collectAsState(emptyList())
    // The mapping reruns only when a new entity list arrives, not on unrelated recompositions such
    // as the vedomost load.
    val pokazList = remember(pokazEntities) { pokazEntities.map { it.toPokaz() } }

    // The dial action in the top bar depends on vedomost, so it appears only after loading and
    // only for a non-blank mobile value.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { CardAbonTitle(vedomostId) },
                navigationIcon = { CardAbonNavIcon(onBack) },
                actions = {
                    HelpIconButton(onAction)
                    vedomost?.let { ved ->
                        if (ved.mobile.isNotBlank()) {
                            // Opens the dialer with the subscriber's mobile number
                            IconButton(onClick = {
                                ctx.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + ved.mobile)))
                            }) {
                                Icon(Icons.Filled.Phone, contentDescription = null)
                            }
                        }
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor             = tertiaryColor,
                    titleContentColor          = Color.White,
                    navigationIconContentColor = Color.White,
                    actionIconContentColor     = Color.White,
                ),
            )
        },
    ) { padding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // The list holds one item while vedomost is null and two once it is loaded; the meter
            // section is always present.
            vedomost?.let { ved -> item { AbonPersonSection(ved) } }
            item { AbonPokazSection(pokazList) }
        }
    }
}

@JvmName("AbonSection")
@Composable
fun AbonSection(
    title: String,
    icon: ImageVector,
    tint: Color,
    content: @Composable ColumnScope.() -> Unit,
) {
    // Provides the common card look for every section: a rounded, slightly elevated Card whose
    // header uses tint for both icon and title.
    Card(
        shape = RoundedCornerShape(16.dp),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
    ) {
        Column(Modifier.fillMaxWidth().padding(16.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(icon, contentDescription = null, tint = tint, modifier = Modifier.size(20.dp))
                Spacer(Modifier.width(8.dp))
                Text(title, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold, color = tint)
            }
            Spacer(Modifier.height(8.dp))
            // Runs in the Column's ColumnScope, so whatever the caller emits stacks vertically
            // below the header and the 8dp spacer.
            content()
        }
    }
}

@Composable
fun AbonMeterItem(pokaz: Pokaz) {
    // Meter number and photo indicator share the first row; the remaining details follow as
    // AbonRow lines.
    Column(Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                "ПУ №${pokaz.wcode}",
                color = surfaceColor,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.bodyLarge,
            )
            // The weighted spacer takes all free width, pushing the photo icon to the row's end
            // edge.
            Spacer(Modifier.weight(1f))
            Icon(
                imageVector = if (pokaz.hasPhoto) Icons.Filled.CameraAlt else Icons.Filled.NoPhotography,
                contentDescription = if (pokaz.hasPhoto) "Есть фото" else "Нет фото",
                modifier = Modifier.size(18.dp),
                tint = Color(if (pokaz.hasPhoto) 0xFF2E7D32 else 0xFFC62828),
            )
        }
        // Blank serial number or brand values produce no row at all rather than an empty value.
        if (!pokaz.factnumb.isBlank()) {
            AbonRow("Зав. номер", pokaz.factnumb)
        }
        if (!pokaz.tmark.isBlank()) {
            AbonRow("Марка", pokaz.tmark)
        }
        // Previous and current readings are always shown, whatever their value.
        AbonRow("Пред. показание", pokaz.preCurrcount.toString())
        AbonRow("Тек. показание", pokaz.maxCurrcount.toString())
        // Any negative newCurrcount is shown as a dash: -1 displays "—", while 0 displays "0".
        AbonRow(
            "Новое показание",
            if (pokaz.newCurrcount >= 0) pokaz.newCurrcount.toString() else "—",
        )
        // Consumption is computed for the meter's own period; the row appears only when the result
        // is positive, so 0 or a negative value hides it, while 12 shows "12 м³".
        val consumption = pokaz.consumption(pokaz.period)
        if (consumption > 0) {
            AbonRow("Расход", "$consumption м³")
        }
    }
}

@Composable
fun AbonRow(label: String, value: String) {
    // SpaceBetween puts the label at the start edge and the value at the end edge of the
    // full-width row.
    Row(
        modifier = Modifier.fillMaxWidth().padding(vertical = 3.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
    ) {
        Text(
            label,
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        Text(value, style = MaterialTheme.typography.bodyMedium, fontWeight = FontWeight.Medium)
    }
}

/**
 * Shows a label with a small badge reading "Да" when isAlert is true and "Нет" otherwise.
 */
@Composable
fun AbonStatusRow(label: String, isAlert: Boolean) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(vertical = 3.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            label,
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        // Red badge when set, green otherwise
        Surface(
            shape = RoundedCornerShape(8.dp),
            color = Color(if (isAlert) 0xFFF44336 else 0xFF4CAF50).copy(alpha = 0.12f),
        ) {
            Text(
                text = if (isAlert) "Да" else "Нет",
                modifier = Modifier.padding(horizontal = 8.dp, vertical = 2.dp),
                color = Color(if (isAlert) 0xFFF44336 else 0xFF4CAF50),
                style = MaterialTheme.typography.labelMedium,
                fontWeight = FontWeight.Medium,
            )
        }
    }
}
