/*
 * Draws the contents of one meter card from a Prom as four evenly spaced rows: photo status,
 * number, factory number and volume; place and install date; previous, current and new readings;
 * and the dates of those readings. Colours come from ContentAccents, and the caller sets the two
 * font sizes. A negative newCurrcount hides both the new reading and its date. The value from
 * promConsumption decides whether the volume cell shows text or stays empty.
 */
package com.alnotec.mobile.ui.screens.prom

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CameraAlt
import androidx.compose.material.icons.filled.NoPhotography
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.alnotec.mobile.domain.model.Prom
import com.alnotec.mobile.ui.theme.ContentAccents
import com.alnotec.mobile.util.DateUtils
import java.util.Date

/**
 * Содержимое карточки счётчика: заголовок, место/дата установки,
 * показания (пред./тек./новое) и их даты.
 */
@Composable
internal fun PromMeterCardContent(
    prom: Prom,
    accents: ContentAccents,
    primaryFontSize: TextUnit,
    secondaryFontSize: TextUnit,
) {
    // fillMaxSize with SpaceEvenly spreads the four rows over whatever height the caller gives the
    // card, so the card size is set outside this function.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 8.dp, vertical = 2.dp),
        verticalArrangement = Arrangement.SpaceEvenly,
    ) {
        // Строка 1: наличие фото, номер, заводской номер, объём
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The icon is green when a photo exists and grey otherwise. Its contentDescription is
            // null, so accessibility services skip it and the colour is the only cue.
            Icon(
                imageVector = if (prom.hasPhoto) Icons.Filled.CameraAlt else Icons.Filled.NoPhotography,
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = Color(if (prom.hasPhoto) 0xFF43A047 else 0xFFBDBDBD),
            )
            // The icon and spacer take a fixed 22 dp. Weight splits the rest of the row 1 : 1.5 :
            // 1. For example, a 350 dp card loses 16 dp to horizontal padding, leaving 334 dp,
            // then 22 dp to the icon and spacer, leaving 312 dp: roughly 89, 134 and 89 dp.
            Spacer(Modifier.width(4.dp))
            Text(
                text = "№${prom.wcode}",
                modifier = Modifier.weight(1f),
                color = accents.primary,
                fontSize = primaryFontSize,
                fontWeight = FontWeight.Bold,
            )
            Text(
                text = "Зав.№: ${prom.factnumb}",
                modifier = Modifier.weight(1.5f),
                color = accents.accent,
                fontSize = secondaryFontSize,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
            // The volume appears only when promConsumption returns a positive value. Zero or a
            // negative result leaves the cell blank.
            val remaining = promConsumption(prom)
            if (remaining > 0) {
                Text(
                    text = "$remaining м³",
                    modifier = Modifier.weight(1f),
                    color = accents.accent,
                    fontSize = primaryFontSize,
                    fontWeight = FontWeight.Black,
                    textAlign = TextAlign.End,
                )
            } else {
                // The weighted spacer keeps the third slot's width when no volume is shown.
                // Without it the factory number would widen and lose its centred position.
                Spacer(Modifier.weight(1f))
            }
        }

        // Строка 2: место и дата установки
        Row(modifier = Modifier.fillMaxWidth()) {
            // isBlank also matches a place made only of whitespace, so that case shows a dash
            // instead of an empty label.
            val mesto = prom.mesto
            Text(
                text = "Место: " + (if (mesto.isBlank()) "—" else mesto),
                modifier = Modifier.weight(1f),
                color = accents.muted,
                fontSize = secondaryFontSize,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
            Text(
                text = "Уст: " + DateUtils.formatShortDate(prom.dateset),
                modifier = Modifier.weight(1f),
                color = accents.muted,
                fontSize = secondaryFontSize,
                textAlign = TextAlign.End,
            )
        }

        // Строка 3: предыдущее, текущее и новое показания
        Row(modifier = Modifier.fillMaxWidth()) {
            // Rows 3 and 4 use the same three equal-weight columns, aligned start, centre and end,
            // so each date sits under its reading. A change to one row's layout must be copied to
            // the other.
            Column(modifier = Modifier.weight(1f)) {
                // The labels use a fixed 9.sp and do not scale with primaryFontSize or
                // secondaryFontSize.
                Text("Пред пок", color = accents.muted, fontSize = 9.sp)
                Text(
                    text = prom.preCurrcount.toString(),
                    fontSize = secondaryFontSize,
                    fontWeight = FontWeight.Bold,
                )
            }
            Column(
                modifier = Modifier.weight(1f),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text("Тек пок", color = accents.muted, fontSize = 9.sp)
                Text(
                    text = prom.maxCurrcount.toString(),
                    fontSize = secondaryFontSize,
                    fontWeight = FontWeight.Bold,
                )
            }
            Column(
                modifier = Modifier.weight(1f),
                horizontalAlignment = Alignment.End,
            ) {
                Text("Новое пок", color = accents.muted, fontSize = 9.sp)
                // Отрицательное значение означает, что новое показание не введено
                if (prom.newCurrcount >= 0) {
                    // The entered new reading gets the highlight colour and the larger primary
                    // font so it stands out from the stored readings.
                    Text(
                        text = prom.newCurrcount.toString(),
                        color = accents.highlight,
                        fontSize = primaryFontSize,
                        fontWeight = FontWeight.ExtraBold,
                    )
                }
            }
        }

        // Строка 4: даты показаний
        Row(modifier = Modifier.fillMaxWidth()) {
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = DateUtils.formatShortDate(prom.preLastdate),
                    color = accents.muted,
                    fontSize = secondaryFontSize,
                    fontWeight = FontWeight.Bold,
                )
            }
            Column(
                modifier = Modifier.weight(1f),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    text = DateUtils.formatShortDate(prom.maxLastdate),
                    color = accents.muted,
                    fontSize = secondaryFontSize,
                    fontWeight = FontWeight.Bold,
                )
            }
            Column(
                modifier = Modifier.weight(1f),
                horizontalAlignment = Alignment.End,
            ) {
                // This uses the same newCurrcount >= 0 check as the new reading above, so the date
                // appears only together with a reading. Otherwise an empty string keeps the column
                // in place.
                Text(
                    text = if (prom.newCurrcount >= 0) {
                        // If newLastdate is null, Date() supplies the moment of composition, so
                        // the card shows the current date for a reading entered without a stored
                        // date.
                        DateUtils.formatShortDate(prom.newLastdate ?: Date())
                    } else {
                        ""
                    },
                    color = accents.highlight,
                    fontSize = primaryFontSize,
                    fontWeight = FontWeight.ExtraBold,
                )
            }
        }
    }
}
