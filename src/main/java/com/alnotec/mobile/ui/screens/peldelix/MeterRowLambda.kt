/*
 * Builds a composable lambda that shows one meter's data from a Pokaz as four rows spaced evenly
 * in a column: identification, install and verification dates with consumption, three labeled
 * readings, and the dates of those readings. Calling MeterRowLambda draws nothing by itself. It
 * only captures pokaz, accents and the three sizes, and the layout appears when a caller invokes
 * the returned lambda inside a composition. Every value is read from pokaz each time the lambda
 * runs, so a recomposition shows whatever pokaz holds at that moment.
 */
package com.alnotec.mobile.ui.screens.peldelix

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.alnotec.mobile.domain.model.Pokaz
import com.alnotec.mobile.ui.theme.ContentAccents
import com.alnotec.mobile.util.DateUtils
import java.util.Date

// The three TextUnit parameters are the font sizes used for emphasized,
// regular and start-value text respectively.
internal fun MeterRowLambda(
    pokaz: Pokaz,
    accents: ContentAccents,
    primaryColor: TextUnit,
    secondaryColor: TextUnit,
    tertiaryColor: TextUnit,
): @Composable () -> Unit = {
    Column(
        modifier = Modifier.fillMaxSize(1.0f).padding(
            horizontal = 8.0f.dp,
            vertical = 2.0f.dp
        ),
        verticalArrangement = Arrangement.SpaceEvenly
    ) {
        // The weights 1, 1.5 and 1 add up to 3.5, so on a 350dp row the code gets 100dp, the
        // serial number 150dp and the start value 100dp.
        Row(
            modifier = Modifier.fillMaxWidth(1.0f),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // wcode is shown with toString, so it appears as-is with no label.
            Text(
                text = pokaz.wcode.toString(),
                fontSize = primaryColor,
                fontWeight = FontWeight.Bold,
                color = accents.primary,
                modifier = Modifier.weight(1.0f)
            )
            Text(
                text = "Зав.№: ${pokaz.factnumb}",
                fontSize = secondaryColor,
                fontWeight = FontWeight.Bold,
                color = accents.accent,
                textAlign = TextAlign.Center,
                modifier = Modifier.weight(1.5f)
            )
            Text(
                text = "Старт: ${pokaz.startcount}",
                fontSize = tertiaryColor,
                fontWeight = FontWeight.Bold,
                color = accents.accent,
                textAlign = TextAlign.End,
                modifier = Modifier.weight(1.0f)
            )
        }
        Row(
            modifier = Modifier.fillMaxWidth(1.0f)
        ) {
            // formatShortDate formats the install date, and the weight of 1 matches the two other
            // slots so each takes a third of the row.
            Text(
                text = ("Уст: " + DateUtils.formatShortDate(pokaz.dateset)),
                fontSize = secondaryColor,
                color = accents.muted,
                modifier = Modifier.weight(1.0f))

            // consumption is called again on every run of the lambda because nothing caches its
            // result.
            val cons = pokaz.consumption(pokaz.period)
            // When cons is zero or negative, the Spacer with the same weight of 1 fills the middle
            // slot, which keeps the verification date pinned to the right edge at one third of the
            // width.
            if (cons > 0) {
                Text(
                    text = ("" + cons + " м³"),
                    fontSize = primaryColor,
                    fontWeight = FontWeight.Black,
                    color = accents.accent,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.weight(1.0f)
                )
            } else {
                Spacer(modifier = Modifier.weight(1.0f))
            }
            // A null fontWeight lets Text use the weight from its default style, so this date is
            // lighter than the bold texts around it.
            Text(
                text = "Пов: ${DateUtils.formatShortDate(pokaz.pover)}",
                fontSize = secondaryColor,
                fontWeight = null,
        color = accents.muted,
                textAlign = TextAlign.End,
                modifier = Modifier.weight(1.0f)
            )
        }
        // The three weight-1 columns here use start, center and end alignment in that order, and
        // the fourth row repeats that order so each date sits directly under its reading.
        Row(
            modifier = Modifier.fillMaxWidth(1.0f)
        ) {
            Column(
                modifier = Modifier.weight(1.0f)
            ) {
                // The label size is fixed at 9.sp and does not follow the size parameters, so
                // these labels stay small while the readings scale.
                Text(
                    text = "Пред пок",
                    fontSize = 9.sp,
                    color = accents.muted
                )
                // No color is given, so the reading takes Text's default color rather than one of
                // the accents.
                Text(
                    text = pokaz.preCurrcount.toString(),
                    fontSize = secondaryColor,
                    fontWeight = FontWeight.Bold
                )
            }
            Column(
                modifier = Modifier.weight(1.0f),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = "Тек пок",
                    fontSize = 9.sp,
                    color = accents.muted
                )
                Text(
                    text = pokaz.maxCurrcount.toString(),
                    fontSize = secondaryColor,
                    fontWeight = FontWeight.Bold
                )
            }
            Column(
                modifier = Modifier.weight(1.0f),
                horizontalAlignment = Alignment.End
            ) {
                Text(
                    text = "Новое пок",
                    fontSize = 9.sp,
                    color = accents.muted
                )
                // A negative newCurrcount hides only the value. The label above stays, so the
                // column keeps its place in the row.
                if (pokaz.newCurrcount >= 0) {
                    Text(
                        text = pokaz.newCurrcount.toString(),
                        fontSize = primaryColor,
                        fontWeight = FontWeight.ExtraBold,
                        color = accents.highlight
                    )
                }
            }
        }
        Row(
            modifier = Modifier.fillMaxWidth(1.0f)
        ) {
            Column(
                modifier = Modifier.weight(1.0f)
            ) {
                Text(
                    text = DateUtils.formatShortDate(pokaz.preLastdate),
                    fontSize = secondaryColor,
                    fontWeight = FontWeight.Bold,
                    color = accents.muted
                )
            }
            Column(
                modifier = Modifier.weight(1.0f),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = DateUtils.formatShortDate(pokaz.maxLastdate),
                    fontSize = secondaryColor,
                    fontWeight = FontWeight.Bold,
                    color = accents.muted
                )
            }
            Column(
                modifier = Modifier.weight(1.0f),
                horizontalAlignment = Alignment.End
            ) {
                // This uses the same non-negative test as the value above, so the date and the
                // value appear or disappear together. When newLastdate is null, the current system
                // time is formatted instead.
                Text(
                    text =if (pokaz.newCurrcount>=0)  DateUtils.formatShortDate(pokaz.newLastdate?:Date(System.currentTimeMillis())) else "",
                    fontSize = primaryColor,
                    fontWeight = FontWeight.ExtraBold,
                    color = accents.highlight
                )
            }
        }
    }
}
