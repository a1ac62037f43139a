/*
 * Plays a timed splash animation, hosts the app's screens under a voice-command layer and provides
 * small helpers for voice-driven navigation. AnimatedSplashScreen zooms and fades the logo in,
 * holds it, fades it out and then calls onFinished. VoiceCommandHost gets its dependencies from
 * Koin, registers global voice commands for as long as the navController stays the same, and
 * reports every back stack change to the voice layer. The helpers turn a voice target into a
 * route, pass a filter string to the "peldelix" screen, compute today's time window, pull digits
 * out of recognized speech and label network transports.
 */
@file:JvmName("MainActivityKt")

package com.alnotec.mobile

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.EaseInOutCubic
import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import androidx.navigation.compose.currentBackStackEntryAsState
import com.alnotec.mobile.data.local.dao.VedomostDao
import com.alnotec.mobile.domain.repository.AuthRepository
import com.alnotec.mobile.domain.repository.SettingsRepository
import com.alnotec.mobile.ui.components.VoiceMicOverlay
import com.alnotec.mobile.util.NetworkSignal
import com.alnotec.mobile.util.NetworkSignalMonitor
import com.alnotec.mobile.util.VersionAccent
import com.alnotec.mobile.util.voice.NavTarget
import com.alnotec.mobile.util.voice.VoiceController
import com.alnotec.multi.R
import java.util.Calendar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.compose.koinInject

@Composable
fun AnimatedSplashScreen(onFinished: () -> Unit) {
    // Starts at 30% size; the spring below settles it at 1f with a slight overshoot.
    val scaleAnim = remember { Animatable(0.3f) }
    val alphaAnim = remember { Animatable(0f) }

    // An infinite breathing / pulsing wave
    val infiniteTransition = rememberInfiniteTransition(label = "pulse")
    // This pulse multiplies the entry scale, so once the logo has settled its size swings between
    // 1.0 and 1.06, reversing every 800 ms.
    val pulseScale by infiniteTransition.animateFloat(
        initialValue = 1f,
        targetValue = 1.06f,
        animationSpec = infiniteRepeatable(
            animation = tween(800, easing = EaseInOutCubic),
            repeatMode = RepeatMode.Reverse
        ),
        label = "pulseScale"
    )

    // Keyed on Unit, so the sequence runs once while the splash is shown. If the splash leaves
    // composition early, the coroutine is cancelled and onFinished is never called.
    LaunchedEffect(Unit) {
        // Splashing play
        coroutineScope {
            // Scale and fade-in run at the same time. The fade-in takes 400 ms, but the springy
            // zoom may take longer.
            val scaleJob = launch {
                scaleAnim.animateTo(
                    targetValue = 1f,
                    animationSpec = spring(dampingRatio = Spring.DampingRatioLowBouncy, stiffness = Spring.StiffnessLow)
                )
            }
            val alphaJob = launch {
                alphaAnim.animateTo(1f, animationSpec = tween(400, easing = LinearOutSlowInEasing))
            }
            // The hold starts only after both entry animations have ended, so a slow spring pushes
            // back the pause and the fade-out.
            scaleJob.join()
            alphaJob.join()
        }
        // Pause smoothly
        delay(1000)
        // Splash out
        alphaAnim.animateTo(0f, animationSpec = tween(450, easing = FastOutLinearInEasing))
        // Called only after the 450 ms fade-out has finished.
        onFinished()
    }

    Box(
        modifier = Modifier.fillMaxSize().background(Color.Black),
        contentAlignment = Alignment.Center
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Image(
                painter = painterResource(id = R.drawable.splash_logo),
                contentDescription = "Northwind Logo",
                modifier = Modifier
                    .size(220.dp)
                    .scale(pulseScale * scaleAnim.value)
                    .alpha(alphaAnim.value)
            )
            Spacer(Modifier.height(24.dp))
            // The version badge uses the logo's alpha, so both fade in and out together.
            Box(
                modifier = Modifier
                    .alpha(alphaAnim.value)
                    .clip(RoundedCornerShape(50))
                    .background(VersionAccent.getAccentColor())
                    .padding(horizontal = 16.dp, vertical = 6.dp)
            ) {
                Text(
                    text = "v1.0.0",
                    color = Color.White,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }
    }
}

@Composable
fun VoiceCommandHost(navController: NavHostController, content: @Composable () -> Unit) {
    val voice: VoiceController = koinInject()
    val vedomostDao: VedomostDao = koinInject()
    val auth: AuthRepository = koinInject()
    val settings: SettingsRepository = koinInject()
    val network: NetworkSignalMonitor = koinInject()
    val context = LocalContext.current
    // A scope tied to this host, passed to the command handlers so the work they start is
    // cancelled when the host is disposed.
    val voiceScope: CoroutineScope = rememberCoroutineScope()

    // The block's result comes from registerGlobalVoiceCommands and serves as the dispose handler.
    // Registrations are removed, and then made again, whenever navController changes or the host
    // leaves composition.
    DisposableEffect(navController) {
        registerGlobalVoiceCommands(
            voice, navController, context, vedomostDao, auth, settings, network, voiceScope
        )
    }

    val backStack by navController.currentBackStackEntryAsState()
    // Restarts on each new back stack entry, which cancels any observeBackStack call still running
    // for the old one.
    LaunchedEffect(backStack) {
        observeBackStack(voice, backStack)
    }

    // The overlay is declared after content, so it draws on top of every screen.
    Box(Modifier.fillMaxSize()) {
        content()
        VoiceMicOverlay()
    }
}

// Opens the "peldelix" screen and hands it the filter through its saved state
fun setFilterSql(navController: NavHostController, sql: String) {
    // Navigate before writing the filter, because the written value goes to whatever entry is
    // current. With launchSingleTop, a "peldelix" entry already on top is reused and receives the new
    // filter.
    navController.navigate("peldelix") { launchSingleTop = true }
    // If the back stack is empty, handle is null and the filter is dropped without any error.
    val handle = navController.currentBackStackEntry?.savedStateHandle
    handle?.set("filterSql", sql)
}

// Start and inclusive end of the current local day, in milliseconds
fun todayRange(): Pair<Long, Long> {
    // Uses the device's default time zone, so "today" means the local calendar day.
    val calendar = Calendar.getInstance()
    calendar.set(Calendar.HOUR_OF_DAY, 0)
    calendar.set(Calendar.MINUTE, 0)
    calendar.set(Calendar.SECOND, 0)
    calendar.set(Calendar.MILLISECOND, 0)
    val from = calendar.timeInMillis
    // 86,399,999 is 24 × 60 × 60 × 1000 − 1, the last millisecond of the day when the day is 24
    // hours long.
    val to = from + 86_399_999L
    return from to to
}

/**
 * Used as a value with no else branch, so adding a NavTarget constant will not compile until it
 * gets a route here.
 */
fun routeOf(target: NavTarget): String = when (target) {
    NavTarget.PELDELIX -> "peldelix"
    NavTarget.PROM -> "prom"
    NavTarget.NEPLAT -> "neplat"
    NavTarget.DASHBOARD -> "dashboard"
    NavTarget.SVOD -> "svod"
    NavTarget.SETTINGS -> "settings"
    NavTarget.JOURNAL -> "journal"
    NavTarget.MESSAGING -> "messaging"
    NavTarget.BACKUP -> "backup"
    NavTarget.MENU -> "menu"
}

/**
 * Keeps the digits in their order and drops everything else. For example, "номер 12 дробь 3" gives
 * "123". Speech with no digits gives an empty string, which ifBlank turns into null.
 */
fun digitsOnly(speech: String): String? {
    val digits = speech.filter { it.isDigit() }
    return digits.ifBlank { null }
}

/**
 * Gives a readable name for each transport. NONE maps to a phrase meaning no network, and OTHER
 * maps to a generic word for network.
 */
fun transportLabel(t: NetworkSignal.Transport): String = when (t) {
    NetworkSignal.Transport.WIFI -> "Wi-Fi"
    NetworkSignal.Transport.CELLULAR -> "мобильная сеть"
    NetworkSignal.Transport.ETHERNET -> "Ethernet"
    NetworkSignal.Transport.OTHER -> "сеть"
    NetworkSignal.Transport.NONE -> "нет сети"
}
