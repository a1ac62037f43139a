/*
 * Draws the photo screen body from state holders passed in by the caller: a card with a reason
 * dropdown, a full-width photo button, and a preview card for the current photo. The class keeps
 * no state of its own. The dropdown reads and writes expanded, selectedIndex and selectedReason.
 * The button's handler receives photoFile and pendingUri. photoUri is only read here, so the
 * preview shows once other code sets it.
 */
package com.alnotec.mobile.ui.screens.photo

import android.content.Context
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.capture.CameraPermissionCheck
import app.capture.StateSetter
import app.filter.util.ComposeShapeHelpers
import com.alnotec.mobile.ui.theme.surfaceColor
import java.io.File

/**
 * The constructor captures State holders rather than plain values. Reading their value inside
 * invoke subscribes this composition to them, so a change to a holder redraws the affected part
 * without rebuilding this object.
 */
class PhotoScreenContent(
    private val context: Context,
    private val index: Int,
    private val viewModel: PhotoViewModel,
    private val takePictureLauncher: ManagedActivityResultLauncher<Uri, Boolean>,
    private val permissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    private val expanded: MutableState<Boolean>,
    private val selectedReason: State<String>,
    private val selectedIndex: MutableIntState,
    private val photoFile: MutableState<File?>,
    private val pendingUri: MutableState<Uri?>,
    private val photoUri: MutableState<Uri?>
) {
    /**
     * As an operator, an instance can be called like a composable function, for example
     * content(padding), from inside a composable scope.
     */
    @Composable
    operator fun invoke(padding: PaddingValues) {
        // The padding passed in is applied first and the fixed 16 dp inset second, so children sit
        // inside both. spacedBy puts 16 dp between the three children only, not at the edges.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // Карточка с причиной снятия
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(16.dp),
                elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
            ) {
                Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.Top) {
                    Text(
                        "Причина снятия",
                        color = surfaceColor,
                        style = MaterialTheme.typography.titleMedium,
                        fontWeight = FontWeight.SemiBold
                    )
                    ComposeShapeHelpers.addSpacer(8, Modifier)
                    // Reading expanded.value here means toggling the holder recomposes the box.
                    // The change handler is remembered without keys, so it is built once and stays
                    // tied to the expanded holder from the first composition.
                    ExposedDropdownMenuBox(
                        expanded = expanded.value,
                        onExpandedChange = remember { StateSetter(expanded as MutableState<Any?>, 0) }
                    ) {
                        // The dropdown gets the same expanded holder as the box, so both open and
                        // close from one source, along with selectedIndex and selectedReason for
                        // the current choice.
                        ReasonDropdownContent(selectedIndex, expanded, selectedReason)
                    }
                }
            }

            // Кнопка для фото
            Button(
                onClick = remember(context, index, viewModel, takePictureLauncher, permissionLauncher) {
                    // Rebuilt only when one of the keyed values changes. photoFile and
                    // pendingUri go in as holders, so the handler sees their values at click
                    // time.
                    CameraPermissionCheck(context, index, viewModel, permissionLauncher, takePictureLauncher, photoFile, pendingUri)
                },
                modifier = Modifier.fillMaxWidth().height(56.dp),
                shape = RoundedCornerShape(16.dp),
                colors = ButtonDefaults.buttonColors(containerColor = surfaceColor),
                elevation = ButtonDefaults.buttonElevation(defaultElevation = 4.dp)
            ) {
                // The label uses the theme's surface color because the button container is filled
                // with surfaceColor.
                Text("Загрузить фото", color = MaterialTheme.colorScheme.surface)
            }

            // Показываем фото, если оно есть
            photoUri.value?.let { uri ->
                Card(shape = RoundedCornerShape(16.dp), elevation = CardDefaults.cardElevation(defaultElevation = 4.dp)) {
                    // This card exists only while photoUri.value is non-null. A null value removes
                    // the whole card and shows no placeholder.
                    PhotoPreview(uri)
                }
            }
        }
    }
}
