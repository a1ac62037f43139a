/*
 * Builds the screen's top app bar on a tertiary-coloured container, with a white title showing the
 * app version, a menu button and the action row. Every state holder and callback except
 * onNavigationClick is passed unchanged to PeldelixTopBarActions, which reads and writes them.
 * This function itself only reads the theme colour and the package version.
 */
package com.alnotec.mobile.ui.screens.peldelix

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import com.alnotec.mobile.ui.theme.tertiaryColor

/** Top app bar of the Peldelix screen: title, navigation icon and actions. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun PeldelixTopBar(
  uiState:           State<PeldelixState>,
  onNavigationClick: () -> Unit,
  onHelpClick:       () -> Unit,
  viewModel:         PeldelixViewModel,
  onSearchClick:     () -> Unit,
  navState:          MutableIntState,
  showQuickFilter:   MutableState<Boolean>,
  showUpdateAlert:   MutableState<Boolean>,
  showSendAlert:     MutableState<Boolean>,
) {
  // ts fills the container, while the title, the navigation icon and the action icons are all set
  // to white.
  val ts = tertiaryColor
  // The title is marked as a heading for screen readers and shows the app version. The actions
  // lambda runs in RowScope, which PeldelixTopBarActions needs as a RowScope extension.
  TopAppBar(
    title = {
      Text(
        modifier = Modifier.semantics { heading() },
        text = "СПРН ${getAppVersion()}",
        color = Color.White
      )
    },
    navigationIcon = {
      IconButton(onClick = onNavigationClick) {
        // No tint is given, so the icon takes white from navigationIconContentColor.
        Icon(Icons.Filled.Menu, contentDescription = "Меню")
      }
    },
    actions = { PeldelixTopBarActions(
      onHelpClick = onHelpClick,
      viewModel = viewModel,
      onSearchClick = onSearchClick,
      uiState = uiState,
      navState = navState,
      showQuickFilter = showQuickFilter,
      showUpdateAlert = showUpdateAlert,
      showSendAlert = showSendAlert
    )},
    colors = TopAppBarDefaults.topAppBarColors(
      containerColor              = ts,
      navigationIconContentColor   = Color.White,
      titleContentColor            = Color.White,
      actionIconContentColor       = Color.White,
    ),
  )
}

/** Версия приложения (versionName пакета), пустая строка, если её не прочесть. */
@Composable
internal fun getAppVersion(): String {
  val context = LocalContext.current
  // Keyed on context, so the package manager lookup runs once per context rather than on every
  // recomposition.
  return remember(context) {
    // Any exception from the lookup and a null versionName both end as an empty string. The title
    // then reads "СПРН " with only the prefix and a trailing space.
    runCatching { context.packageManager.getPackageInfo(context.packageName, 0).versionName }.getOrNull().orEmpty()
  }
}
