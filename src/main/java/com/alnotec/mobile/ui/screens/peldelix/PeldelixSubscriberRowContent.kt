/*
 * Draws one subscriber row in Compose from a Pokaz, a Vedomost and caller-supplied colours and
 * font sizes, and changes no state. Control runs left to right: a fixed stripe, a fixed-width
 * badge column showing the meter and photo state, then a flexible text column with five lines. The
 * noMeter and onlyPaid flags each drive both the badge and the text, so the two sides always
 * agree. Nothing is cached, so every value is read again each time invoke runs.
 */
package com.alnotec.mobile.ui.screens.peldelix

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CameraAlt
import androidx.compose.material.icons.filled.HelpOutline
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.NoPhotography
import androidx.compose.material.icons.filled.Verified
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.alnotec.mobile.domain.model.Pokaz
import com.alnotec.mobile.domain.model.Vedomost
import com.alnotec.mobile.ui.theme.SubscriberRowColors
import com.alnotec.mobile.util.DateUtils

/**
 * Content of a subscriber row: a coloured status stripe, the photo/meter badge
 * and the subscriber's code, name, address, flags and payment details.
 */
internal class PeldelixSubscriberRowContent(
    val stripeColor: Color,
    val pokaz: Pokaz,
    val noMeter: Boolean,
    val onlyPaid: Boolean,
    val vedomost: Vedomost,
    val textColor: Color,
    val primaryFontSize: TextUnit,
    val secondaryFontSize: TextUnit,
    val colors: SubscriberRowColors,
    val codeFontSize: TextUnit,
    val baseFontSize: Float,
) {
    /**
     * Being an operator, invoke lets a caller write content() from inside a composable scope; it
     * must only be called during composition.
     */
    @Composable
    operator fun invoke() {
        // fillMaxSize takes the height from the caller, and the stripe and badge column rely on it
        // through fillMaxHeight; with an unbounded height they would have nothing to fill.
        Row(Modifier.fillMaxSize()) {
            Box(Modifier.width(5.dp).fillMaxHeight().background(stripeColor))
            Box(Modifier.width(60.dp).fillMaxHeight().padding(start = 6.dp), contentAlignment = Alignment.CenterStart) {
                val hasPhoto = pokaz.hasPhoto
                // One colour is used for both the border and the icon tint. noMeter is checked
                // first, so a row with no meter never shows the photo colours even when hasPhoto
                // is true.
                val nextPhotoColor = if (noMeter) Color(4285887861L) else if (hasPhoto) Color(4279983648L) else Color(4290721292L)
                val surfacePhotoColor = if (noMeter) Color(4292927712L) else if (hasPhoto) Color(4289058471L) else Color(4294954172L)
                Box(
                    Modifier.size(44.dp)
                        .background(surfacePhotoColor, RoundedCornerShape(10.dp))
                        .border(1.5.dp, nextPhotoColor, RoundedCornerShape(10.dp)),
                    contentAlignment = Alignment.Center,
                ) {
                    // The icon follows the same three-way order as the colours: help icon for no
                    // meter, camera when a photo exists, crossed-out camera otherwise.
                    Icon(
                        if (noMeter) Icons.Filled.HelpOutline else if (hasPhoto) Icons.Filled.CameraAlt else Icons.Filled.NoPhotography,
                        null, Modifier.size(30.dp), tint = nextPhotoColor
                    )
                    // The lock badge is aligned to the bottom-end corner of the 44dp tile, so it
                    // overlaps the main icon.
                    if (onlyPaid) {
                        Box(
                            Modifier.align(Alignment.BottomEnd).size(18.dp)
                                .background(Color(4293880832L), RoundedCornerShape(6.dp))
                                .border(1.dp, Color.White, RoundedCornerShape(6.dp)),
                            contentAlignment = Alignment.Center,
                        ) {
                            Icon(Icons.Filled.Lock, "Только оплата", Modifier.size(12.dp), tint = Color.White)
                        }
                    }
                }
            }
            // Weight 1 gives the text column all width left after the 5dp stripe and the 60dp
            // badge column. The start padding is left at its default of zero. Top and bottom get
            // 2dp and the end gets 6dp, so text never touches the row's right edge. spaceEvenly
            // spreads the five lines (code row, name, address, info row, money row) over the full
            // row height.
            Column(
                Modifier.weight(1f).fillMaxHeight().padding(top = 2.dp, end = 6.dp, bottom = 2.dp),
                verticalArrangement = Arrangement.SpaceEvenly,
            ) {
                Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    Text(vedomost.conscode.toString(), color = colors.accentColor, fontSize = codeFontSize, fontWeight = FontWeight.Bold)
                    if (vedomost.gkp) {
                        Spacer(Modifier.width(6.dp))
                        Text("ГКП", color = colors.highlightColor, fontSize = secondaryFontSize, fontWeight = FontWeight.Bold)
                    }
                    if (onlyPaid) {
                        Spacer(Modifier.width(6.dp))
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Icon(Icons.Filled.Lock, null, Modifier.size(12.dp), tint = Color(4293880832L))
                            Spacer(Modifier.width(2.dp))
                            Text("ОПЛАТА", color = Color(4293880832L), fontSize = secondaryFontSize, fontWeight = FontWeight.Bold)
                        }
                    }
                    // This weighted box takes all the width the labels before it leave free. It
                    // stays in place even when empty, so the consumption text always sits at the
                    // right edge and the integration label is centred in the gap.
                    Box(Modifier.weight(1f), contentAlignment = Alignment.Center) {
                        if (pokaz.lpuin) {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Icon(Icons.Filled.Verified, null, Modifier.size(16.dp), tint = colors.highlightColor)
                                Spacer(Modifier.width(2.dp))
                                // Font size is baseFontSize minus 2, at least 7. For example, a base of 14
                                // gives 12.
                                Text(
                                    "ИНТЕГРАЦИЯ", color = colors.highlightColor,
                                    fontSize = (baseFontSize - 2f).coerceAtLeast(7f).sp, fontWeight = FontWeight.ExtraBold
                                )
                            }
                        }
                    }
                    // Exactly one of the two branches runs. With no meter a fixed warning shows;
                    // otherwise the consumption appears only when it is above zero, so zero or
                    // negative values leave the right side blank.
                    if (noMeter) {
                        Text("нет прибора учёта", color = colors.noMeterColor, fontSize = primaryFontSize, fontWeight = FontWeight.Black)
                    } else {
                        // The value is asked for using the Pokaz's own period, and it is shown
                        // exactly as consumption() returns it.
                        val consumption = pokaz.consumption(pokaz.period)
                        if (consumption > 0) {
                            Text("Расход: $consumption м³", color = colors.highlightColor, fontSize = primaryFontSize, fontWeight = FontWeight.Black)
                        }
                    }
                }
                // Both name and address are cut to one line with an ellipsis, so long values
                // cannot add lines and break the five-line spacing.
                Text(vedomost.consname, color = textColor, fontSize = primaryFontSize, fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
                Text(vedomost.adres, color = textColor, fontSize = secondaryFontSize, maxLines = 1, overflow = TextOverflow.Ellipsis)
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                    Text(
                        "ОВМ: " + vedomost.whcode + " | Гр: " + vedomost.gday + " | Чел: " + vedomost.qpeople,
                        color = textColor, fontSize = secondaryFontSize, fontWeight = FontWeight.Medium
                    )
                    // Each set flag appends its label and a trailing space, in a fixed order.
                    val sb = StringBuilder()
                    if (vedomost.otkl) sb.append("ОТКЛ ")
                    if (vedomost.predpis) sb.append("Пред ")
                    if (vedomost.lgot) sb.append("Льг ")
                    if (vedomost.vynos) sb.append("Вын ")
                    // Trimming drops the last trailing space. For example, with otkl and lgot set
                    // the builder holds "ОТКЛ Льг " and the result is "[ОТКЛ Льг]". If no flag is
                    // set the string is empty and no bracket text is drawn.
                    val trim = sb.toString().trim()
                    if (trim.length > 0) {
                        Text("[" + trim + "]", color = colors.alertColor, fontSize = secondaryFontSize, fontWeight = FontWeight.Bold)
                    }
                }
                // SpaceBetween places the first shown item at the start and the last at the end.
                // Since each of the three items can be missing, their positions shift: with debt
                // alone, the debt sits at the start.
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                    // Only a positive debt is shown, so a zero or negative dolg leaves no text.
                    if (vedomost.dolg > 0) {
                        Text("Долг: " + vedomost.dolg, color = colors.alertColor, fontSize = secondaryFontSize, fontWeight = FontWeight.Bold)
                    }
                    if (vedomost.summa > 0) {
                        // The date is shown only along with a positive summa, so a row with no
                        // payment shows no date either.
                        Text(DateUtils.formatShortDate(vedomost.pdate) + " " + vedomost.summa + "тг", color = colors.accentColor, fontSize = secondaryFontSize)
                    }
                    if (vedomost.koplateE > 0) {
                        Text("К опл: " + vedomost.koplateE, color = colors.highlightColor, fontSize = secondaryFontSize, fontWeight = FontWeight.Bold)
                    }
                }
            }
        }
    }
}
