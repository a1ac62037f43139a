/*
 * Renders one NePlatKvit record as a Material card: a name row with a coloured status badge, the
 * address, account and section, two formatted dates, an expandable block of extra fields, an
 * optional notes panel and a row of action chips. The numeric stateRow drives three things: the
 * badge colour and text, and which of the first two chips appear. The card keeps one piece of
 * local state, the expand toggle, and does no work of its own for actions; each chip only invokes
 * the matching callback passed in by the caller.
 */
package com.alnotec.mobile.ui.screens.neplat

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AttachMoney
import androidx.compose.material.icons.filled.Print
import androidx.compose.material3.AssistChip
import androidx.compose.material3.AssistChipDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.alnotec.mobile.domain.model.NePlatKvit
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Main card layout with header, address, and action chips
 */
@Composable
internal fun DebtorCard(
    kvit: NePlatKvit,
    onFirstChipClick: () -> Unit,
    onSecondChipClick: () -> Unit,
    onThirdChipClick: () -> Unit,
) {
    val addressFontSize = 16.sp
    val nameFontSize = 16.sp
    val detailFontSize = 14.sp

    // Maps stateRow to a colour and badge label in one step so both always stay paired; any value
    // outside 0..4, for example -1 or 5, falls to the grey colour with a dash label.
    val (containerColor, badgeText) = when (kvit.stateRow) {
        0 -> Color(0xFF0277BD) to "НЕ выставлено"
        1 -> Color(0xFF4CAF50) to "Выставлено"
        2 -> Color(0xFFF44336) to "НЕ оплачено"
        3 -> Color(0xFFFF9800) to "Частично (<70%)"
        4 -> Color(0xFFFFEB3B) to "Частично (قҳد70%)"
        else -> Color(0xFF9E9E9E) to "—"
    }

    Card {
        Column(
            modifier = Modifier
                .padding(16.dp)
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = kvit.consname,
                    modifier = Modifier.weight(1f),
                    fontWeight = FontWeight.SemiBold,
                    fontSize = nameFontSize,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                Surface(
                    shape = RoundedCornerShape(12.dp),
                    color = containerColor.copy(alpha = 0.15f),
                ) {
                    Text(
                        text = badgeText,
                        modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp),
                        fontSize = 12.sp,
                        color = containerColor,
                        fontWeight = FontWeight.Medium
                    )
                }
            }
            Spacer(modifier = Modifier.height(4.dp))
            Text(
                text = kvit.fullAddress,
                fontSize = addressFontSize,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )

            Row(
                modifier = Modifier.fillMaxWidth().padding(top = 2.dp),
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                Text(
                    text = "Л/счёт: ${kvit.conscode}",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = detailFontSize
                )
                // A blank section (empty or only whitespace) is left out entirely, so SpaceBetween
                // then leaves the account text alone at the start of the row.
                if (kvit.sect.isNotBlank()) {
                    Text(
                        text = "Секция: ${kvit.sect}",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontSize = detailFontSize
                    )
                }
            }

            // remember keeps a single formatter across recompositions instead of building one on
            // every redraw; it prints day, month and four-digit year separated by dots.
            val sdf = remember { SimpleDateFormat("dd.MM.yyyy", Locale("ru")) }

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 2.dp),
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                // A null payment date prints as a dash instead of reaching the formatter; the
                // input date below follows the same rule.
                val pdateText = kvit.pdate?.let { sdf.format(it) } ?: "—"
                Text(
                    text = "Дата оплаты: $pdateText",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = detailFontSize
                )
                val ddataText = kvit.ddata?.let { sdf.format(it) } ?: "—"
                Text(
                    text = "Дата ввода: $ddataText",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = detailFontSize
                )
            }

            Spacer(modifier = Modifier.height(10.dp))

            // Expand state lives only in this composable, so it starts collapsed each time the
            // card enters composition and is not shared with other cards.
            var isChange by remember { mutableStateOf(false) }
            TextButton(
                modifier = Modifier.padding(top = 4.dp),
                onClick = { isChange = !isChange }
            ) {
                Text(
                    if (isChange) "Скрыть"
                    else "Все поля"
                )
            }

            // The extra fields stay in composition only while expanded, with an enter and exit
            // animation instead of an abrupt jump.
            AnimatedVisibility(
                visible = isChange
            ) {
                Column(
                    modifier = Modifier.fillMaxWidth()
                ) {
                    Text(
                        "Юр. адрес: ${kvit.fullUadres}",
                        modifier = Modifier.padding(top = 4.dp, bottom = 4.dp),
                        fontSize = 16.sp
                    )
                    Text("Улица: ${kvit.street}")
                    Text("Дом: ${kvit.house}, Квартира: ${kvit.flat}")
                    Text("Комнат: ${kvit.kvartCount}")
                    if (kvit.comment.isNotBlank()) {
                        Text("Комментарий: ${kvit.comment}")
                    }
                    // Unlike the two dates above, this value is not passed through sdf; it is
                    // printed with its own string form, and null shows a dash.
                    Text("Дата добавления: ${kvit.dabavl ?: "—"}")
                    Text("Сумма по лиц. счету: ${kvit.summabyconscodeBl}")
                    Text("Сумма справок: ${kvit.summasprcount}")
                    // The interest sum appears only when it is strictly positive; zero or a
                    // negative value hides the line.
                    if (kvit.summasproc > 0) {
                        Text("Сумма по процентам: ${kvit.summasproc}")
                    }
                }
            }
            // The notes panel follows the notes text itself rather than the toggle, so it shows
            // whenever notes are non-blank, whether the details are expanded or not.
            AnimatedVisibility(
                visible = kvit.notes.isNotBlank()
            ) {
                Surface(
                    modifier = Modifier.fillMaxWidth().padding(top = 4.dp),
                    color = Color(0xFFFFB74D),
                    shape = RoundedCornerShape(8.dp)
                ) {
                    Column(
                        modifier = Modifier.padding(12.dp),
                        verticalArrangement = Arrangement.spacedBy(10.dp)
                    ) {
                        Text("Замечания: ${kvit.notes}")
                    }
                }
            }

            Spacer(modifier = Modifier.height(8.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // The first print chip appears for every state except 0. Traced: state 0 shows the
                // blank chip and the payments chip; state 2 shows the first print chip and the
                // payments chip; states 1, 3, 4 and any other value show all three.
                val row0HidePrintDebtInfo = kvit.stateRow != 0
                if (row0HidePrintDebtInfo) {
                    AssistChip(
                        onClick = onFirstChipClick,
                        label = { Text("Напечатать") },
                        leadingIcon = {
                            Icon(
                                imageVector = Icons.Default.Print,
                                contentDescription = "Печать",
                                tint = Color(0xFF4CAF50)
                            )
                        },
                        shape = RoundedCornerShape(20.dp),
                        colors = AssistChipDefaults.assistChipColors(
                            leadingIconContentColor = Color(0xFF4CAF50)
                        )
                    )
                }
                // The blank-print chip appears for every state except 2, so the two conditions
                // never hide both print chips at once.
                val row2HidePrintBlank = kvit.stateRow != 2
                if (row2HidePrintBlank) {
                    AssistChip(
                        onClick = onSecondChipClick,
                        label = { Text("Напечатать бланк") },
                        leadingIcon = {
                            Icon(
                                imageVector = Icons.Default.Print,
                                contentDescription = "Печать бланка",
                                tint = Color(0xFFFF9800)
                            )
                        },
                        shape = RoundedCornerShape(20.dp),
                        colors = AssistChipDefaults.assistChipColors(
                            leadingIconContentColor = Color(0xFFFFA000)
                        )
                    )
                }
                // The payments chip has no condition and is shown for every state, making
                // onThirdChipClick the one callback that is always reachable.
                AssistChip(
                    onClick = onThirdChipClick,
                    label = { Text("Посмотреть платежи") },
                    leadingIcon = {
                        Icon(
                            imageVector = Icons.Default.AttachMoney,
                            contentDescription = "Платежи",
                            tint = Color(0xFF2196F3)
                        )
                    },
                    shape = RoundedCornerShape(20.dp)
                )
            }
        }
    }
}
