/*
 * Lets the user pick a removal reason, take a picture with the system camera and then see it, for
 * the meter with code wcode. The file, the content URI, the chosen reason id and the menu flag are
 * remembered here and shared by the permission handler, the screen content and the camera
 * callback. The camera callback works only if photoFile was filled before the camera returns. When
 * savePhoto accepts the file, the pending URI becomes the preview URI and the file's absolute path
 * goes to onResult.
 */
package com.alnotec.mobile.ui.screens.photo

import android.Manifest
import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBoxScope
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MenuAnchorType
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.core.content.FileProvider
import app.capture.CameraPermissionCheck
import app.capture.PhotoPermissionResultHandler
import app.capture.ResetCaptureState
import app.capture.SelectReasonAction
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel
import java.io.File

/**
 * Фото прибора по коду [wcode]: причина снятия, снимок системной камерой (разрешение камеры
 * спрашивается первым) и его просмотр. Сохранённый снимок уходит в [onResult] путём файла.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PhotoScreen(
    wcode: Int,
    onResult: (Any?) -> Unit,
    onBack: () -> Unit,
    viewModel: PhotoViewModel = koinViewModel(),
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // The list starts empty and fills once the view model has loaded the reasons, so anything
    // reading it recomposes at that point.
    val reasons by viewModel.reasons.collectAsState()
    val expanded = remember { mutableStateOf(false) }
    // Код выбранной причины; -1 — причина не выбрана.
    val selectedIndex = remember { mutableIntStateOf(-1) }
    // selectedIndex holds a reason id, not a list position, so the label is found by matching ids.
    // The label recomputes when either the reasons or the selection change, and it stays "Не
    // выбрана" while the list is still empty or no id matches.
    val selectedReason = remember {
        derivedStateOf { reasons.firstOrNull { it.id == selectedIndex.intValue }?.name ?: "Не выбрана" }
    }
    // Файл и адрес, отданные камере; адрес просмотра ставится, когда снимок сохранён.
    val photoFile = remember { mutableStateOf<File?>(null) }
    // pendingUri is the URI handed to the camera. photoUri gets it only after the save succeeds,
    // so the preview never points at a file that savePhoto deleted as empty.
    val pendingUri = remember { mutableStateOf<Uri?>(null) }
    val photoUri = remember { mutableStateOf<Uri?>(null) }

    // TakePicture reports only whether the picture was saved. Nothing happens when it is false or
    // when no file was prepared.
    val takePictureLauncher = rememberLauncherForActivityResult(ActivityResultContracts.TakePicture()) { saved ->
        val file = photoFile.value
        if (saved && file != null) {
            // savePhoto is suspend, so it runs in the composition's scope. That scope is cancelled
            // when the screen leaves composition.
            scope.launch {
                // The reason id is read when the result arrives, and it is -1 if nothing was
                // chosen. A missing or zero-length file makes savePhoto delete it and return
                // false.
                if (viewModel.savePhoto(wcode, file, selectedIndex.intValue)) {
                    // The preview URI is set before onResult is called.
                    photoUri.value = pendingUri.value
                    onResult(file.absolutePath)
                }
            }
        }
    }
    // The permission result goes to a handler that receives the camera launcher and the same file
    // and URI holders that the camera callback reads.
    val permissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission(),
        PhotoPermissionResultHandler(context, wcode, viewModel, takePictureLauncher, photoFile, pendingUri) as (Boolean) -> Unit,
    )
    // The content receives the same state holders and both launchers. The result is invoked with
    // the Scaffold padding.
    val content = PhotoScreenContent(
        context, wcode, viewModel, takePictureLauncher, permissionLauncher,
        expanded, selectedReason, selectedIndex, photoFile, pendingUri, photoUri,
    )
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Фото прибора") },
                navigationIcon = {
                    IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Назад") }
                },
            )
        },
    ) { padding -> content(padding) }
}

/**
 * Готовит файл снимка и его content-адрес (FileProvider приложения) и отдаёт их [onReady],
 * который запускает камеру.
 */
fun launchCamera(context: Context, wcode: Int, viewModel: PhotoViewModel, onReady: (File, Uri) -> Unit) {
    // The name comes from the wcode and the current date.
    val file = viewModel.photoFile(wcode)
    // The authority must match a FileProvider declared as package name plus ".fileprovider".
    // getUriForFile throws IllegalArgumentException for a file outside that provider's configured
    // paths.
    val uri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
    onReady(file, uri)
}

/** Выпадающий список причин снятия из справочника; пункт «Не выбрана» сбрасывает выбор. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ExposedDropdownMenuBoxScope.ReasonDropdownContent(
    selectedIndex: MutableIntState,
    expanded: MutableState<Boolean>,
    selectedReason: State<String>,
    viewModel: PhotoViewModel = koinViewModel(),
) {
    val reasons by viewModel.reasons.collectAsState()
    // The field is read-only and ignores edits. It only shows the derived reason label.
    OutlinedTextField(
        value = selectedReason.value,
        onValueChange = {},
        readOnly = true,
        trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = expanded.value) },
        modifier = Modifier.menuAnchor(MenuAnchorType.PrimaryNotEditable).fillMaxWidth(),
    )
    // Dismissing closes the menu and leaves the selection as it was.
    ExposedDropdownMenu(expanded = expanded.value, onDismissRequest = { expanded.value = false }) {
        // The reset item comes first, then one item per reason in list order.
        DropdownMenuItem(text = { Text("Не выбрана") }, onClick = ResetCaptureState(selectedIndex, expanded) as () -> Unit)
        reasons.forEach { reason ->
            DropdownMenuItem(
                text = { Text(reason.name) },
                onClick = SelectReasonAction(reason, selectedIndex, expanded) as () -> Unit,
            )
        }
    }
}

/** Просмотр снимка по его адресу. */
@Composable
fun PhotoPreview(uri: Uri) {
    val context = LocalContext.current
    // Decoding is keyed on the URI, so it runs once per URI. Any exception while opening or
    // decoding becomes null, and so do a null stream and undecodable data. All of these lead to
    // the fallback text.
    val bitmap = remember(uri) {
        runCatching { context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) } }.getOrNull()
    }
    if (bitmap != null) {
        // Fit keeps the aspect ratio inside the full width, capped at 420dp high.
        Image(
            bitmap = bitmap.asImageBitmap(),
            contentDescription = "Фото прибора",
            contentScale = ContentScale.Fit,
            modifier = Modifier.fillMaxWidth().heightIn(max = 420.dp),
        )
    } else {
        Text("Фото не читается")
    }
}
