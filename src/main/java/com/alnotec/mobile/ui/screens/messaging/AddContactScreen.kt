/*
 * Hosts the add-contact screen: AddContactScreen keeps the form's text as remembered state and
 * passes it, with the save and back callbacks, to a Scaffold's top bar and content. ContactField
 * is the stateless single-line input shown with a label and leading icon.
 */
package com.alnotec.mobile.ui.screens.messaging

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp

@Composable
fun AddContactScreen(login: String, onSave: (ContactEntryEntity) -> Unit, onBack: () -> Unit) {
    // Plain remember keeps these across recomposition only, so they start empty when the screen
    // re-enters composition; login is passed through unchanged.
    val name    = remember { mutableStateOf("") }
    val phone   = remember { mutableStateOf("") }
    val email   = remember { mutableStateOf("") }
    val address = remember { mutableStateOf("") }
    val avatar  = remember { mutableStateOf("") }

    Scaffold(
        topBar = { AddContactTopBar(onBack) },
        content = { padding ->
            AddContactContent(onSave, login, name, phone, email, address, avatar, padding)
        }
    )
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ContactField(label: String, value: String, icon: ImageVector, onValueChange: (String) -> Unit) {
    val shape = RoundedCornerShape(12.dp)
    // The field holds no text itself, so edits appear only when the caller writes the new string
    // back into value.
    OutlinedTextField(
        value         = value,
        onValueChange = onValueChange,
        modifier      = Modifier.fillMaxWidth(),
        label         = { ContactFieldLabel(label) },
        leadingIcon   = { ContactFieldIcon(icon) },
        singleLine    = true,
        shape         = shape
    )
}
