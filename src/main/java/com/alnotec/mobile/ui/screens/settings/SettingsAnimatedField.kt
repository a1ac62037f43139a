/*
 * Renders one numeric text field for optionalInterval, fed from the shared SettingsUiState and
 * sending each edit to SettingsViewModel. The invoke is an extension on AnimatedVisibilityScope,
 * so it can only be called where such a scope is the receiver, such as inside an
 * AnimatedVisibility content block.
 */
package com.alnotec.mobile.ui.screens.settings

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Timer
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class SettingsAnimatedField(
    private val viewModel: SettingsViewModel,
    private val state:     State<SettingsUiState>,
) {
    @Composable
    operator fun AnimatedVisibilityScope.invoke() {
        // Reading state.value during composition ties this field's recomposition to that State, so
        // a new SettingsUiState redraws the text.
        val s = state.value
        // Raw text goes to onOptionalIntervalChange with no filtering, and KeyboardType.Number
        // only picks the soft keyboard, so the view model must handle stray characters. If the
        // stored value is 24 and the user types 5, the view model gets "245", and the field shows
        // it only once state holds the new value.
        OutlinedTextField(
            // A value of 0 is shown as an empty field
            value         = if (s.optionalInterval == 0) "" else s.optionalInterval.toString(),
            onValueChange = viewModel::onOptionalIntervalChange,
            modifier      = Modifier.fillMaxWidth().padding(top = 12.dp),
            textStyle     = TextStyle(fontSize = 18.sp),
            label         = { Text("Период авто-входа в часах") },
            leadingIcon   = { Icon(Icons.Outlined.Timer, contentDescription = null) },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            singleLine    = true,
            shape         = RoundedCornerShape(12.dp),
        )
    }
}
