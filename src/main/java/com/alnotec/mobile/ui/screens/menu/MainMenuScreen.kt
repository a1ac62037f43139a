/*
 * Builds the main menu screen as a Compose function that keeps its own UI flags and hands every
 * navigation choice back to the caller through callbacks. A top bar carries the logo, StatusBar, a
 * navigation icon and an overflow menu; each menu item first collapses the menu and then either
 * raises a local flag, calls onViewChange with a view key, or calls onToPdf1. The App Updates item
 * runs a coroutine that asks AppUpdateUseCase about VERSION_CODE, copies the answer into saved
 * state and persists it through SettingsRepository. The body is a bottom-aligned column of buttons
 * that pass fixed view keys to onViewChange, and a theme dialog is drawn whenever themeState is
 * true.
 */
package com.alnotec.mobile.ui.screens.menu

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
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
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Article
import androidx.compose.material.icons.filled.CleaningServices
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Language
import androidx.compose.material.icons.filled.Map
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.OfflineBolt
import androidx.compose.material.icons.filled.Palette
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.PhoneIphone
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.imageResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController

import com.alnotec.mobile.R
import com.alnotec.mobile.domain.repository.SettingsRepository
import com.alnotec.mobile.domain.usecase.AppUpdateUseCase
import com.alnotec.mobile.ui.components.StatusBar
import com.alnotec.mobile.ui.theme.primaryColor

import kotlinx.coroutines.launch

/**
 * The opt-in is needed because TopAppBar and TopAppBarDefaults are experimental Material 3 API.
 * Outgoing actions go through the callbacks: onViewChange receives a view key string,
 * onThemeSelected receives a theme selector, and onToPdf1 is invoked by both the User Profile menu
 * item and the PDF View 1 button.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MainMenuScreen(
    settingsRepository: SettingsRepository,
    appUpdateUseCase: AppUpdateUseCase,
    navController: NavHostController,
    onToPdf1: () -> Unit,
    onViewChange: (String) -> Unit,
    onThemeSelected: (String) -> Unit,
    onBack: () -> Unit
) {
    // Scope bound to this composition; the update check launched in it is cancelled if
    // MainMenuScreen leaves composition, and the state writes and repository call after the
    // cancelled point then do not run.
    val scope = rememberCoroutineScope()

    // Raised by both the Article icon in the top bar and the Settings menu item. rememberSaveable
    // keeps this and the flags below across configuration changes, since Boolean and String values
    // can be stored in saved instance state.
    val navigationState   = rememberSaveable { mutableStateOf(false) }

    // One flag per menu dialog, each set to true only by its own menu item: themes, languages, map
    // view and cache clearing. The theme flag is the one that drives the AlertDialog at the end of
    // this function.
    val themeState        = rememberSaveable { mutableStateOf(false) }
    val languageState     = rememberSaveable { mutableStateOf(false) }
    val mapState          = rememberSaveable { mutableStateOf(false) }
    val cacheState        = rememberSaveable { mutableStateOf(false) }

    // State of the app update check
    val updateCheckingState    = rememberSaveable { mutableStateOf(false) }
    // The three values below mirror fields of the update response and are written before
    // updateState turns true, so anything keyed on updateState sees a complete result. The empty
    // strings are only initial values until a check finishes.
    val updateAvailableState   = rememberSaveable { mutableStateOf(false) }
    val updateVersionNameState = rememberSaveable { mutableStateOf("") }
    val updateDownloadUrlState = rememberSaveable { mutableStateOf("") }
    // Turns true once a check has finished and its result has been stored through the repository.
    val updateState            = rememberSaveable { mutableStateOf(false) }

    // Controls the overflow menu; every item sets it back to false before doing its own work, so
    // the menu closes on any choice.
    val dropdownExpanded  = rememberSaveable { mutableStateOf(false) }

    // Loaded from a drawable and shown in a fixed 120 by 40 dp box with ContentScale.Fit, so the
    // logo keeps its aspect ratio inside that box.
    val logo              = ImageBitmap.imageResource(id = R.drawable.ic_splrn_logo)

    // Scaffold passes paddingValues to the content lambda; applying them to BaseScreen keeps the
    // body from being drawn under the top bar.
    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Image(
                        bitmap = logo,
                        contentDescription = "SPRN Logo",
                        modifier = Modifier.size(120.dp, 40.dp),
                        contentScale = ContentScale.Fit
                    )
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor         = primaryColor,
                    titleContentColor      = Color.White,
                    actionIconContentColor = Color.White
                ),
                actions = {
                    StatusBar()
                    Spacer(modifier = Modifier.width(4.dp))
                    IconButton(onClick = { navigationState.value = true }) {
                        Icon(Icons.AutoMirrored.Filled.Article, contentDescription = "Navigation")
                    }
                    Box {
                        // The Box gives DropdownMenu its anchor: the menu is positioned relative
                        // to this box, which holds only the More button.
                        IconButton(onClick = { dropdownExpanded.value = true }) {
                            Icon(Icons.Default.MoreVert, contentDescription = "More")
                        }
                        DropdownMenu(
                            expanded = dropdownExpanded.value,
                            onDismissRequest = { dropdownExpanded.value = false },
                        ) {
                            DropdownMenuItem(
                                text = { Text("Themes") },
                                leadingIcon = {
                                    Icon(
                                        imageVector = Icons.Default.Palette,
                                        contentDescription = "Change Theme"
                                    )
                                },
                                onClick = {
                                    dropdownExpanded.value = false
                                    themeState.value = true
                                }
                            )
                            DropdownMenuItem(
                                text = { Text("Languages") },
                                leadingIcon = {
                                    Icon(
                                        imageVector = Icons.Default.Language,
                                        contentDescription = "Change Language"
                                    )
                                },
                                onClick = {
                                    dropdownExpanded.value = false
                                    languageState.value = true
                                }
                            )
                            // Unlike the other items, this one does all its work inside
                            // scope.launch, because the update check is called from a coroutine.
                            DropdownMenuItem(
                                text = { Text("App Updates") },
                                leadingIcon = {
                                    Icon(
                                        imageVector = Icons.Default.Info,
                                        contentDescription = "App Updates"
                                    )
                                },
                                onClick = {
                                    scope.launch {
                                        // Collapse the menu and mark the check as running before
                                        // the call, so the busy flag stays set for the whole time
                                        // execute is pending.
                                        dropdownExpanded.value = false
                                        updateCheckingState.value = true
                                        // VERSION_CODE is used without an import, so it is
                                        // declared in this package; the response's availability
                                        // flag, version code, version name and download URL are
                                        // all read below.
                                        val appUpdateInfoResponse = appUpdateUseCase.execute(VERSION_CODE)
                                        updateAvailableState.value = appUpdateInfoResponse.updateAvailable
                                        updateVersionNameState.value = appUpdateInfoResponse.updateVersionName
                                        updateDownloadUrlState.value = appUpdateInfoResponse.updateDownloadUrl
                                        // Persists the same result, including updateVersionCode,
                                        // which is not kept in local state, so the outcome is
                                        // stored beyond this screen's saved state.
                                        settingsRepository.setAppUpdate(
                                            updateAvailable   = appUpdateInfoResponse.updateAvailable,
                                            updateVersionCode = appUpdateInfoResponse.updateVersionCode,
                                            updateVersionName = appUpdateInfoResponse.updateVersionName,
                                            updateDownloadUrl = appUpdateInfoResponse.updateDownloadUrl
                                        )
                                        // Cleared only after the repository write; updateState is
                                        // raised last to signal that the values above are ready.
                                        updateCheckingState.value = false
                                        updateState.value = true
                                    }
                                }
                            )
                            // Dividers split the menu into groups: themes, languages and updates;
                            // content views; cache; profile; settings.
                            HorizontalDivider()
                            DropdownMenuItem(
                                text = { Text("SPRN Map View") },
                                leadingIcon = {
                                    Icon(
                                        Icons.Default.Map,
                                        contentDescription = "SPRN Map View"
                                    )
                                },
                                onClick = {
                                    dropdownExpanded.value = false
                                    mapState.value = true
                                }
                            )
                            // Passes a literal view key, while the next two items pass the
                            // ROUTE_DOWNLOADS and ROUTE_OFFLINE_MEDIA constants from this package;
                            // all three go through onViewChange.
                            DropdownMenuItem(
                                text = { Text("My Offline") },
                                leadingIcon = {
                                    Icon(
                                        Icons.Default.PhoneIphone,
                                        contentDescription = "My Offline"
                                    )
                                },
                                onClick = {
                                    dropdownExpanded.value = false
                                    onViewChange("MY_OFFLINE")
                                }
                            )
                            DropdownMenuItem(
                                text = { Text("Downloads") },
                                leadingIcon = {
                                    Icon(
                                        Icons.Default.Download,
                                        contentDescription = "Downloads"
                                    )
                                },
                                onClick = {
                                    dropdownExpanded.value = false
                                    onViewChange(ROUTE_DOWNLOADS)
                                }
                            )
                            DropdownMenuItem(
                                text = { Text("Offline Media Content") },
                                leadingIcon = {
                                    Icon(
                                        Icons.Default.OfflineBolt,
                                        contentDescription = "Offline Media Content"
                                    )
                                },
                                onClick = {
                                    dropdownExpanded.value = false
                                    onViewChange(ROUTE_OFFLINE_MEDIA)
                                }
                            )
                            HorizontalDivider()
                            // Only raises cacheState; this item itself does not clear anything.
                            DropdownMenuItem(
                                text = { Text("Clear Applications Small Cache") },
                                leadingIcon = {
                                    Icon(
                                        Icons.Default.CleaningServices,
                                        contentDescription = "Clear Applications Small Cache"
                                    )
                                },
                                onClick = {
                                    dropdownExpanded.value = false
                                    cacheState.value = true
                                }
                            )
                            HorizontalDivider()
                            // Calls onToPdf1, the same callback used by the PDF View 1 button in
                            // the body.
                            DropdownMenuItem(
                                text = { Text("User Profile") },
                                leadingIcon = {
                                    Icon(
                                        imageVector = Icons.Default.Person,
                                        contentDescription = "User Profile"
                                    )
                                },
                                onClick = {
                                    dropdownExpanded.value = false
                                    onToPdf1()
                                }
                            )
                            HorizontalDivider()
                            // Sets navigationState, the same flag the Article icon in the top bar
                            // raises.
                            DropdownMenuItem(
                                text = { Text("Settings") },
                                leadingIcon = {
                                    Icon(
                                        Icons.Default.Settings,
                                        contentDescription = "Settings"
                                    )
                                },
                                onClick = {
                                    dropdownExpanded.value = false
                                    navigationState.value = true
                                }
                            )
                        }
                    }
                }
            )
        },
        content = { paddingValues ->
            BaseScreen(
                title               = "",
                isLanguagesAvailable= true,
                navController       = navController,
                onViewChange        = onViewChange,
                isLoginAvailable    = true,
                modifier            = Modifier.padding(paddingValues)
            ) {

                // The 50 dp top padding is applied before fillMaxSize, so the column fills the
                // space left below it, and Arrangement.Bottom stacks the buttons against the
                // bottom edge rather than the top.
                Column(
                    modifier =
                        Modifier.padding(top = 50.dp).fillMaxSize(),
                    verticalArrangement = Arrangement.Bottom,
                    horizontalAlignment  = Alignment.CenterHorizontally
                ) {
                    // Each button except PDF View 1 hands a fixed key string to onViewChange;
                    // changing a key here changes what the caller receives.
                    Button(onClick = { onViewChange("ARTICLE") }) { Text(text = "Articles") }
                    Spacer(modifier = Modifier.height(16.dp))
                    Button(onClick = { onViewChange("ARTICLES_PAGER") }) { Text(text = "Pager") }
                    Spacer(modifier = Modifier.height(16.dp))
                    Button(onClick = { onViewChange("DETAIL_VIEW") }) { Text(text = "Basics") }
                    Spacer(modifier = Modifier.height(16.dp))
                    // Calls onToPdf1 directly instead of passing a view key.
                    Button(onClick = { onToPdf1() }) { Text(text = "PDF View 1") }
                    Spacer(modifier = Modifier.height(16.dp))
                    Button(onClick = { onViewChange("PDF_VIEWER") }) { Text(text = "PDF View Tests") }
                    Spacer(modifier = Modifier.height(16.dp))
                    Button(onClick = { onViewChange("VIDEO_PLAY") }) { Text(text = "MediaPlayer") }
                    Spacer(modifier = Modifier.height(16.dp))
                    Button(onClick = { onViewChange("ARTICLES_SWIPE") }) { Text(text = "Swipe") }
                    Spacer(modifier = Modifier.height(16.dp))
                    Button(onClick = { onViewChange("PDF_VIEWER_RI") }) { Text(text = "PdfRenderer Inset") }
                    Spacer(modifier = Modifier.height(16.dp))
                    Button(onClick = { onViewChange("IMG_PDF_VIEW1") }) { Text(text = "ImgPdfViewer") }
                    Spacer(modifier = Modifier.height(16.dp))
                    Button(onClick = { onViewChange("IMG_PDF_VIEW2") }) { Text(text = "ImgPdfViewer with VideoView") }
                    Spacer(modifier = Modifier.height(16.dp))
                    Button(onClick = { onViewChange("IMG_PDF_VIEW3") }) { Text(text = "ImgPdfViewer with WebView") }
                    Spacer(modifier = Modifier.height(16.dp))
                    Button(onClick = { onViewChange("IMG_PDF_VIEW5") }) { Text(text = "ImgPdfViewer with Card Views") }

                    // Because the column is bottom-aligned, this 48 dp spacer sets the gap between
                    // the last button and the bottom of the BaseScreen area.
                    Spacer(modifier = Modifier.height(48.dp))
                }
            }
        }
    )

    // Placed after the Scaffold rather than inside it; AlertDialog opens in its own window, so its
    // position in this function does not affect the screen layout.
    if (themeState.value) {

        // Dismissing by tapping outside or pressing back, and the Cancel button, both just clear
        // themeState without choosing a theme. menuThemeBackground and menuThemeColor are used
        // without imports, so they come from this package.
        AlertDialog(
            containerColor = menuThemeBackground,
            onDismissRequest = { themeState.value = false },
            confirmButton  = {
                TextButton(onClick = { themeState.value = false }) { Text("Cancel") }
            },

            text  = {
                Column {
                    // MenuThemeList is called each time the dialog content composes. Picking a row
                    // closes the dialog first and then calls onThemeSelected with that entry's
                    // selector; fillMaxWidth before clickable makes the whole row the tap target.
                    MenuThemeList().forEach { theme ->
                        Row(
                            modifier          = Modifier
                                .fillMaxWidth()
                                .clickable {themeState.value = false; onThemeSelected(theme.selector)},
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Only the theme's name is shown, in 12 sp text with 5 dp padding; the
                            // selector is never displayed and is passed only on click.
                            Text(theme.name, color = menuThemeColor, fontSize = 12.sp, modifier = Modifier.padding(5.dp))
                        }
                    }
                }
            }
        )
    }
}
