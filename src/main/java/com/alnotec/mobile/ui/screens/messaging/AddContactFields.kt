/*
 * Builds the body of the add-contact form as a composable lambda with a ColumnScope receiver, so a
 * caller can place it inside its own column-based layout. The lambda draws a teal header row and
 * then five single-line ContactField inputs, each reading from and writing back to one of the
 * MutableState holders passed in. Typed text goes straight into the caller's state, and because
 * value is read during composition the form recomposes with the new text. The holders stay owned
 * by the caller, which can read them when saving.
 */
package com.alnotec.mobile.ui.screens.messaging

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material.icons.filled.Tag
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

@Composable
@Suppress("FunctionName")
internal fun AddContactFields(
    loginField: MutableState<String>,
    nameField: MutableState<String>,
    addressField: MutableState<String>,
    phoneField: MutableState<String>,
    emailField: MutableState<String>
): @Composable ColumnScope.() -> Unit {
    // Returning a lambda instead of drawing directly delays composition until the caller invokes
    // it, so every remember below runs inside the caller's composition.
    return {
        Column(
            modifier            = Modifier.fillMaxWidth().padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // A null content description keeps accessibility services from announcing the
                // icon, since the header text beside it is read instead.
                Icon(Icons.Filled.PersonAdd, null, Modifier.size(22.dp), Color(0xFF00838F))
                Spacer(Modifier.width(10.dp))
                Text(
                    "Данные контакта",
                    color      = Color(0xFF00838F),
                    fontWeight = FontWeight.SemiBold,
                    style      = MaterialTheme.typography.titleMedium
                )
            }

            // Each remember keeps one setter lambda per call position across recompositions, so
            // ContactField gets the same callback instance each pass while its value argument is
            // still read fresh.
            ContactField("ЛС",      loginField.value,   Icons.Filled.Tag,         remember { { text: String -> loginField.value = text } })
            ContactField("ФИО",     nameField.value,    Icons.Filled.Person,      remember { { text: String -> nameField.value = text } })
            ContactField("Адрес",   addressField.value, Icons.Filled.LocationOn,  remember { { text: String -> addressField.value = text } })
            ContactField("Телефон", phoneField.value,   Icons.Filled.Phone,       remember { { text: String -> phoneField.value = text } })
            ContactField("Email",   emailField.value,   Icons.Filled.Email,       remember { { text: String -> emailField.value = text } })
        }
    }
}
