/*
 * Draws a tile of two numbers inside a card column, side by side as "first / second" in a
 * bottom-aligned row, with a small gray label under them. Both numbers go through numberFormat,
 * and each one gets a tap target only when its callback is given. Because it is an extension on
 * ColumnScope, it can only be called from inside a Column.
 */
package com.alnotec.mobile.ui.screens.dashboard

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Card content: "first / second" values in a row with the label centered below.
@Composable
internal fun ColumnScope.IndicatorTilePairContent(
    label: String,
    firstValue: Int,
    onFirstClick: (() -> Unit)?,
    firstColor: Color,
    secondValue: Int,
    onSecondClick: (() -> Unit)?,
    secondColor: Color
) {
    // Both values are formatted on each recomposition with the package's numberFormat, so the tile
    // shows whatever that formatter produces.
    val formattedFirst = numberFormat.format(firstValue)
    val formattedSecond = numberFormat.format(secondValue)
    // Clip comes before clickable so the ripple stays inside the 4dp rounded shape, and padding
    // comes after so the 2dp inset is part of the tappable area. With a null callback the plain
    // Modifier leaves the number inert, with no ripple and no padding.
    val firstClickable =
        if (onFirstClick != null) {
            Modifier
                .clip(RoundedCornerShape(4.dp))
                .clickable(onClick = onFirstClick)
                .padding(horizontal = 2.dp)
        } else {
            Modifier
        }
    val secondClickable =
        if (onSecondClick != null) {
            Modifier
                .clip(RoundedCornerShape(4.dp))
                .clickable(onClick = onSecondClick)
                .padding(horizontal = 2.dp)
        } else {
            Modifier
        }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(10.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Bottom alignment keeps the 18sp first value, the 14sp separator and the 16sp second
        // value on one baseline-like bottom edge despite their different sizes.
        Row(verticalAlignment = Alignment.Bottom) {
            Text(
                text = formattedFirst,
                modifier = firstClickable,
                color = firstColor,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 1
            )
            Text(
                text = " / ",
                color = Color.Gray,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 1
            )
            Text(
                text = formattedSecond,
                modifier = secondClickable,
                color = secondColor,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 1
            )
        }
        Spacer(Modifier.height(2.dp))
        // With maxLines of 1 the label stays on one line, so a long label is cut off instead of
        // making the tile taller.
        Text(
            text = label,
            color = Color.Gray,
            fontSize = 10.sp,
            textAlign = TextAlign.Center,
            maxLines = 1
        )
    }
}
