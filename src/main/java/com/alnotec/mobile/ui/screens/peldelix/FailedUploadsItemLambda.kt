/*
 * Adds the failed uploads to a lazy list through itemsIndexed, ignoring the index. Each row's
 * click lambda is remembered per callback and upload, so it stays the same instance while neither
 * changes.
 */
package com.alnotec.mobile.ui.screens.peldelix

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import com.alnotec.mobile.domain.usecase.FailedUpload

/**
 * Flat list of failed uploads: one row followed by a divider per upload.
 */
internal fun LazyListScope.failedUploadsItems(
  items: List<FailedUpload>,
  onUploadClick: (FailedUpload) -> Unit,
) = itemsIndexed(items) { _, upload ->
  FailedUploadRow(
    item    = upload,
    onClick = remember(onUploadClick, upload) { { onUploadClick(upload) } },
  )
  // ARGB black with alpha 0x11 (17 of 255) gives a faint line.
  HorizontalDivider(color = Color(0x11000000))
}
