/*
 * Draws the header strip above the failed uploads list. The count comes straight from items.size,
 * so an empty list shows "(0)". The trailing slot switches between a spinner and a refresh button
 * depending on loading.
 */
package com.alnotec.mobile.ui.screens.peldelix

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ErrorOutline
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.alnotec.mobile.domain.usecase.FailedUpload
import com.alnotec.mobile.ui.theme.tertiaryColor

/** Header bar of the "Отклонённые" tab: failed upload count, then a progress indicator or a retry button. */
@Composable
internal fun FailedUploadsTabContent(
  items:    List<FailedUpload>,
  loading:  Boolean,
  onRetry:  () -> Unit,
) {
  // Local alias for the theme colour used by the icon, title, spinner and refresh icon. The
  // background reads tertiaryColor directly and tints it to 8% alpha.
  val tertiary = tertiaryColor
  // Header bar
  Row(
    modifier            = Modifier
      .fillMaxWidth()
      .background(tertiaryColor.copy(alpha = 0.08f))
      .padding(horizontal = 12.dp, vertical = 8.dp),
    verticalAlignment   = Alignment.CenterVertically,
    horizontalArrangement = Arrangement.Start,
  ) {
    Icon(
      imageVector        = Icons.Filled.ErrorOutline,
      contentDescription = null,
      modifier           = Modifier.size(18.dp),
      tint               = tertiary,
    )
    Spacer(Modifier.width(6.dp))
    // weight(1f) lets the title take all free width, which pushes the spinner or the button to the
    // right edge.
    Text(
      text       = "Отклонённые (${items.size})",
      modifier   = Modifier.weight(1f),
      color      = tertiary,
      fontWeight = FontWeight.Bold,
      style      = MaterialTheme.typography.labelLarge,
    )
    // While loading, the retry button is not composed at all, so onRetry cannot be triggered again
    // until loading turns false.
    if (loading) {
      CircularProgressIndicator(
        modifier    = Modifier.size(18.dp),
        strokeWidth = 2.dp,
        color       = tertiary,
      )
    } else {
      TextButton(onClick = onRetry) {
        Icon(Icons.Filled.Refresh, contentDescription = "Обновить", modifier = Modifier.size(16.dp), tint = tertiary)
      }
    }
  }
}
