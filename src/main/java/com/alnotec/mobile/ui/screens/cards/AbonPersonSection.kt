/*
 * Wraps AbonPersonContent for the given Vedomost in the shared AbonSection card frame under the
 * "Абонент" title with a person icon.
 */
package com.alnotec.mobile.ui.screens.cards

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person
import androidx.compose.runtime.Composable

import com.alnotec.mobile.domain.model.Vedomost
import com.alnotec.mobile.ui.theme.tertiaryColor

@Composable
internal fun AbonPersonSection(vedomost: Vedomost) {
    AbonSection(
        title = "Абонент",
        icon  = Icons.Filled.Person,
        tint  = tertiaryColor,
    ) {
        AbonPersonContent(vedomost)
    }
}
