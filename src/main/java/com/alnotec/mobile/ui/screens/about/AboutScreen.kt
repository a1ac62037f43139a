/*
 * Builds an about screen from a scaffold whose top bar and content both use the accent color from
 * VersionAccent. It also defines small pieces for the screen: a version header card, a row for one
 * change, a release card and a footer line describing the device. ReleaseCard compares the
 * installed version name with the release's version and passes the result on to
 * ReleaseCardContent.
 */
package com.alnotec.mobile.ui.screens.about

import android.os.Build

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.alnotec.mobile.util.VersionAccent

@Composable
fun AboutScreen(onBack: () -> Unit) {
    // The accent is read once per composition and then passed to both the top bar and the content,
    // so the two share one color.
    val accent = VersionAccent.getAccentColor()

    Scaffold(
        topBar = { AboutTopBar(accent, onBack) }
    ) { padding ->
        AboutContent(accent, padding)
    }
}

// ───── Компоненты ─────

@Composable fun VersionHeader(accent: Color) {
    Card(
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = accent)
    ) {
        androidx.compose.foundation.layout.Column(modifier = Modifier.fillMaxWidth()) {
            AboutCardContent()
        }
    }
}

@Composable fun ChangeRow(change: Change) {
    // The badge has a fixed width of 84 dp, followed by a 10 dp spacer. Because of this, the
    // change text of every row starts at the same x position, whatever the label's length.
    Row(verticalAlignment = Alignment.Top) {
        Box(
            modifier = Modifier
                .width(84.dp)
                .clip(RoundedCornerShape(6.dp))
                .background(change.type.color.copy(alpha = 0.15f))
                .padding(horizontal = 6.dp, vertical = 2.dp)
        ) {
            Text(
                change.type.label, color = change.type.color,
                fontSize = 11.sp, fontWeight = FontWeight.Bold
            )
        }
        Spacer(modifier = Modifier.width(10.dp))
        Text(change.text, fontSize = 14.sp, lineHeight = 19.sp)
    }
}

@Composable fun ReleaseCard(release: Release) {
    val installedVersion = installedVersionName()
    // This is exact string equality, so any difference in the format of the two version strings
    // counts as not the same.
    val isSame = installedVersion == release.version

    Card(
        shape = RoundedCornerShape(14.dp),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
    ) {
        ReleaseCardContent(release, isSame)
    }
}

@Composable fun SupportFooter() {
    // The line is built from Build fields, so it describes the device the app is running on and
    // not any release data.
    val deviceInfo = "Устройство: ${Build.MANUFACTURER} ${Build.MODEL} · Android ${Build.VERSION.RELEASE}"
    Text(
        deviceInfo, color = Color.Gray, fontSize = 12.sp,
        modifier = Modifier.padding(horizontal = 4.dp)
    )
}
