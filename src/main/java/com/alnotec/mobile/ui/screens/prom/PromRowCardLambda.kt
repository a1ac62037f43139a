/*
 * Renders one list row for a Prom record as a composable card with a thin colour bar, a square
 * photo-status tile and a four-line text block. PromRowCardLambda receives every input it needs as
 * constructor values and draws them in invoke, so a caller builds an instance and passes it
 * wherever a @Composable () -> Unit is expected. Data flows one way, from the Prom fields and the
 * precomputed flags, colours and font sizes into Text and Icon calls, and nothing is read back or
 * stored. The three status flags are checked in a fixed order, and that order decides both the
 * status text and its colour.
 */
package com.alnotec.mobile.ui.screens.prom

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
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.NoPhotography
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
import com.alnotec.mobile.domain.model.Prom
import com.alnotec.mobile.ui.theme.SubscriberRowColors

/**
 * Implements the composable function type directly, so an instance can be handed to any API that
 * takes a content lambda. It keeps no mutable state, and the caller must compute hasPhoto,
 * isPaidOnly, the status flags and the font sizes before constructing it.
 */
private class PromRowCardLambda(
    private val backgroundColor: androidx.compose.ui.graphics.Color,
    private val hasPhoto: Boolean,
    private val isPaidOnly: Boolean,
    private val prom: Prom,
    private val textColor: androidx.compose.ui.graphics.Color,
    private val nameFontSize: TextUnit,
    private val smallFontSize: TextUnit,
    private val rowColors: SubscriberRowColors,

    private val numberFontSize: TextUnit,
    private val subscriberFontSize: TextUnit,
    
    private val isSent: Boolean,
    private val isRemoved: Boolean,
    private val isRemovedNotSent: Boolean
) : @Composable () -> Unit {
    /**
     * Lays out three horizontal parts. The bar and the photo tile take fixed widths of 5dp and
     * 60dp, and the text column gets the rest through weight, so on a 360dp-wide row the column
     * receives 295dp, of which 6dp is end padding.
     */
    @Composable
    override fun invoke() {
        // fillMaxSize makes the row take the height the parent gives it. The bar, the tile slot
        // and the text column all use fillMaxHeight, so they all depend on that height being
        // bounded.
        Row(modifier = Modifier.fillMaxSize()) {
            // Left color bar во всю высоту строки
            Box(
                modifier = Modifier
                    .width(5.dp)
                    .fillMaxHeight()
                    .background(backgroundColor)
            )

            // Средний блок: ИКОНКА СТАТУСА ФОТО - вписан в высоту строки
            Box(
                modifier = Modifier
                    .width(60.dp)
                    .fillMaxHeight() // ← Вписываем в высоту строки
                    .padding(start = 6.dp),
                contentAlignment = Alignment.CenterStart,
            ) {
                // Рамка для индикации статуса фото
                val (photoColor, containerColor) = if (hasPhoto) {
                    // hasPhoto picks a pair made of the border and tint colour and the fill
                    // colour, destructured into photoColor and containerColor. The icon below
                    // reuses photoColor, so the border and the glyph always match.
                    Color(0xFF1B5E20) to Color(0xFFA5D6A7) // Зелёный - есть фото
                } else {
                    Color(0xFFBF360C) to Color(0xFFFFCCBC) // Оранжевый - нет фото
                }

                // The 44dp tile sits in a 60dp slot with 6dp start padding and CenterStart
                // alignment, which leaves about 10dp free on its right before the text column
                // begins.
                Box(
                    modifier = Modifier
                        .size(44.dp) // ← Квадрат
                        .background(containerColor, shape = RoundedCornerShape(10.dp))
                        .border(1.5.dp, photoColor, shape = RoundedCornerShape(10.dp)),
                    contentAlignment = Alignment.Center
                ) {
                    // contentDescription is null, so the photo state here is conveyed only by the
                    // icon shape and colour.
                    Icon(
                        imageVector = if (hasPhoto) Icons.Filled.CameraAlt else Icons.Filled.NoPhotography,
                        contentDescription = null,
                        modifier = Modifier.size(30.dp),
                        tint = photoColor
                    )

                    // Иконка платности
                    if (isPaidOnly) {
                        // The badge is aligned to the bottom-end corner of the 44dp tile and, at
                        // 18dp, overlaps the 30dp centred icon. It is declared after the icon, so
                        // it draws on top.
                        Box(
                            modifier = Modifier
                                .align(Alignment.BottomEnd)
                                .size(18.dp)
                                .background(Color(0xFFEF6C00), RoundedCornerShape(6.dp))
                                .border(1.dp, Color.White, RoundedCornerShape(6.dp)),
                            contentAlignment = Alignment.Center
                        ) {
                            Icon(
                                imageVector = Icons.Filled.Lock,
                                contentDescription = "Только оплата",
                                modifier = Modifier.size(12.dp),
                                tint = Color.White
                            )
                        }
                    }
                }
            }

            // Text content
            Column(
                modifier = Modifier
                    .weight(1f) // ← Занимает все оставшееся пространство
                    .fillMaxHeight() // ← Вписываем в высоту строки
                    .padding(start = 0.dp, end = 6.dp, top = 4.dp, bottom = 4.dp), // ← Без отступа слева
                verticalArrangement = Arrangement.SpaceEvenly
            ) {
                    // 1. Блок: № ДОГ + АБОНЕНТ + ПЛАТНОСТЬ (цвет как указан)
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                        // weight(1f) lets this text take whatever width the subscriber label and
                        // the paid marker leave. As a result, only this text is ellipsized when
                        // the row is narrow.
                        Text(
                            text = "№ дог ${prom.nplat}",
                            fontWeight = FontWeight.Black,
                            fontSize = numberFontSize,   // ← Переменный размер
                            color = rowColors.accentColor,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                            modifier = Modifier.weight(1f) // Занимает всё доступное пространство
                        )

                        // The spacer is always present, so the 6dp gap stays even when the number
                        // text shrinks to its ellipsis.
                        Spacer(modifier = Modifier.width(6.dp))

                        // This label has no weight and no overflow setting, so it keeps its
                        // measured width and is laid out before the weighted text takes the
                        // remainder.
                        Text(
                            text = "Абон ${prom.aboncode}",
                            fontWeight = FontWeight.Bold,
                            fontSize = subscriberFontSize, // ← Переменный размер
                            color = rowColors.accentColor,
                            maxLines = 1
                        )

                        // When isPaidOnly is true, the paid marker appears twice: once as the
                        // badge on the photo tile and once here beside the subscriber code. Both
                        // use the same colour constant.
                        if (isPaidOnly) {
                            Spacer(modifier = Modifier.width(6.dp))
                            Icon(
                                imageVector = Icons.Filled.Lock,
                                contentDescription = null,
                                modifier = Modifier.size(12.dp), // ← Размер иконки замка
                                tint = Color(0xFFEF6C00)
                            )
                            // The label scales with smallFontSize, while the lock icon stays at a
                            // fixed 12dp, so changing the font sizes does not resize the icon.
                            Text(
                                text = "ОПЛАТА",
                                color = Color(0xFFEF6C00),
                                fontSize = smallFontSize, // ← Переменный размер
                                fontWeight = FontWeight.Bold,
                                maxLines = 1
                            )
                    }
                }

                // 2. Наименование
                        Text(
                    text = prom.naim,
                            fontWeight = FontWeight.SemiBold,
                            fontSize = nameFontSize,     // ← Переменный размер
                    color = textColor,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )

                // 3. Адрес
                        Text(
                    text = prom.adres,
                    color = textColor,
                            fontSize = smallFontSize,    // ← Переменный размер
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )

                // 4. Блок: ОВМ + СТАТУС
                Row(
                        modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // ОВМ слева
                    Text(
                        text = "ОВМ ${prom.whcode}",
                        color = textColor,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        fontSize = smallFontSize,    // ← Переменный размер
                        fontWeight = FontWeight.Medium,
                        modifier = Modifier.weight(1f)
                    )

                    // СТАТУС СПРАВА
                    Text(
                        text = when {
                            // The first true flag wins. With isSent and isRemoved both true the
                            // text reads "отправлено", and with all three flags false it falls
                            // through to "не снято".
                            isSent -> "отправлено"
                            isRemoved -> "снято"
                            isRemovedNotSent -> "снято (не отпр.)"
                            else -> "не снято"
                        },
                        fontSize = smallFontSize,    // ← Переменный размер
                        fontWeight = FontWeight.Bold,
                        maxLines = 1,
                        color = when {
                            // This colour branch mirrors the text branch above in the same order.
                            // Any new flag or reordering must be applied to both, or the text and
                            // its colour will disagree.
                            isSent -> rowColors.highlightColor
                            // A removed row takes the same highlight colour as a sent one, so only the
                            // wording tells them apart.
                            isRemoved -> {
                                rowColors.highlightColor
                            }
                            // Only the removed-but-not-sent case uses the fixed colour shared with
                            // the paid marker. The unmatched case takes rowColors.alertColor, so
                            // an untouched row is marked with the theme's alert colour.
                            isRemovedNotSent -> Color(0xFFEF6C00)
                            else -> rowColors.alertColor
                        }
                    )
                }
            }
        }
    }
}
