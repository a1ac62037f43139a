/*
 * Draws the login screen: a scrolling, centred column with the login card and the
 * device-registration button, plus a help button in the top-right corner. The view model's uiState
 * drives both the card and navigation; once it holds a signed-in user, the screen calls
 * onNavigateToMenu. The card's content comes from LoginCardContent, which is given the view model,
 * the state and the password-visibility flag. The small internal composables give the labels and
 * icons for the code and password fields and a person icon for a recent-account chip.
 */
package com.alnotec.mobile.ui.screens.login

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.HelpOutline
import androidx.compose.material.icons.filled.Badge
import androidx.compose.material.icons.filled.HowToReg
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.alnotec.mobile.ui.theme.BattleshipAmber
import com.alnotec.mobile.ui.theme.BattleshipLight
import org.koin.androidx.compose.koinViewModel

/**
 * Экран входа: карточка [LoginCardContent], кнопка регистрации устройства и справка.
 * onRegister открывает регистрацию ("register"), onHelpClick — справку по входу; после входа
 * (или авто-входа) вызывается onNavigateToMenu.
 */
@Composable
fun LoginScreen(
    onNavigateToMenu: () -> Unit,
    onRegister: () -> Unit,
    onHelpClick: () -> Unit,
    viewModel: LoginViewModel = koinViewModel(),
) {
    // Kept as State rather than as a value, so the card can read each new state itself.
    val uiState = viewModel.uiState.collectAsState()
    // The password starts hidden; this flag is passed to the card.
    val passwordVisible = remember { mutableStateOf(false) }
    val loggedInUser = uiState.value.loggedInUser
    // Fires once per signed-in user: a manual login and an auto-login both end here.
    LaunchedEffect(loggedInUser) {
        // While no user is signed in, the effect does nothing; it runs again whenever loggedInUser
        // changes.
        if (loggedInUser != null) onNavigateToMenu()
    }
    Box(
        Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
            .systemBarsPadding(),
    ) {
        // The column scrolls, so the card and the button stay reachable when the screen is short.
        Column(
            modifier = Modifier
                .align(Alignment.Center)
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(20.dp),
                elevation = CardDefaults.cardElevation(defaultElevation = 6.dp),
            ) {
                // The keys are state holders, not their values, so the content is built once and
                // is not rebuilt as the fields change.
                val content = remember(viewModel, uiState, passwordVisible) {
                    LoginCardContent(viewModel, uiState, passwordVisible)
                }
                // Runs the content in the Card's ColumnScope.
                content(this)
            }
            Spacer(Modifier.height(16.dp))
            TextButton(onClick = onRegister) {
                Icon(Icons.Filled.HowToReg, contentDescription = null, tint = BattleshipAmber)
                Spacer(Modifier.size(8.dp))
                Text("Регистрация устройства", color = BattleshipLight)
            }
        }
        // After the column, so it is drawn over it and the column doesn't take its taps.
        IconButton(onClick = onHelpClick, modifier = Modifier.align(Alignment.TopEnd)) {
            // This is the only icon on the screen with a description, so screen readers read it
            // out as "Справка".
            Icon(Icons.AutoMirrored.Filled.HelpOutline, contentDescription = "Справка", tint = BattleshipLight)
        }
    }
}

@Composable
internal fun RecentAccountChipIcon() =
    Icon(Icons.Filled.Person, contentDescription = null, modifier = Modifier.size(18.dp), tint = BattleshipAmber)

@Composable
internal fun CodeFieldLabel() = Text("Код контролёра")

@Composable
internal fun CodeFieldIcon() = Icon(Icons.Filled.Badge, contentDescription = null, tint = Color.Gray)

@Composable
internal fun PasswordFieldLabel() = Text("Пароль")

@Composable
internal fun PasswordFieldIcon() = Icon(Icons.Filled.Lock, contentDescription = null, tint = Color.Gray)
