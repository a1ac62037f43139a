/*
 * Holds fixed composable lambdas as properties of a singleton object, so each piece of icon, title
 * and button content is created once and passed by reference into composable slots. Three
 * properties take a RowScope receiver and match row-scoped content slots such as button content;
 * the other four are plain no-argument slots. The three tinted elements use the same literal color
 * value.
 */
package com.alnotec.mobile.ui.screens.accounts

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.SwapHoriz
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

// Reusable composable content of the accounts screen.
object ComposableSingletons {
    val backIcon: @Composable () -> Unit = {
        Icon(
            Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "\u041d\u0430\u0437\u0430\u0434"
        )
    }

    /**
     * The RowScope receiver is what lets this lambda go straight into a row-scoped button content
     * slot; the body itself does not use the receiver.
     */
    val deleteButtonText: @Composable RowScope.() -> Unit = {
        Text(
            "\u0423\u0434\u0430\u043b\u0438\u0442\u044c",
            color = Color(0xFFD32F2F),
            fontWeight = FontWeight.Bold
        )
    }

    val cancelButtonText: @Composable RowScope.() -> Unit = {
        Text("\u041e\u0442\u043c\u0435\u043d\u0430")
    }

    /**
     * A null content description makes the icon decorative, so accessibility services skip it.
     */
    val warningIcon: @Composable () -> Unit = {
        Icon(
            Icons.Filled.Warning,
            contentDescription = null,
            tint = Color(0xFFD32F2F)
        )
    }

    val deleteDialogTitle: @Composable () -> Unit = {
        Text("\u0423\u0434\u0430\u043b\u0438\u0442\u044c \u0434\u0430\u043d\u043d\u044b\u0435 \u043a\u043e\u043d\u0442\u0440\u043e\u043b\u0451\u0440\u0430?")
    }

    /**
     * The enclosing row lays these out in order: the 18 dp icon, a 6 dp gap, then the label.
     */
    val switchButtonContent: @Composable RowScope.() -> Unit = {
        Icon(
            Icons.Filled.SwapHoriz,
            contentDescription = null,
            modifier = Modifier.size(18.dp)
        )
        Spacer(Modifier.width(6.dp))
        Text("\u041f\u0435\u0440\u0435\u043a\u043b\u044e\u0447\u0438\u0442\u044c\u0441\u044f")
    }

    /**
     * Unlike warningIcon, this icon has a content description, so accessibility services announce
     * it.
     */
    val deleteIcon: @Composable () -> Unit = {
        Icon(
            Icons.Filled.Delete,
            contentDescription = "\u0423\u0434\u0430\u043b\u0438\u0442\u044c \u0434\u0430\u043d\u043d\u044b\u0435",
            tint = Color(0xFFD32F2F)
        )
    }
}
