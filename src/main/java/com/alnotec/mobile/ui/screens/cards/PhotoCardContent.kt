/*
 * Draws the photo card of the meter screen from state it is handed. When the record has a photo,
 * it shows the local file with pinch zoom and pan; otherwise it shows a placeholder. Below that
 * come two yes/no flags, an upload button and the latest status line. Every MutableState comes
 * from CardWcountScreen, so this class is a throwaway view built anew each time the screen's body
 * recomposes. Gestures and the reset button write the zoom and pan states, and the image reads
 * them back. The upload button hands those same states, the DAO and the repository to
 * AppUpdateCallback.
 */
package com.alnotec.mobile.ui.screens.cards

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CameraAlt
import androidx.compose.material.icons.filled.PhotoCamera
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.ui.callbacks.ResetTransformAction
import app.ui.callbacks.TransformGestureHandler
import coil.compose.AsyncImage
import com.alnotec.mobile.data.local.dao.PokazDao
import com.alnotec.mobile.domain.model.Pokaz
import com.alnotec.mobile.domain.repository.PhotoRepository
import java.io.File
import kotlinx.coroutines.CoroutineScope

/**
 * photoRequestState is the screen's pokazState, while pokaz is the value that state held when this
 * instance was built.
 */
class PhotoCardContent(private val counterId: Int,
    private val scale: MutableFloatState,
    private val offsetX: MutableFloatState,
    private val offsetY: MutableFloatState,
    private val loading: MutableState<Boolean>,
    private val statusText: MutableState<String?>,
    private val photoRequestState: MutableState<Pokaz?>,
    private val dao: PokazDao,
    private val pokaz: Pokaz,
    private val repository: PhotoRepository,
    private val scope: CoroutineScope
 ) {
    @Composable
    fun Content() {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            verticalArrangement = Arrangement.Top
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(Icons.Filled.CameraAlt, null, Modifier.size(20.dp), Color(0xFF1565C0))
                Spacer(Modifier.width(8.dp))
                Text("Фото прибора учёта", fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.titleMedium, color = Color(0xFF1565C0))
            }
            Spacer(Modifier.height(12.dp))
            // Branches on hasPhoto alone; the image branch expects localFilePhoto to hold the path
            // of a file on the device.
            if (pokaz.hasPhoto) {
                // pointerInput keyed on Unit sets the gesture handler up once and does not restart
                // it on recomposition; it still acts on current values because it is given the
                // state objects, not their floats.
                Box(
                    modifier = Modifier.fillMaxWidth().height(350.dp).clip(RoundedCornerShape(12.dp))
                        .pointerInput(Unit) {
                            // The zoom stays between 1 and 5 (TransformGestureHandler).
                            val onGesture = TransformGestureHandler(scale, offsetX, offsetY, 0)
                            // Each gesture event passes all four values to the handler built
                            // above.
                            detectTransformGestures { centroid, pan, zoom, rotation ->
                                onGesture(centroid, pan, zoom, rotation)
                            }
                        }
                ) {
                    // graphicsLayer applies the shared scale and offsets at draw time, so zoom and
                    // pan change only how the fitted image is drawn, not the Box's fixed 350dp
                    // height; the clip on the Box keeps an enlarged image inside its rounded
                    // corners.
                    AsyncImage(
                        model = File(pokaz.localFilePhoto!!),
                        contentDescription = "Фото прибора учёта",
                        modifier = Modifier.fillMaxSize().graphicsLayer(
                            scaleX = scale.floatValue, scaleY = scale.floatValue,
                            translationX = offsetX.floatValue, translationY = offsetY.floatValue
                        ),
                        contentScale = ContentScale.Fit
                    )
                }
                Spacer(Modifier.height(8.dp))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text("Сведите/разведите для масштабирования", style = MaterialTheme.typography.labelSmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant)
                    // The reset button shows only while the image is zoomed in; at a scale of 1f
                    // or lower it is hidden, and each click builds a fresh ResetTransformAction
                    // and calls it at once.
                    if (scale.floatValue > 1f) {
                        TextButton(
                            onClick = { ResetTransformAction(scale, offsetX, offsetY, 0)() }
                        ) { Text("Сбросить") }
                    }
                }
            } else {
                // A fixed 120dp placeholder is used when the record has no photo; it has no
                // gesture handling.
                Box(
                    modifier = Modifier.fillMaxWidth().height(120.dp).clip(RoundedCornerShape(12.dp))
                        .background(MaterialTheme.colorScheme.surfaceVariant),
                    contentAlignment = Alignment.Center
                ) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Icon(Icons.Filled.PhotoCamera, null,
                            Modifier.size(48.dp),
                            MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.5f)
                        )
                        Spacer(Modifier.height(8.dp))
                        Text("Фото не снято", style = MaterialTheme.typography.bodyMedium,
                            color = MaterialTheme.colorScheme.onSurfaceVariant)
                    }
                }
            }
            Spacer(Modifier.height(8.dp))
            Row(
                horizontalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                // Each boolean shows as the literal Да when true and Нет when false.
                MeterInfoRow("Фото нужно", if (pokaz.photoNeed) "Да" else "Нет")
                MeterInfoRow("ЛПУ", if (pokaz.lpu) "Да" else "Нет")
            }
            Spacer(Modifier.height(12.dp))
            // The button is disabled while loading.value is true, and its label switches to
            // Загрузка... at the same moment. Its click handler receives the same state objects
            // the card reads, so any change it makes to them shows on the next recomposition.
            Button(
                onClick = AppUpdateCallback(scope, loading, statusText, repository, pokaz, counterId,
                    dao, photoRequestState, scale, offsetX, offsetY, 1),
                modifier = Modifier.fillMaxWidth(),
                enabled = !loading.value,
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF1565C0))
            ) {
                Text(if (loading.value) "Загрузка..." else "Загрузить фото")
            }
            // Status colour is picked by substring: a text containing загружено, such as Фото
            // загружено, is green, while any other text, such as Фото не найдено на сервере, is
            // red; a null status shows nothing.
            statusText.value?.let { text ->
                Spacer(Modifier.height(4.dp))
                Text(text,
                    color = if (text.contains("загружено")) Color(0xFF2E7D32) else Color(0xFFD32F2F),
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }
    }
}
