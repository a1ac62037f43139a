/*
 * Renders one failed upload as a clickable list row: a thumbnail or a fallback error icon on the
 * left, then a text column with the client title, device info, an optional description and a
 * footer. The footer holds the photo type chip, an error marker and the formatted time. The whole
 * row and the chip both call the same onClick, so a tap on either reaches the caller's handler.
 */
package com.alnotec.mobile.ui.screens.peldelix

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ErrorOutline
import androidx.compose.material3.AssistChip
import androidx.compose.material3.AssistChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.alnotec.mobile.domain.usecase.FailedUpload
import com.alnotec.mobile.ui.theme.tertiaryColor
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@Composable
internal fun FailedUploadRow(
  upload:   FailedUpload,
  onClick:  () -> Unit,
) {
  // Built once per composition of the row, not on every recomposition. The Russian locale gives
  // Russian month abbreviations for MMM, and the time zone is the device default, read when the
  // formatter is created.
  val fmt      = remember { SimpleDateFormat("dd MMM, HH:mm", Locale("ru")) }
  // Reformatted only when the timestamp changes. timestampMs is epoch milliseconds, so 0 gives 1
  // January 1970, shown as day, short month, hours and minutes in device time.
  val dateStr  = remember(upload.timestampMs) { fmt.format(Date(upload.timestampMs)) }

  Row(
    modifier          = Modifier
      .fillMaxWidth()
      .clickable(onClick = onClick)
      .padding(horizontal = 12.dp, vertical = 8.dp),
    verticalAlignment = Alignment.Top,
    horizontalArrangement = Arrangement.spacedBy(8.dp),
  ) {
    // Photo thumbnail or error icon
    if (upload.thumbnailPath.isNotBlank()) {
      // A non-blank path is passed to Coil as the model. The image is cropped to fill a fixed 64dp
      // square with 6dp rounded corners, so the picture's own size never changes the row layout.
      AsyncImage(
        model              = upload.thumbnailPath,
        contentDescription = null,
        contentScale       = ContentScale.Crop,
        modifier           = Modifier
          .size(64.dp)
          .clip(RoundedCornerShape(6.dp)),
      )
    } else {
      // Blank or whitespace-only paths fall back to a 20dp error icon. The 2dp top padding lowers
      // it slightly, because the row aligns its children to the top.
      Icon(
        imageVector        = Icons.Filled.ErrorOutline,
        contentDescription = null,
        modifier           = Modifier
          .padding(top = 2.dp)
          .size(20.dp),
        tint               = tertiaryColor,
      )
    }

    // weight(1f) gives the text column all the width left after the leading image or icon and the
    // spacing, so long titles wrap or ellipsize instead of widening the row.
    Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
      // Bold client title
      Text(
        text     = upload.clientTitle,
        color    = MaterialTheme.colorScheme.onSurface,
        style    = MaterialTheme.typography.bodySmall,
        fontWeight = FontWeight.Bold,
        maxLines = 2,
        overflow = TextOverflow.Ellipsis,
      )
      // Device info
      Text(
        text     = upload.deviceInfo,
        color    = MaterialTheme.colorScheme.onSurfaceVariant,
        style    = MaterialTheme.typography.labelSmall,
        maxLines = 2,
        overflow = TextOverflow.Ellipsis,
      )
      // A blank description is skipped entirely, so rows without one are shorter than rows with
      // one.
      if (upload.description.isNotBlank()) {
        Text(
          text     = upload.description,
          color    = MaterialTheme.colorScheme.onSurfaceVariant,
          style    = MaterialTheme.typography.labelSmall,
          maxLines = 2,
          overflow = TextOverflow.Ellipsis,
        )
      }
      Row(
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment     = Alignment.CenterVertically,
      ) {
        // The chip reuses the row's onClick, so tapping the chip behaves the same as tapping the
        // row. Its height is forced to 22dp to keep the footer compact.
        AssistChip(
          onClick  = onClick,
          label    = { Text(upload.photoType, style = MaterialTheme.typography.labelSmall) },
          colors   = AssistChipDefaults.assistChipColors(labelColor = MaterialTheme.colorScheme.secondary),
          modifier = Modifier.height(22.dp),
        )
        // Unlike the leading fallback icon, this marker has a content description, so screen
        // readers announce the upload error for each row.
        Icon(
          imageVector        = Icons.Filled.ErrorOutline,
          contentDescription = "Ошибка загрузки",
          modifier           = Modifier.size(13.dp),
          tint               = tertiaryColor,
        )
        // Shows the remembered dateStr on a single line, so a long date cannot make the footer
        // taller.
        Text(
          text  = dateStr,
          color = MaterialTheme.colorScheme.onSurfaceVariant,
          style = MaterialTheme.typography.labelSmall,
          maxLines = 1,
          overflow = TextOverflow.Ellipsis,
        )
      }
    }
  }
}
