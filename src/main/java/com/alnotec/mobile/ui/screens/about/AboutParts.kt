/*
 * Holds the release notes as data, and the pieces of the About screen that show them. AboutTopBar
 * and AboutContent are the two halves of a scaffold. The content scrolls through a version header,
 * a heading, one ReleaseCard per entry of releases in list order, and a support footer.
 * ReleaseCardContent lays out one release and marks it when the caller reports it as the installed
 * one. installedVersion reads the version name and code from the package manager, and
 * installedVersionName turns a failed read into "?" for display.
 */
package com.alnotec.mobile.ui.screens.about

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Вид изменения в списке «Что нового»: подпись значка и его цвет. */
enum class ChangeType(val label: String, val color: Color) {
    NEW("Новое", Color(0xFF2E7D32)),
    IMPROVED("Улучшено", Color(0xFF1565C0)),
    FIXED("Исправлено", Color(0xFFE65100)),
}

/** Одно изменение версии. */
data class Change(val type: ChangeType, val text: String)

/** Версия приложения и её изменения. */
data class Release(val version: String, val changes: List<Change>)

/** Выпуски, новые сверху. */
val releases: List<Release> = listOf(
    Release(
        "1.0.0",
        listOf(
            Change(ChangeType.NEW, "Ведомость «Население»: ввод показаний вручную, голосом и сканером"),
            Change(ChangeType.NEW, "Промышленные приборы, неплательщики, свод и показатели"),
            Change(ChangeType.NEW, "Фото приборов и отправка показаний и фото на сервер"),
            Change(ChangeType.NEW, "Несколько учётных записей, ПИН-код, резервные копии"),
        ),
    ),
)

/** Название и код установленной версии из пакета приложения; null — прочитать не удалось. */
internal fun installedVersion(context: Context): Pair<String, Long>? = runCatching {
    /**
     * Flags 0 asks for no extra package data; if the lookup throws, runCatching turns the failure
     * into a null result.
     */
    val info = context.packageManager.getPackageInfo(context.packageName, 0)
    @Suppress("DEPRECATION")
    (info.versionName ?: return null) to info.versionCode.toLong()
}.getOrNull()

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AboutTopBar(accent: Color, onBack: () -> Unit) {
    // The bar takes the screen's accent as its background, with the title and back arrow in white
    // so they stay readable on it.
    TopAppBar(
        title = { Text("О приложении") },
        navigationIcon = {
            IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Назад") }
        },
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = accent,
            titleContentColor = Color.White,
            navigationIconContentColor = Color.White,
        ),
    )
}

@Composable
fun AboutContent(accent: Color, padding: PaddingValues) {
    // The scaffold padding goes on before the scroll and the 16 dp inset after it, so the inset
    // moves with the scrolled content while the space reserved for the bars stays fixed.
    Column(
        Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        VersionHeader(accent)
        Text("Что нового", fontSize = 18.sp, fontWeight = FontWeight.Bold)
        releases.forEach { ReleaseCard(it) }
        Spacer(Modifier.height(8.dp))
        SupportFooter()
    }
}

/** Карточка выпуска: номер версии (с отметкой, если она установлена) и изменения. */
@Composable
fun ReleaseCardContent(release: Release, isSame: Boolean) {
    Column(Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("Версия ${release.version}", fontSize = 16.sp, fontWeight = FontWeight.Bold)
            // The installed mark appears only when the caller passes isSame; this function does
            // not compare versions itself.
            if (isSame) {
                Spacer(Modifier.width(8.dp))
                Text("установлена", fontSize = 12.sp, color = Color(0xFF2E7D32))
            }
        }
        release.changes.forEach { ChangeRow(it) }
    }
}

/** Название установленной версии для экрана. */
@Composable
internal fun installedVersionName(): String = installedVersion(LocalContext.current)?.first ?: "?"
