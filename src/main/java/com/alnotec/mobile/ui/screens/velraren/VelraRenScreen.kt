/*
 * Shows a camera scanner screen that reads text from the live camera with ML Kit and shows the
 * scan results. CameraPreviewWithAnalysis hands its executor, recognizer and state holders to
 * CameraPreviewFactory, which builds the preview; recognized text comes back through the factory's
 * callback. Changing the torch flag or the capture counter later acts on the camera and capture
 * use case the factory stored in those holders. VelraRenScreen collects the view model state, asks
 * for camera permission and passes its holders on to VelraRenScreenBody. The result cards are
 * built from FieldLine and ConfidenceBar.
 */
package com.alnotec.mobile.ui.screens.velraren

import android.Manifest
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.graphics.Bitmap
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Cancel
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.FlashOff
import androidx.compose.material.icons.filled.FlashOn
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.TextRecognition
import com.google.mlkit.vision.text.latin.TextRecognizerOptions
import org.koin.androidx.compose.koinViewModel
import app.velraren.camera.CameraPreviewFactory
import app.velraren.camera.VelraRenStateUpdater
import app.velraren.camera.VelraRenViewModelAction
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.Executors

@SuppressLint("UnsafeOptInUsageError")
@Composable
fun CameraPreviewWithAnalysis(
    torchEnabled: Boolean,
    enableTextRecognition: Boolean,
    captureRequest: Int,
    onTextDetected: (String, Long) -> Unit,
    onImageCaptured: (Bitmap) -> Unit,
) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    // Remembered, so one executor lasts as long as this composable; the dispose block below shuts
    // it down and must run after all analysis work it queued.
    val executor = remember { Executors.newSingleThreadExecutor() }
    // Remembered together with the executor and closed in the same dispose block, so no frame can
    // reach a closed client while the view is in use.
    val recognizer = remember { TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS) }
    // Stays null until the factory stores the bound camera, so anything that reads it must allow
    // for null.
    val boundCamera = remember { mutableStateOf<Camera?>(null) }
    val captureState = remember { mutableStateOf<ImageCapture?>(null) }
    // The analyzer is built once in the view factory, so it reads these holders instead of the
    // parameter: recognition waits while isBusy is set (the frame is frozen), and at most one
    // frame in 250 ms is read.
    val isBusy = remember { mutableStateOf(!enableTextRecognition) }
    // Starts at 0 and is shared with the factory; its current value is also sent as the timestamp
    // with each detected text.
    val lastAnalysisTime = remember { mutableStateOf(0L) }

    // The remembered holder only takes the first parameter value, so this effect copies every
    // later change of enableTextRecognition into it, where the analyzer built once can see it.
    LaunchedEffect(enableTextRecognition) {
        isBusy.value = !enableTextRecognition
    }

    // Keyed on Unit, so cleanup runs only when the composable leaves the composition, not on
    // recomposition.
    DisposableEffect(Unit) {
        onDispose {
            executor.shutdown()
            recognizer.close()
        }
    }

    // Runs on the first composition and on each torch change; before a camera is bound the safe
    // calls do nothing, which is why torchEnabled is also passed to the factory.
    LaunchedEffect(torchEnabled) {
        boundCamera.value?.cameraControl?.enableTorch(torchEnabled)
    }

    // Each new request value takes a still picture with the bound capture use case
    LaunchedEffect(captureRequest) {
        // The effect also runs on first composition with the initial value, so 0 means no request;
        // a change from 0 to 1 takes one picture and 1 to 2 another, while recomposing with the
        // same value does not restart it.
        if (captureRequest == 0) return@LaunchedEffect
        // If the capture use case is not bound yet the request is dropped, and the same counter
        // value is not sent again.
        captureState.value?.takePicture(
            ContextCompat.getMainExecutor(context),
            object : ImageCapture.OnImageCapturedCallback() {
                override fun onCaptureSuccess(image: ImageProxy) {
                    // The bitmap is built before the proxy is closed, because closing releases the
                    // image buffer; the main executor makes onImageCaptured run on the main
                    // thread.
                    val bitmap = image.toBitmap()
                    image.close()
                    onImageCaptured(bitmap)
                }
            }
        )
    }

    // The factory runs once when the view is created, so it gets the holders rather than plain
    // values in order to see later changes.
    AndroidView(
        factory = CameraPreviewFactory(
            executor, captureState, boundCamera, lifecycleOwner, torchEnabled, isBusy, lastAnalysisTime, recognizer,
        ) { text, _ ->
            if (text.text.isNotEmpty()) {
                // Blank results are filtered here, so callers only get non-empty text; the second
                // callback argument is ignored.
                onTextDetected(text.text, lastAnalysisTime.value)
            }
        },
        modifier = Modifier.fillMaxSize()
    )
}

@Composable
fun ConfidenceBar(confidence: Int) {
    // Color depends on the thresholds: 85 is green, 65 is amber, 30 is red, and exactly 80 or 50
    // take the higher band.
    val barColor = when {
        confidence >= 80 -> Color(0xFF4CAF50)
        confidence >= 50 -> Color(0xFFFFA000)
        else -> Color(0xFFE53935)
    }
    Row(verticalAlignment = Alignment.CenterVertically) {
        Box(
            Modifier
                .weight(1f)
                .height(6.dp)
                .clip(RoundedCornerShape(3.dp))
                .background(Color(0xFFE0E0E0))
        ) {
            Box(
                Modifier
                    .fillMaxHeight()
                    .fillMaxWidth(fraction = confidence / 100f)
                    .background(barColor)
            )
        }
        Spacer(Modifier.width(6.dp))
        Text(
            "${confidence}%",
            fontSize = 11.sp,
            fontWeight = FontWeight.SemiBold,
            color = barColor,
        )
    }
}

@Composable
private fun FieldLine(label: String, value: String, matched: Boolean?, large: Boolean = false) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            Text(label, fontSize = 10.sp, color = Color.Gray)
            // One line only, so long values are cut rather than pushing the match icon aside.
            Text(
                value,
                fontSize = if (large) 18.sp else 13.sp,
                fontWeight = if (large) FontWeight.Bold else FontWeight.Medium,
                maxLines = 1
            )
        }
        // Three states: true shows a green check, false a red cross, and null shows no icon at
        // all.
        if (matched == true) {
            Icon(
                Icons.Filled.CheckCircle,
                null,
                Modifier.size(16.dp),
                tint = Color(0xFF4CAF50)
            )
        } else if (matched == false) {
            Icon(
                Icons.Filled.Cancel,
                null,
                Modifier.size(16.dp),
                tint = Color(0xFFE53935)
            )
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun VelraRenScreen(
    previousReading: String?,
    previousSerial: String?,
    previousMark: String?,
    onAccept: (String?, String?, String?, Int, Bitmap?) -> Unit,
    onBack: () -> Unit,
    viewModel: VelraRenViewModel = koinViewModel(),
) {
    val ctx = LocalContext.current
    val state = viewModel.uiState.collectAsState()
    // Read once through remember; later changes come only from the permission launcher's callback,
    // which gets this same holder.
    val hasCameraAccess = remember {
        mutableStateOf(
            ContextCompat.checkSelfPermission(
                ctx,
                Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED
        )
    }
    val launcher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission(),
        VelraRenStateUpdater(hasCameraAccess, 1),
    )
    // Keyed on Unit, so the permission prompt appears at most once per composition. The button
    // on the camera area asks again.
    LaunchedEffect(Unit) {
        // Only asks when access is missing at that moment, so a user who already granted access
        // sees no prompt.
        if (!hasCameraAccess.value) {
            launcher.launch(Manifest.permission.CAMERA)
        }
    }
    // Each new capture request of the view model takes a still picture.
    val stableFrames = remember { mutableStateOf(0) }
    LaunchedEffect(state.value.captureRequest) {
        // Mirrors the view model's counter into a local holder, keeping the same rule: every new
        // value means one new picture.
        stableFrames.value = state.value.captureRequest
    }
    // Held at screen level so the captured bitmap and saved flag survive recomposition of the
    // body, which gets both holders.
    val photoState = remember { mutableStateOf<Bitmap?>(null) }
    val savedState = remember { mutableStateOf(false) }
    // The view model lives as long as the screen under the overlay: the next scan starts afresh.
    DisposableEffect(viewModel) {
        onDispose { VelraRenViewModelAction(viewModel, 2).invoke() }
    }

    // The state is passed down as a State object rather than its value, so the top bar and body
    // read the current value when they recompose.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Сканер показаний") },
                navigationIcon = {
                    IconButton(onClick = onBack) { Icon(Icons.Default.ArrowBack, "Назад") }
                },
                actions = { TopBarActions(viewModel, state) },
            )
        })
    { padding ->
        VelraRenScreenBody(
            padding, stableFrames, viewModel, hasCameraAccess, state, launcher,
            previousSerial.orEmpty(), previousMark.orEmpty(), previousReading.orEmpty(),
            onBack, onAccept as Function5<Any?, Any?, Any?, Any?, Any?, Unit>, photoState, savedState,
        )
    }
}

/**
 * One column of the result sheet: the value with the serial number and meter type under it, each
 * with its match mark (none when null), and the confidence bar when [meterIdValue] is given.
 */
@Composable
@JvmName("ResultColumn")
fun ResultColumn(
    label: String,
    labelColor: Color,
    value: String?,
    unitValue: String?,
    meterTypeValue: String?,
    meterIdValue: Int?,
    valueOk: Boolean?,
    unitOk: Boolean?,
    meterTypeOk: Boolean?,
    modifier: Modifier = Modifier,
) {
    Card(
        modifier = modifier,
        shape = RoundedCornerShape(12.dp),
        elevation = CardDefaults.cardElevation(1.dp)
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Text(label, fontSize = 12.sp, fontWeight = FontWeight.SemiBold, color = labelColor)
            // Missing fields show "-" instead of an empty line, so each row keeps its height and
            // the columns stay aligned.
            FieldLine("Показание", value ?: "-", valueOk, large = true)
            FieldLine("Серийный №", unitValue ?: "-", unitOk)
            FieldLine("Тип ПУ", meterTypeValue ?: "-", meterTypeOk)

            // A null confidence hides the bar completely, which is not the same as a bar at 0.
            if (meterIdValue != null) {
                ConfidenceBar(meterIdValue)
            }
        }
    }
}
