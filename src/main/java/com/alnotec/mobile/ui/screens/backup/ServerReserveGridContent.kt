/*
 * Shows one thumbnail cell of a server-safe image grid: it takes a name and type pair from items
 * by index, builds a reserve-file URL from them and loads the image through the supplied
 * ImageLoader. Below the image it draws a short label.
 */
package com.alnotec.mobile.ui.screens.backup

import android.net.Uri
import com.alnotec.mobile.BuildConfig
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.ImageLoader
import coil.compose.AsyncImage
import kotlin.text.substringAfterLast

class ServerReserveGridContent(
    val items: List<Pair<String, String>>,
    private val imageLoader: ImageLoader
) {

        @Composable
        fun LazyGridItemScope.Item(index: Int) {
            // The index must lie in 0 until items.size. The caller iterates over the same list, so
            // this holds.
            val (name, type) = items[index]
            // Percent-encodes the name so characters such as '&', '=' or spaces cannot break the
            // query string.
            val encoded = Uri.encode(name)
            // The path is appended directly after RESERVE_BASE_URL, so the base URL must end with
            // '/'.
            val url = "${BuildConfig.RESERVE_BASE_URL}api/v1/photo/reserve/file?type=$type&name=$encoded"
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                AsyncImage(
                    model        = url,
                    contentDescription = name,
                    imageLoader  = imageLoader,
                    modifier     = Modifier.size(80.dp).clip(RoundedCornerShape(8.dp)),
                    contentScale = ContentScale.Crop
                )
                // Keeps only the text after the last '_', so "x_y_z.jpg" shows "z.jpg". A name
                // with no '_' is shown whole.
                Text(name.substringAfterLast('_'), fontSize = 9.sp, color = Color.Gray, maxLines = 1)
            }
        }

}
