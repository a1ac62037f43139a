/*
 * Lays out the meter-reading screen as a black camera area, which takes all the height the bottom
 * sheet leaves free, with a surface holding VelraRenSheetContent below it. Everything drawn over
 * the camera area depends on uiState: confidence picks the colour of the aiming frame, isFrozen
 * sets the hint and the flag passed to the preview, and capturedImage shows or hides the
 * saved-photo badge. Frame analysis results go back through the two viewModel callbacks. The
 * photo, saved and stable-frame states are hoisted by the caller and are only read or passed on
 * here.
 */
package com.alnotec.mobile.ui.screens.velraren

import android.Manifest
import android.graphics.Bitmap
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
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
import androidx.compose.material.icons.filled.PhotoCamera
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun VelraRenScreenBody(
    padding: PaddingValues,
    stableFrames: MutableState<Int>,
    viewModel: VelraRenViewModel,
    hasCameraAccess: MutableState<Boolean>,
    uiState: State<VelraRenUiState>,
    permissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    meterNumber: String,
    meterModel: String,
    location: String,
    onBack: () -> Unit,
    content: Function5<Any?, Any?, Any?, Any?, Any?, Unit>,
    photoState: MutableState<Bitmap?>,
    savedState: MutableState<Boolean>,
) {
    Column(
        modifier = Modifier.fillMaxSize().padding(padding),
        verticalArrangement = Arrangement.Top,
    ) {
        // ── Область камеры с рамкой ──────────────────────────
        Box(modifier = Modifier.fillMaxWidth().weight(1f).background(Color.Black)) {
            // Without camera permission the preview is skipped and a request button is shown
            // instead. The frame, hint and badge below are still drawn in either branch.
            if (hasCameraAccess.value) {
                // Reading stableFrames.value here subscribes this scope to it, so the preview
                // recomposes with every new count.
                val frames = stableFrames.value
                // The method references are remembered per viewModel, so the preview gets the same
                // callback instances on every recomposition instead of fresh ones.
                val onAnalysis    = remember(viewModel) { viewModel::onFrameAnalyzed }
                val onStateUpdate = remember(viewModel) { viewModel::onMeterStateUpdate }
                // The arguments go in this order: torch flag, the negation of isFrozen (true while
                // the image is live), stable frame count, then the two callbacks.
                CameraPreviewWithAnalysis(
                    uiState.value.torchEnabled,
                    !uiState.value.isFrozen,
                    frames,
                    onAnalysis,
                    onStateUpdate,
                )
            } else {
                Column(modifier = Modifier.fillMaxSize(), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
                    Text("Нет доступа к камере", color = Color.White)
                    Spacer(Modifier.height(8.dp))
                    // Starts the system CAMERA permission request. The result is not read here; it
                    // goes to the callback the launcher was created with.
                    val launchPermission = remember(permissionLauncher) { { permissionLauncher.launch(Manifest.permission.CAMERA) } }
                    Button(onClick = launchPermission) { Text("Разрешить доступ") }
                }
            }

            // ── Рамка прицела ────────────────────────────────
            // Цвет: красный → оранжевый → зелёный по confidence
            val frameColor = when {
                // The thresholds are checked top-down. For example, confidence 85 gives green, 60
                // orange and 30 red, while 0 or below falls through to translucent white.
                uiState.value.confidence >= 80 -> Color(0xFF4CAF50)   // зелёный
                uiState.value.confidence >= 50 -> Color(0xFFFFA000)   // оранжевый
                uiState.value.confidence > 0  -> Color(0xFFE53935)    // красный
                else                   -> Color.White.copy(alpha = 0.7f)
            }

            // This is keyed on frameColor, so the draw lambda is rebuilt only when the confidence
            // band changes. The rectangle outlines the whole Box because the Canvas fills it.
            val drawFrame = remember(frameColor) { { drawScope: DrawScope -> drawScope.drawRect(color = frameColor, style = Stroke(width = 4f)) } }
            // The Canvas is declared after the preview, so the Box draws the frame on top of it.
            // The hint and badge come later and sit above the frame.
            Canvas(modifier = Modifier.fillMaxSize(), onDraw = drawFrame)

            // ── Подсказка ─────────────────────────────────────────────────
            val hintText = when {
                uiState.value.isFrozen -> "⏸  Кадр заморожен — тапните ▶ для продолжения"
                else             -> "Наведите рамку на табло ПУ"
            }
            Text(text = hintText,
                modifier = Modifier.align(Alignment.TopCenter).padding(top = 12.dp).background(Color(0x88000000), RoundedCornerShape(8.dp)).padding(horizontal = 10.dp, vertical = 4.dp), color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.Medium,
            )

            // ── Индикатор сохранения фото ──────────────────────────────────────
            if (uiState.value.capturedImage != null) {
                // The badge shows only while the ui state holds a captured image, and it is
                // anchored to the bottom-left corner over the preview.
                Row(
                    modifier = Modifier
                        .align(Alignment.BottomStart)
                        .padding(12.dp)
                        .background(Color(0xCC2E7D32), RoundedCornerShape(20.dp))
                        .padding(horizontal = 10.dp, vertical = 6.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Icon(Icons.Default.PhotoCamera, null, Modifier.size(16.dp), tint = Color.White)
                    Spacer(Modifier.width(6.dp))
                    Text("Фото сохранено", color = Color.White, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
                }
            }
        }

        // ── Bottom Sheet ──────────────────────────────────────────────────
        Surface(modifier = Modifier.fillMaxWidth(), color = MaterialTheme.colorScheme.surface, shadowElevation = 8.dp) {
            // The back callback is wired as onRetake, the five-argument content callback as
            // onConfirm and savedState as loadingState. The meter strings are only forwarded.
            VelraRenSheetContent(meterSerial = meterNumber, meterType = meterModel, address = location, uiState = uiState, onRetake = onBack, viewModel = viewModel, onConfirm = content, photoState = photoState, loadingState = savedState)
        }
    }
}
