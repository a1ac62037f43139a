package com.alnotec.mobile.ui.navigation

/** Routes named through this enum. */
enum class Dest(val route: String) {
    ADD_CONTACT("add_contact"),
}
