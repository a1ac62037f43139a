/*
 * Renders the lines-limit input area as a column holding a help text, a 12 dp spacer and a
 * single-line numeric text field. The field shows the current textState value, and its edits go to
 * a SetStateTextLambda built from that same state, so the caller owns the text.
 */
package com.alnotec.mobile.ui.screens.logs

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import app.ui.logs.SetStateTextLambda

/**
 * Composable content capturing [textState] for the lines-limit input area.
 *
 * Renders the help text and the [OutlinedTextField] for entering the maximum number of log lines.
 * The state value drives the field; [label] is the field's label.
 */
internal class LogLimitInput(
    private val textState: MutableState<String>,
    private val label: @Composable () -> Unit,
) {

    @Composable
    operator fun invoke() {
        // The Russian text says that fewer lines load faster and that the range is 50–5000; this
        // method only displays the range and does not check it.
        val helpText = "Чем меньше строк — тем быстрее загрузка. Диапазон: 50–5000."
        Column(verticalArrangement = Arrangement.Top) {
            Text(
                text = helpText,
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
            Spacer(modifier = Modifier.height(12f.dp))
            // The change handler is remembered without keys, so it is created once and kept across
            // recompositions. KeyboardType.Number only selects the soft keyboard and does not
            // filter the typed text.
            OutlinedTextField(
                value = textState.value,
                onValueChange = remember { SetStateTextLambda(textState) },
                label = label,
                singleLine = true,
                shape = RoundedCornerShape(12.dp),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            )
        }
    }

}
